/*
 * Drives PluginManager through an app's start, its SDK init and its login, pay, register and role
 * hooks under Robolectric, then checks what reaches the AppLog recorder and the local event store.
 * Each test resets the environment with TestEnv.fresh and clears AppLog.RECORDED. It then waits
 * until the saved SDKStatisticsInfo turns SDK reporting on, and only after that calls the hooks
 * whose reports it asserts. tearDown resets the HumeSDK channel to null, so a channel set by one
 * test does not reach the next.
 */
package com.velvonex.base.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.applog.AppLog;
import com.bytedance.hume.readapk.HumeSDK;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.EventDao;
import com.velvonex.base.statistics.EventBean;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.support.TestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

    @Before
    public void setUp() {
        TestEnv.fresh();
        AppLog.RECORDED.clear();
    }

    @After
    public void tearDown() {
        HumeSDK.setChannel(null);
    }

    /**
     * Scans every stored event row and returns true on the first whose event text contains the
     * fragment. An empty table gives false, so callers poll it through TestEnv.await instead of
     * asserting at once.
     */
    private static boolean stored(String text) {
        for (EventBean event : EventDao.getInstance().queryEventData()) {
            if (event.getEvent().contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theTouTiaoPluginFromTheConfigGetsTheSdkCallbacks() {
        PluginManager plugins = PluginManager.getInstance();
        assertNotNull("started by the application", plugins);
        plugins.onApplicationOnCreate(RuntimeEnvironment.getApplication());
        // The hooks below are exercised only once the configuration that onApplicationOnCreate
        // loads has been saved with SDK reporting on.
        TestEnv.await(() -> SharedPreferencesHelper.getObject(ConfigInfo.SDKStatisticsInfo.class).whetherUseSdkReport());

        // The SDK's init has made its statistics before the plug-ins start.
        EventTrackingUtil.getInstance();
        plugins.onInit(RuntimeEnvironment.getApplication());
        // Only the last recorded line is checked, and only its prefix, so earlier lines and any
        // text after the channel do not matter; the whole list serves as the failure message.
        assertTrue(AppLog.RECORDED.toString(), AppLog.RECORDED.get(AppLog.RECORDED.size() - 1)
                .startsWith("init aid=164250 channel=jh_toutiao "));

        UserInfo userInfo = new UserInfo();
        userInfo.setUserId("42");
        plugins.onLoginResponse(RuntimeEnvironment.getApplication(), userInfo);
        Order order = new Order();
        order.setMoney(600);
        order.setProductId("p1");
        plugins.onPaySuccess(RuntimeEnvironment.getApplication(), order);
        // Login and pay reports are stored asynchronously, so both are polled before the pay row
        // is checked for its product id field.
        TestEnv.await(() -> stored("agentsdk_login_return") && stored("xcsdk_pay_return"));
        assertTrue(stored("productId"));

        // The level passed here, 7, must appear in the recorder as the line "level 7".
        plugins.onUnrealReportRoleInfo(RuntimeEnvironment.getApplication(), 7);
        assertTrue(AppLog.RECORDED.contains("level 7"));
    }

    @Test
    public void withAChannelIdInThePackageTheTouTiaoPluginsOwnReportsReachByteDance() {
        // With a channel id read from the package, the plug-in's own register, login, purchase and
        // level reports are recorded; tearDown sets it back to null.
        HumeSDK.setChannel("7301");
        PluginManager plugins = PluginManager.getInstance();
        plugins.onApplicationOnCreate(RuntimeEnvironment.getApplication());
        TestEnv.await(() -> SharedPreferencesHelper.getObject(ConfigInfo.SDKStatisticsInfo.class).whetherUseSdkReport());
        // Clearing after start-up leaves only the lines produced by the four calls below, so the
        // whole list can be compared exactly.
        AppLog.RECORDED.clear();

        plugins.onRegister(RuntimeEnvironment.getApplication(), true);
        plugins.onLoginResponse(RuntimeEnvironment.getApplication(), new UserInfo());
        Order order = new Order();
        order.setMoney(1200);
        order.setProductId("gem120");
        order.setProductCount(2);
        plugins.onPaySuccess(RuntimeEnvironment.getApplication(), order);
        Role role = new Role();
        role.setRoleLevel("12");
        plugins.uploadRoleInfo(RuntimeEnvironment.getApplication(), role, 3);
        // Lines follow the call order. The purchase line carries product id, count and currency,
        // and the order's money of 1200 shows up as 12.
        assertEquals(List.of("register UNKNOWN true", "login UNKNOWN true", "purchase gem120 2 CNY 12 true", "level 12"),
                AppLog.RECORDED);
    }
}
