/*
 * A lazily created singleton wrapping the WeChat OpenSDK IWXAPI, which is created and registered
 * with AppManager's WeChat app id in the constructor. login ignores repeat calls that
 * LimitFastCallUtil flags within 2000 ms. It stores the caller's class name, then either sends a
 * SendAuth request or, if WeChat is missing, posts a WechatLoginEvent with WECHAT_NOT_INSTALLED
 * carrying that name. The stored name stays readable through getClassName until the next login or
 * setClassName.
 */
package com.velvonex.plugin.utils;

import com.velvonex.base.callback.StatusCode;
import com.velvonex.base.event.GlobalEventManager;
import com.velvonex.base.event.WechatLoginEvent;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.LimitFastCallUtil;
import com.velvonex.base.utils.Log;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatManager {
    private static WeChatManager instance;
    private final IWXAPI api;
    private String mClassName;
    private GlobalEventManager.EventListener mWechatLoginEventListener;

    private WeChatManager() {
        Log.d("WeChatManager init");
        api = WXAPIFactory.createWXAPI(AppManager.getInstance().getContext(),
                AppManager.getInstance().getWechatAppId(), true);
        api.registerApp(AppManager.getInstance().getWechatAppId());
    }

    /**
     * Unregisters only when a listener is set, then nulls it, so a second call does nothing.
     */
    private void unregisterWechatLoginEvent() {
        if (mWechatLoginEventListener != null) {
            GlobalEventManager.getInstance().unregister(WechatLoginEvent.class, mWechatLoginEventListener);
            mWechatLoginEventListener = null;
        }
    }

    /**
     * Synchronized so concurrent first calls create one instance and register the app only once.
     */
    public static synchronized WeChatManager getInstance() {
        if (instance == null) {
            instance = new WeChatManager();
        }
        return instance;
    }


    public void login(String className) {
        // When LimitFastCallUtil reports a fast call, login returns without sending a request or
        // posting any event, and mClassName keeps its previous value.
        boolean fastCall = LimitFastCallUtil.isFastCall(2000);
        if (fastCall) {
            Log.d("WeChat login click to fast");
            return;
        }
        Log.d("start weChat login");
        mClassName = className;
        if (isWeChatInstalled()) {
            sendWeChatLoginRequest();
        } else {
            Log.d("未安装微信");
            // The event has an empty code and carries the class name assigned just above.
            WechatLoginEvent event = new WechatLoginEvent("", StatusCode.WECHAT_NOT_INSTALLED, getInstance().getClassName());
            GlobalEventManager.getInstance().post(event);
        }
    }

    public boolean isWeChatInstalled() {
        return api.isWXAppInstalled();
    }

    public void sendWeChatLoginRequest() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // OAuth state: a client id of "abc" gives "wechat_login_abc", which WeChat returns with
        // the auth response.
        req.state = "wechat_login_" + DeviceInfo.getClientId();
        // sendReq's result, whether the request was handed to WeChat, is only logged; login
        // reports no failure for it.
        boolean openWechat = api.sendReq(req);
        Log.d("WeChatManager open wechat " + openWechat);
    }

    public IWXAPI getApi() {
        return api;
    }

    public String getClassName() {
        return mClassName;
    }

    public void setClassName(String className) {
        this.mClassName = className;
    }

}
