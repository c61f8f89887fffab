/*
 * Stand-in for WeChat OpenSDK's factory (com.tencent.mm.opensdk), which no registry serves: a
 * sign-in service, not rebuilt. WeChat counts as installed when the package com.tencent.mm is
 * present. sendReq records the request for a test to read (getSentRequests), as WeChat would
 * receive it. handleIntent reads WeChat's reply from the intent's extras, as WeChat hands it to
 * <package>.wxapi.WXEntryActivity: "errCode" (int; an intent without it is no reply), "errStr",
 * "transaction", and for a login reply (SendAuth.Resp) "code" and "state".
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WXAPIFactory {

    private static final List<BaseReq> SENT_REQUESTS = Collections.synchronizedList(new ArrayList<BaseReq>());

    private WXAPIFactory() {
    }

    /**
     * appId and checkSignature are ignored here. OpenSDK keeps appId and, when checkSignature is
     * true, checks the installed WeChat's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWXAPI(context.getApplicationContext());
    }

    /** Test hook: the requests sent to WeChat, oldest first. */
    public static List<BaseReq> getSentRequests() {
        return SENT_REQUESTS;
    }

    private static final class StandInWXAPI implements IWXAPI {

        private final Context context;
        private String appId;

        StandInWXAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (appId == null || !isWXAppInstalled()) {
                return false;
            }
            SENT_REQUESTS.add(req);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra("errCode")) {
                return false;
            }
            BaseResp resp;
            if (intent.hasExtra("code") || intent.hasExtra("state")) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra("code");
                auth.state = intent.getStringExtra("state");
                resp = auth;
            } else {
                resp = new BaseResp();
            }
            resp.errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_OK);
            resp.errStr = intent.getStringExtra("errStr");
            resp.transaction = intent.getStringExtra("transaction");
            handler.onResp(resp);
            return true;
        }
    }
}
