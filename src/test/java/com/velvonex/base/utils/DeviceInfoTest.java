package com.velvonex.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Before
    public void setUp() {
        AppManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        SharedPreferencesHelper.removeValue("CLIENTID");
        SharedPreferencesHelper.removeValue("android_oaid");
    }

    @Test
    public void deviceInfoCarriesTheClientIdThatIsKept() {
        JsonObject device = DeviceInfo.getDeviceInfo();
        String clientId = device.get("clientid").getAsString();
        assertFalse(clientId.isEmpty());
        assertEquals("1", device.get("os").getAsString());
        assertTrue(device.has("udid") && device.has("emulator") && device.has("ua"));
        // Kept once made, even when the OAID shows up later.
        SharedPreferencesHelper.save("android_oaid", "1234-abcd");
        assertEquals(clientId, DeviceInfo.getClientId());
        // A new one is the MD5 of the saved OAID.
        SharedPreferencesHelper.removeValue("CLIENTID");
        assertEquals(MD5Util.md5("1234-abcd"), DeviceInfo.getClientId());
    }
}
