/*
 * Receives WeChat SDK callback intents and turns a login authorization result into either an
 * app-wide event or a recorded failure. Both onCreate and onNewIntent pass the current intent to
 * the SDK API held by WeChatManager, with this activity as the handler. The SDK then calls onReq
 * or onResp. onResp posts a WechatLoginEvent carrying the auth code on success; otherwise it shows
 * a toast where applicable and saves a failure tracking event, then closes the activity.
 */
package com.alvovel.doupozb1.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velvonex.base.callback.StatusCode;
import com.velvonex.base.event.GlobalEventManager;
import com.velvonex.base.event.WechatLoginEvent;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.utils.WeChatManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("WXEntryActivity onCreate");
        super.onCreate(savedInstanceState);
        // super.onCreate must run first; handleIntent then calls back onReq or onResp on this
        // activity.
        WeChatManager.getInstance().getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("WXEntryActivity onNewIntent");
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newer intent rather
        // than the one that first started the activity.
        setIntent(intent);
        WeChatManager.getInstance().getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are only logged; nothing else handles them.
        Log.d("WXEntryActivity onReq, transaction is " + baseReq.transaction);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("WXEntryActivity onResp, code is " + baseResp.errCode + ", msg is " + baseResp.errStr);
        // Four outcomes are handled: success, user cancel, authorization denied, and any other
        // error code.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Only a SendAuth response carries an auth code. A successful response of any other
            // type is recorded as a login failure, without a toast.
            if (baseResp instanceof SendAuth.Resp) {
                String code = ((SendAuth.Resp) baseResp).code;
                Log.d("微信授权成功");
                // The event bundles the code, a success status and the value of WeChatManager's
                // getClassName, then goes to every subscriber of GlobalEventManager.
                WechatLoginEvent event = new WechatLoginEvent(code, StatusCode.WECHAT_LOGIN_SUCCESS, WeChatManager.getInstance().getClassName());
                GlobalEventManager.getInstance().post(event);
            } else {
                Log.d("微信授权成功,其他类型的响应");
                String errorMessage = "微信授权成功,其他类型的响应";
                EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onWechatLoginFail(errorMessage));
            }
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            Log.d("用户取消微信授权");
            ToastUtil.getInstance(AppManager.getInstance().getContext()).showLongToast("微信登录授权失败,请重新授权");
            String errorMessage = "取消微信授权";
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onWechatLoginFail(errorMessage));
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            Log.d("用户拒绝微信授权");
            ToastUtil.getInstance(AppManager.getInstance().getContext()).showLongToast("微信登录授权失败,请重新授权");
            String errorMessage = "拒绝微信授权";
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onWechatLoginFail(errorMessage));
        } else {
            Log.d("微信授权失败,错误码: " + baseResp.errCode);
            ToastUtil.getInstance(AppManager.getInstance().getContext()).showLongToast("微信登录授权失败,请重新授权");
            String errorMessage = "微信授权失败";
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onWechatLoginFail(errorMessage));
        }
        // Runs after every branch, so the activity closes once any response has been handled.
        finish();
    }
}
