/*
 * Lists the ad backends that JhAdManager may use. Each entry pairs a short name used in logs with
 * the fully qualified class loaded by reflection, and declaration order sets which backend is
 * tried first.
 */
package com.velvonex.core.ad;

public enum ThirdAdType {

    HUAWEIAD("huaweiAd","com.velvonex.huawei.HuaWeiAd"),
    OPPOAD("oppoAd","com.velvonex.oppo.OppoAd"),
    XIAOMIAD("xiaomi","com.velvonex.xiaomi.XiaomiAd"),
    JIUYOUAD("jiuyouAd","com.velvonex.jiuyou.JiuyouAd"),
    VIVOAD("vivoAd","com.velvonex.vivo.VivoAd"),
    YSDKAD("ysdkAd","com.velvonex.ysdk.YsdkAd"),
    TOPONAD("toponAd","com.velvonex.topon.ToponAd"),
    BYTEDANCEAD("bytedancead","com.velvonex.bytedance.BytedanceAd"),
    HONORAD("honorAd","com.velvonex.honor.HonorAd"),
    CSJAD("csjAd","com.velvonex.csj.CsjAd"),
    TOBIDAD("tobidAd","com.velvonex.tobid.TobidAd");

    private String name;
    /**
     * This must name a class that Class.forName can resolve for the entry to be picked.
     */
    private String className;

    ThirdAdType(String name, String className) {
        this.name = name;
        this.className = className;
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }
}
