/*
 * Process-wide singleton holding the Android Context and WeChat settings that other utilities read
 * after setup.
 */
package com.velvonex.base.utils;

import android.content.Context;

public class AppManager {
    private boolean wechatEnabled;
    private String wechatAppId;
    private static AppManager mInstance;

    private Context mContext;

    private AppManager() {
    }

    /**
     * Lazily creates the one instance under a class lock, so concurrent first calls cannot create
     * two.
     */
    public static AppManager getInstance() {
        synchronized (AppManager.class) {
            if (mInstance == null) {
                mInstance = new AppManager();
            }
            return mInstance;
        }
    }

    public boolean isWechatEnabled() {
        return wechatEnabled;
    }

    public void setWechatEnabled(boolean wechatEnabled) {
        this.wechatEnabled = wechatEnabled;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public void setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Must be called before ChannelConfigUtil reads assets; until then getContext returns null and
     * those reads fall back to empty JSON.
     */
    public void setContext(Context context) {
        mContext = context;
    }
}
