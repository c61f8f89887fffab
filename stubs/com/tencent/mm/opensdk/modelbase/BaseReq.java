/*
 * Stand-in for WeChat OpenSDK's request base class (com.tencent.mm.opensdk), which no registry
 * serves.
 */
package com.tencent.mm.opensdk.modelbase;

/**
 * Lacks OpenSDK's abstract getType and checkArgs.
 */
public abstract class BaseReq {
    public String transaction;
}
