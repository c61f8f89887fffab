/*
 * Bridges a mall web page to native networking and payment apps. Generic requests from the page
 * are posted to BASE_URL plus the page's uri, and the whole response is returned as text to the
 * page's callback. mallPay asks the server to place an order and picks a path from the URL it gets
 * back. A "weixin:" URL goes to wechatPay, an "alipays:" or "alipay" URL goes to aliPay, and any
 * other URL opens in a YlMallPayDialog whose listener fills in the result. Each path reports
 * through onCallback with the one ResponseResult from the order call, after overwriting its
 * status, message and data to describe the outcome.
 */
package com.velvonex.plugin.floatmenu.submenu.ylmall;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Role;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseJsImpl;

import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONObject;

public class YlMallJsImpl extends BaseJsImpl {

    public static final int WECHAT = 1;
    public static final int ALIPAY = 2;
    /**
     * Read once, when the class is first initialised, from the stored URL config, so later changes
     * to that config are not seen here; a null from getObject at that moment would make class
     * initialisation fail.
     */
    public static final String BASE_URL = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getServer2Url();

    public YlMallJsImpl(Context context) {
        super(context);
    }

    @Override
    protected void performFunction(String function, JSONObject jsonObject) {
        // The base class handles every function first; this override only adds "mallPay", and
        // other names pass through the switch untouched.
        super.performFunction(function, jsonObject);
        switch (function) {
            case "mallPay":
                mallPay(jsonObject);
                break;
        }
    }

    @Override
    public void sendRequestByAction(JSONObject jsonObject) {
        sendRequest(jsonObject.optString("uri"),jsonObject.optJSONObject("body"),jsonObject.optString("callback"));
    }

    private void sendRequest(String uri, JSONObject body, String callback) {
        // A request without a "body" object is sent with no parameters.
        Iterator<String> iterator = body != null ? body.keys() : new JSONObject().keys();
        TreeMap<String,Object> map = new TreeMap<>();
        while(iterator.hasNext()) {
            String key = iterator.next();
            // Every value is posted as its string form, so a number 5 becomes "5"; a missing body
            // gives an empty map.
            map.put(key,body.optString(key));
        }
        sendRequest(uri,map,callback);
    }

