/*
 * Reads the channel ID packed into the installed APK through HumeSDK, using the application
 * context held by AppManager.
 */
package com.velvonex.plugin.hume;

import com.bytedance.hume.readapk.HumeSDK;
import com.velvonex.base.utils.AppManager;

public class HumePlugin {

    /**
     * 读取apk渠道包内信息
     *
     * @return 渠道id
     */
    public static String getHumeAdId() {
        return HumeSDK.getChannel(AppManager.getInstance().getContext());
    }
}
