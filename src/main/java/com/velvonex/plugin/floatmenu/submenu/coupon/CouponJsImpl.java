/*
 * JavaScript bridge for the coupon page that turns request actions from the page into HTTP POSTs
 * and passes each response back to a named JavaScript callback. sendRequestByAction unpacks uri,
 * body and callback from the action and hands them to sendRequest.
 */
package com.velvonex.plugin.floatmenu.submenu.coupon;

import android.content.Context;

import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.network.Url;
import com.velvonex.base.utils.Log;
import com.velvonex.base.webview.BaseJsImpl;

import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONObject;

public class CouponJsImpl extends BaseJsImpl {

    public CouponJsImpl(Context context) {
        super(context);
    }

    @Override
    protected void sendRequestByAction(JSONObject jsonObject) {
        try {
            // Any exception while unpacking or sending is printed and dropped, so the page's
            // callback is not called for that action.
            sendRequest(jsonObject.optString("uri"), jsonObject.optJSONObject("body"), jsonObject.optString("callback"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendRequest(String url, JSONObject jsonObject, final String callbackName) {
        // The TreeMap keeps parameters sorted by key; each body value is sent as its string form,
        // and a missing body sends no parameters.
        TreeMap<String, String> params = new TreeMap<>();
        if (jsonObject != null) {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                params.put(key, jsonObject.optString(key));
            }
        }
        // The uri is appended to the domain URL, and the full result's string form goes to the
        // callback whatever its content.
        HttpHelper.postRequest(Url.getDomainUrl() + url, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.s(url + " responseResult:" + result.toString());
                onCallback(callbackName,result.toString());
            }
        });
    }

}