    public void sendRequest(String uri, TreeMap<String, Object> map, final String callback) {
        // Every outcome, success or failure, is forwarded as responseResult.toString() without
        // checking the status code, so the page has to read the status itself.
        HttpHelper.postRequest(BASE_URL + uri, map, "", "", new HttpCallBack<JSONObject>() {

            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.d("YlMallJsImpl responseResult:" + responseResult.toString());
                onCallback(callback, responseResult.toString());
            }
        });
    }

    /**
     * 商城支付
     */
    private void mallPay(JSONObject jsonObject) {
        // The page sends the order "number", the payment "type" and the callback to answer under
        // the key "callbackName", unlike "callback" in the other requests.
        String number = jsonObject.optString("number");
        final int type = jsonObject.optInt("type");
        final String callbackName = jsonObject.optString("callbackName");
        HttpHelperUtils.getMallPayPlace(BASE_URL + "/shop/orderPlace", number, type, new HttpCallBack<String>() {
            @Override
            public void onFinished(final ResponseResult<String> responseResult) {
                // Status 1 means the order was placed and the data holds the URL to pay with.
                if (responseResult.getStatusCode() == 1) {
                    try {
                        String url = responseResult.getData();
                        Log.s("YlMallJsImpl mallPay:" + url);

                        if (url.startsWith("weixin:")) {
                            wechatPay(url, callbackName, responseResult);
                        } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                            aliPay(url, callbackName, responseResult);
                        } else {
                            // Data is reset to "0" before the dialog opens, so the pay URL is not
                            // echoed back to the page.
                            responseResult.setData("0");
                            YlMallPayDialog ylMallPayDialog = new YlMallPayDialog(mContext, url);
                            ylMallPayDialog.setListener(new YlMallPayDialog.OnYlMallPayDialogListener() {
                                @Override
                                public void onFinished(int result, String msg) {
                                    // The dialog's result code, 1 or 0, and its message replace
                                    // the server's values, so the page sees the payment outcome
                                    // rather than the order result.
                                    responseResult.setStatusCode(result);
                                    responseResult.setMessage(msg);
                                    onCallback(callbackName, responseResult.toString());
                                }
                            });
                            ylMallPayDialog.show();
                        }
                    } catch (Exception e) {
                        // Any exception here, such as startsWith on null data, becomes status 0
                        // with the generic failure message and data "0".
                        e.printStackTrace();
                        Log.e("YlMallJsImpl mallPay onFail:" + e.getMessage());
                        responseResult.setStatusCode(0);
                        responseResult.setMessage("支付异常");
                        responseResult.setData("0");
                        onCallback(callbackName, responseResult.toString());
                    }
                } else {
                    // A failed order keeps the server's status and message and only clears the
                    // data.
                    responseResult.setData("0");
                    onCallback(callbackName, responseResult.toString());
                }
            }
        });
    }

    /**
     * 支付宝支付
     *
     * @param url
     * @param callback
     */
    private void aliPay(String url, String callback, ResponseResult<String> responseResult) {
        Log.s("YlMallJsImpl aliPay url is " + url);
        try {
            if (CommonUtils.isInstalledApp("com.eg.android.AlipayGphone")) {
                // The page is told before the launch, with status 1 and the pay URL still in the
                // data; if the launch then throws, a second, failed callback follows.
                onCallback(callback, responseResult.toString());
                //启动支付宝
                Uri uri = Uri.parse(url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                // The app check failing gives status 0 with the install prompt and data "0", and
                // nothing is launched.
                responseResult.setData("0");
                responseResult.setStatusCode(0);
                responseResult.setMessage("请先安装支付宝");
                onCallback(callback, responseResult.toString());
            }
        } catch (ActivityNotFoundException e) {
            // A failed launch reports the same install prompt as the app check failing.
            e.printStackTrace();
            responseResult.setData("0");
            responseResult.setStatusCode(0);
            responseResult.setMessage("请先安装支付宝");
            onCallback(callback, responseResult.toString());
        } catch (Exception e) {
            e.printStackTrace();
            responseResult.setData("0");
            responseResult.setStatusCode(0);
            responseResult.setMessage("支付异常");
            onCallback(callback, responseResult.toString());
        }
    }

    private void wechatPay(String url, String callback, ResponseResult<String> responseResult) {
        Log.s("YlMallJsImpl wechatPay url is " + url);
        try {
            if (CommonUtils.isInstalledApp("com.tencent.mm")) {
                // Unlike aliPay, the data is cleared to "0" before this early success callback; a
                // launch exception afterwards still sends a second, failed callback.
                responseResult.setData("0");
                onCallback(callback, responseResult.toString());
                //启动微信
                Uri uri = Uri.parse(url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                responseResult.setData("0");
                responseResult.setStatusCode(0);
                responseResult.setMessage("请先安装微信客户端");
                onCallback(callback, responseResult.toString());
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            responseResult.setData("0");
            responseResult.setStatusCode(0);
            responseResult.setMessage("请先安装微信客户端");
            onCallback(callback, responseResult.toString());
        } catch (Exception e) {
            e.printStackTrace();
            responseResult.setData("0");
            responseResult.setStatusCode(0);
            responseResult.setMessage("支付异常");
            onCallback(callback, responseResult.toString());
        }
    }

    @Override
    protected void sendRoleInfo(JSONObject jsonObject) {
        Role role = RoleManager.getInstance().getRole();
        // Only type 5 is answered, with the same fields as the comments below plus "role_fight",
        // and "middlewareversion" even when there is no role.
        if (jsonObject.optInt("type") == 5) {
            TreeMap<String, Object> map = new TreeMap<>();
            if (role != null) {
                // TextUtils.isEmpty treats null and "" alike, so both are sent as the number 0.
                map.put("specific_server_id", TextUtils.isEmpty(role.getSpecificServerId()) ? 0 :
                        role.getSpecificServerId());//游戏分区
                map.put("server_id", role.getServerId());//区服id
                map.put("server_name", role.getServerName());//区服名称
                map.put("server_at", role.getServerStartTime());//开服时间
                map.put("role_id", role.getRoleId());//游戏角色id
                map.put("role_name", role.getRoleName());//游戏角色名称
                map.put("role_level", role.getRoleLevel());//游戏角色等级
                map.put("role_created_at", role.getRoleCreateTime());//角色创建时间
                map.put("role_fight", role.getCombatPower());
            }
            map.put("middlewareversion", PackageInfo.getMiddlewareVersion());
            onCallback(jsonObject.optString("callback"), new Gson().toJson(map));
        }
    }
}
