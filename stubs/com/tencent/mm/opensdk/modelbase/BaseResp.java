/*
 * Stand-in for WeChat OpenSDK's response base class (com.tencent.mm.opensdk), which no registry
 * serves: WeChat's reply to a request, with its error code.
 */
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    /**
     * Fewer codes than WeChat OpenSDK, which also defines ERR_COMM, ERR_SENT_FAILED and
     * ERR_UNSUPPORT.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}
