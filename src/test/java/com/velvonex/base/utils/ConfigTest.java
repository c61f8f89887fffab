package com.velvonex.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvonex.base.bean.ConfigInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings from the manifest and the assets, and the preferences that keep them.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Before
    public void setUp() {
        AppManager.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void manifestMetaDataAndAssetsGiveTheSettings() {
        assertEquals("1001", MetaInfo.getAppId());
        assertEquals("k7f3b9d2e5a1c8", MetaInfo.getAppKey());
        assertEquals("2001", MetaInfo.getGameId());
        assertEquals(3, MetaInfo.getIntChannelId());
        assertEquals("4001", MetaInfo.getPackageId());
        assertTrue(MetaInfo.hasShowLogo());
        assertFalse(MetaInfo.isAlvoVel());
        assertFalse(ChannelConfigUtil.isXingchenChannel());

        assertEquals("1.0.0", PackageInfo.getMiddlewareVersion());
        assertEquals("2.0.0", PackageInfo.getSDKVersion());
        assertEquals("9001", ChannelConfigUtil.getParamsConfig().optString("ad_video_pos_id"));
        assertEquals(0, ChannelConfigUtil.getConfigJson("xc_jh_sdk/missing.json").length());
    }

    @Test
    public void preferencesKeepValuesAndObjects() {
        SharedPreferencesHelper.save("k_str", "v");
        SharedPreferencesHelper.save("k_int", 7);
        SharedPreferencesHelper.save("k_bool", true);
        assertEquals("v", SharedPreferencesHelper.getString("k_str"));
        assertEquals(7, SharedPreferencesHelper.getInt("k_int"));
        assertEquals(true, SharedPreferencesHelper.getBoolean("k_bool"));
        SharedPreferencesHelper.removeValue("k_str");
        assertEquals("", SharedPreferencesHelper.getString("k_str"));

        ConfigInfo.UrlInfo urlInfo = new ConfigInfo.UrlInfo();
        urlInfo.setServer2Url("http://127.0.0.1:1/s2");
        SharedPreferencesHelper.putObject(urlInfo);
        assertEquals("http://127.0.0.1:1/s2",
                SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getServer2Url());
        SharedPreferencesHelper.removeObject(ConfigInfo.UrlInfo.class);
        assertEquals("", SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getServer2Url());
    }
}
