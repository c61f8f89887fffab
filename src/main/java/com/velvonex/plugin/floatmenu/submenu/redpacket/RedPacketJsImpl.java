/*
 * Answers two kinds of page request for a web page shown in the float menu. sendRoleInfo answers a
 * type 5 request with a JSON object of the current role and the middleware version.
 * sendRequestByAction turns the page's "body" object into sorted string parameters and posts them
 * to the domain URL plus the page's uri. The server's reply, with the original body added under
 * "body", goes back to the page's named JavaScript callback. Each reply goes through onCallback
 * with the callback name the page supplied.
 */
package com.velvonex.plugin.floatmenu.submenu.redpacket;

import android.content.Context;

import com.google.gson.Gson;
import com.velvonex.base.bean.Role;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.network.Url;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.webview.BaseJsImpl;

import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketJsImpl extends BaseJsImpl {

    public RedPacketJsImpl(Context context) {
        super(context);
    }

    @Override
    protected void sendRoleInfo(JSONObject jsonObject) {
        Role role = RoleManager.getInstance().getRole();
        // Any other type gets no reply at all, so the page's callback is never called for it.
        if (jsonObject.optInt("type") == 5) {
            TreeMap<String, Object> map = new TreeMap<>();
            // With no current role, the page still gets an object, holding only
            // "middlewareversion".
            if (role!= null) {
                // A null or empty specific server id is sent as the number 0 instead of a string,
                // so the field's JSON type depends on the case: "" becomes 0 while "7" stays "7".
                map.put("specific_server_id", role.getSpecificServerId() == null || role.getSpecificServerId().isEmpty() ? 0 : role.getSpecificServerId());//游戏分区
                map.put("server_id", role.getServerId());//区服id
                map.put("server_name", role.getServerName());//区服名称
                map.put("server_at", role.getServerStartTime());//开服时间
                map.put("role_id", role.getRoleId());//游戏角色id
                map.put("role_name", role.getRoleName());//游戏角色名称
                map.put("role_level", role.getRoleLevel());//游戏角色等级
                map.put("role_created_at", role.getRoleCreateTime());//角色创建时间
            }
            map.put("middlewareversion", PackageInfo.getMiddlewareVersion());
            onCallback(jsonObject.optString("callback"), new Gson().toJson(map));
        }
    }

    @Override
    protected void sendRequestByAction(JSONObject jsonObject) {
        sendRequest(jsonObject.optString("uri"),jsonObject.optJSONObject("body"),jsonObject.optString("callback"));
    }

    private void sendRequest(String uri, JSONObject body, String callback) {
        // A request without a "body" object is sent with no parameters.
        Iterator<String> iterator = body != null ? body.keys() : new JSONObject().keys();
        TreeMap<String,Object> map = new TreeMap<>();
        while(iterator.hasNext()) {
            String key = iterator.next();
            // Each value is posted as its string form, so a number 3 in the body is sent as "3"
            // and a nested object as its JSON text; the TreeMap keeps keys in alphabetical order.
            map.put(key,body.optString(key));
        }
        // The original JSONObject travels along next to the flattened map so that the success path
        // can echo it back unchanged; empty strings stand for no extra key and value.
        redPackagePostRequest(uri, body, map, callback, "", "");
    }

    /**
     * post请求，成功时把请求体附加到返回结果中回调给页面
     */
    public void redPackagePostRequest(String url, JSONObject body, TreeMap<String, Object> map,
                                 final String callback, String extraKey, String extraValue) {
        // The url given by the caller is a path appended to Url.getDomainUrl(), so it should start
        // where the domain ends.
        HttpHelper.postOtherRequest(Url.getDomainUrl() + url, map, extraKey, extraValue, new HttpCallBack<String>() {

            @Override
            public void onFinished(ResponseResult<String> responseResult) {
                // Only status code 1 counts as success; any other code sends the server's plain
                // message text, not JSON, to the callback.
                if (responseResult.getStatusCode() == 1) {
                    Log.d("redPackagePostRequest onSuccess:" + responseResult.getData());
                    try {
                        JSONObject jsonObject = new JSONObject(responseResult.getData());
                        // The page gets its own body object back with its original value types,
                        // not the stringified map; org.json removes the key when the value is
                        // null, so a request without a body gets no "body" field.
                        jsonObject.put("body", body);
                        Log.d("redPackagePostRequest onSuccess:" + jsonObject);
                        onCallback(callback, jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Reply data that cannot be parsed as a JSON object reaches the page as a
                        // null argument.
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
