/*
 * Handles actions that the red-envelope web page sends through the JavaScript bridge, and answers
 * the page by calling onCallback with the callback name the page supplied. performFunction passes
 * each action to the base class first, then sends the red-dot, user-center, customer-service and
 * payment actions to their handlers. Payment asks the server for a pay URL. A URL with the weixin:
 * scheme is opened through an ACTION_VIEW intent, and any other URL is shown in a
 * RedEnvelopePayDialog; results go back to the page with data set to "0". Role-info and generic
 * POST requests are answered from sorted TreeMaps built from the current role or from the request
 * body.
 */
package com.velvonex.plugin.redenvelopefloat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvonex.base.bean.Role;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.network.Url;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.plugin.redenvelopefloat.dialog.CustomerDialog;
import com.velvonex.plugin.redenvelopefloat.dialog.RedEnvelopePayDialog;
import com.velvonex.plugin.redenvelopefloat.dialog.UserCenterDialog;

import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works through mContext from BaseJsImpl and keeps no fields of its own, so each handler depends
 * only on its JSON argument and on global singletons such as RoleManager.
 */
public class RedEnvelopeJsImpl extends BaseJsImpl {
    public RedEnvelopeJsImpl(Context context) {
        super(context);
    }

    @Override
    protected void performFunction(String action, JSONObject jsonObject) {
        // The base class sees every action first, so the actions it handles keep working; names
        // that match no case here are ignored without a callback.
        super.performFunction(action, jsonObject);
        switch (action){
            case "goToPerson":
                showUserCenterDialog(jsonObject);
                break;
            case "goToCustomer":
                showCustomerDialog(jsonObject);
                break;
            case "redEnvelopePay":
                redEnvelopePay(jsonObject);
                break;
            case "checkRedDot": // 是否显示小红点
                checkRedDot(jsonObject);
                break;
        }
    }

