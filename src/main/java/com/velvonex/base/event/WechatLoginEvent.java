/*
 * Carries a WeChat login result code, state and class name, all fixed at construction; the
 * constructor takes code first, not in field order.
 */
package com.velvonex.base.event;

public class WechatLoginEvent {

    private String className;
    private int wechatState;
    private String code;

    public WechatLoginEvent(String code, int wechatState, String className) {
        this.code = code;
        this.wechatState = wechatState;
        this.className = className;
    }

    public String getCode() {
        return code;
    }

    public int getWechatState() {
        return wechatState;
    }

    public String getClassName() {
        return className;
    }
}
