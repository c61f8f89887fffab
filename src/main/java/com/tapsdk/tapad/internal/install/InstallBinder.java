/*
 * Holds an ad's info, which may be null, and its install-result callback in final fields set once
 * by the constructor, so both travel together as a single Binder object.
 */
package com.tapsdk.tapad.internal.install;

import android.os.Binder;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * 承载广告信息与安装结果回调的 Binder。
 */
public final class InstallBinder extends Binder {

    /** 安装完成后的结果回调。 */
    public final InstallController.InstallResultCallback callback;
    /** 关联的广告信息，可为空。 */
    public final AdInfo adInfo;

    public InstallBinder(AdInfo adInfo, InstallController.InstallResultCallback callback) {
        this.adInfo = adInfo;
        this.callback = callback;
    }
}