    /**
     * The flag is saved per role under "red_packet_point" plus the role id, for example
     * "red_packet_point1001" for role 1001. optBoolean gives false when the field is missing, and
     * nothing is saved while there is no current role.
     */
    private void checkRedDot(JSONObject json) {
        try {
            boolean redDot = json.optBoolean("redDot");
            Role role = RoleManager.getInstance().getRole();
            if (role != null) {
                SharedPreferencesHelper.save("red_packet_point" + role.getRoleId(),redDot);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showUserCenterDialog(JSONObject json) {
        // The main panel is hidden before the dialog opens so the two are not shown together; a
        // missing url or delete_url reaches the dialog as an empty string.
        RedEnvelopeFloatIconManager.getInstance().hideRedEnvelopeMainView();
        String url = json.optString("url");
        String delete_url = "";
        try {
            delete_url = json.optString("delete_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        UserCenterDialog userCenterDialog = new UserCenterDialog(mContext, url, delete_url);
        userCenterDialog.show();
    }

    /**
     * 请求支付方式
     */
    private void redEnvelopePay(JSONObject json){
        // number and type are sent to the server as given; missing fields become "" and 0.
        String number = json.optString("number");
        int type = json.optInt("type");
        final String callbackName = json.optString("callbackName");

        HttpHelperUtils.getRedEnvelopeAnchorPlace(number, type, new HttpCallBack<String>() {
            @Override
            public void onFinished(final ResponseResult<String> response) {
                // Status code 1 is the only success case; on success the response data holds the
                // payment URL.
                if (response.getStatusCode() == 1){ // 成功
                    try {
                        String url = response.getData();
                        // Only the weixin: scheme goes to an external app; any other URL is loaded
                        // inside the pay dialog.
                        if (url.startsWith("weixin:")) { // 微信
                            wechatPay(url,callbackName, response);

                        } else {
                            // The URL is replaced by "0" before the dialog opens, so the page
                            // never receives the URL. Its status and message come from the
                            // dialog's listener when the dialog finishes.
                            response.setData("0");
                            RedEnvelopePayDialog dialog = new RedEnvelopePayDialog(mContext, url);
                            dialog.setListener(new RedEnvelopePayDialog.OnRedEnvelopePayDialogListener() {
                                @Override
                                public void onFinished(int statusCode, String message) {
                                    response.setStatusCode(statusCode);
                                    response.setMessage(message);
                                    onCallback(callbackName, response.toString());
                                }
                            });
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("redEnvelopePay onFail:" + e.getMessage());
                        // Any exception thrown while handling a successful reply, such as a null
                        // URL, is reported to the page as status 0.
                        response.setStatusCode(0);
                        response.setMessage("微信支付异常");
                        response.setData("0");
                        onCallback(callbackName, response.toString());
                    }
                } else {
                    // On a server failure the server's own status and message are kept, and only
                    // the data is replaced.
                    response.setData("0");
                    onCallback(callbackName, response.toString());
                }
            }
        });
    }

    /**
     * The target app is first looked up by its package name. FLAG_ACTIVITY_NEW_TASK is needed
     * because mContext is only known to be a Context, not an Activity. The success callback fires
     * as soon as the intent is started, so status 1 here means the app was opened, not that the
     * payment went through.
     */
    private void wechatPay(String url,String callbackName, ResponseResult<String> response){
        Log.s("wechatPay url is " + url);
        try {
            boolean isInstalledApp = CommonUtils.isInstalledApp("com.tencent.mm");
            if (isInstalledApp) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                response.setData("0");
                onCallback(callbackName, response.toString());
            } else { //未安装微信客户端
                response.setData("0");
                response.setStatusCode(0);
                response.setMessage("请先安装微信客户端");
                onCallback(callbackName, response.toString());
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            response.setData("0");
            response.setStatusCode(0);
            response.setMessage("请先安装微信客户端");
            onCallback(callbackName, response.toString());
        } catch (Exception e) {
            e.printStackTrace();
            response.setData("0");
            response.setStatusCode(0);
            response.setMessage("微信支付异常");
            onCallback(callbackName, response.toString());
        }
    }

    private void showCustomerDialog(JSONObject json) {
        // The main panel is hidden first, as in the user-center dialog; the service and order URLs
        // default to "" when absent.
        RedEnvelopeFloatIconManager.getInstance().hideRedEnvelopeMainView();
        String url_service = json.optString("url_service");
        String url_order = json.optString("url_order");
        CustomerDialog customerDialog = new CustomerDialog(mContext, url_service, url_order);
        customerDialog.show();
    }

    @Override
    protected void sendRoleInfo(JSONObject json) {
        Role role = RoleManager.getInstance().getRole();

        int type = json.optInt("type");
        if (type == 5) {
            TreeMap<String, Object> treeMap = new TreeMap<>();
            if (role != null) {
                // An empty specific server id is sent as the number 0; any other value is sent as
                // the role's string.
                treeMap.put("specific_server_id", TextUtils.isEmpty(role.getSpecificServerId()) ? 0 : role.getSpecificServerId());
                treeMap.put("server_id", role.getServerId());
                treeMap.put("server_name", role.getServerName());
                treeMap.put("server_at", role.getServerStartTime());
                treeMap.put("role_id", role.getRoleId());
                treeMap.put("role_name", role.getRoleName());
                treeMap.put("role_level", role.getRoleLevel());
                treeMap.put("role_created_at", role.getRoleCreateTime());
                treeMap.put("role_fight", role.getCombatPower());
            }
            treeMap.put("middlewareversion", PackageInfo.getMiddlewareVersion());

            String json_str = new Gson().toJson(treeMap);
            onCallback(json.optString("callback"), json_str);
        }
    }

    @Override
    protected void sendRequestByAction(JSONObject json) {
        // uri is a path that redPackagePostRequest appends to Url.getDomainUrl().
        String uri = json.optString("uri");
        JSONObject body = json.optJSONObject("body");
        String callback = json.optString("callback");
        sendRequest(uri, body, callback);
    }

    private void sendRequest(final String uri, final JSONObject body, final String callback) {
        // A null body gives an empty iterator, so the loop never reads from the null body.
        Iterator<String> iterator = body != null ? body.keys() : new JSONObject().keys();
        TreeMap<String, Object> treeMap = new TreeMap<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Every value is flattened to a string by optString, so {"id":5} is posted as id="5"
            // and a nested object is posted as its JSON text.
            treeMap.put(key, body.optString(key));
        }
        // Generic requests pass empty redeem_from and exchange_code values.
        redPackagePostRequest(uri, body, treeMap, callback, "", "");
    }

    /**
     * On status 1 the reply data is parsed as JSON, and the original params are attached under
     * "body" so the page can match the reply to its request. If the reply is not valid JSON, the
     * callback gets null. On failure the callback gets the bare message string instead of JSON.
     */
    public void redPackagePostRequest(String uri, final JSONObject params, TreeMap<String, Object> treeMap, final String callback, String redeem_from, String exchange_code) {
        HttpHelper.postOtherRequest(Url.getDomainUrl() + uri, treeMap, redeem_from, exchange_code, new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> responseResult) {
                if (responseResult.getStatusCode() == 1) {
                    Log.d("redPackagePostRequest onSuccess:" + responseResult.getData());
                    try {
                        JSONObject jsonObject = new JSONObject(responseResult.getData());
                        // With org.json, putting a null value removes the key, so no "body" field
                        // is added when params was null.
                        jsonObject.put("body", params);
                        Log.e("redPackagePostRequest onSuccess:" + jsonObject.toString());
                        onCallback(callback, jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onCallback(callback, null);
                    }
                } else {
                    Log.e("redPackagePostRequest onFail:" + responseResult.getMessage());
                    onCallback(callback, responseResult.getMessage());
                }
            }
        });
    }
}
