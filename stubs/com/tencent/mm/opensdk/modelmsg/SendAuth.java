/*
 * Stand-in for WeChat OpenSDK's login authorisation messages (com.tencent.mm.opensdk), which no
 * registry serves: the request the app sends and WeChat's reply with the authorisation code.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    /**
     * WeChat's reply here lacks OpenSDK's url, lang and country.
     */
    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
