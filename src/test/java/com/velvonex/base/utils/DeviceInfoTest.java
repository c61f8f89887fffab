/*
 * Checks DeviceInfo's device record and location against Robolectric's application. setUp removes
 * the saved client id and OAID, so each test starts with neither, and that decides how getClientId
 * makes a new id. The location test runs under a German default locale and restores the earlier
 * locale in finally, so a failed assertion does not leave later tests in that locale.
 */
package com.velvonex.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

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
        // With no saved client id, getDeviceInfo must still produce a non-empty one.
        String clientId = device.get("clientid").getAsString();
        assertFalse(clientId.isEmpty());
        assertEquals("1", device.get("os").getAsString());
        // Only the presence of these keys is checked, not their values.
        assertTrue(device.has("udid") && device.has("emulator") && device.has("ua"));
        // Kept once made, even when the OAID shows up later.
        SharedPreferencesHelper.save("android_oaid", "1234-abcd");
        assertEquals(clientId, DeviceInfo.getClientId());
        // A new one is the MD5 of the saved OAID.
        SharedPreferencesHelper.removeValue("CLIENTID");
        assertEquals(MD5Util.md5("1234-abcd"), DeviceInfo.getClientId());
    }

    @Test
    public void theLocationIsRoundedInALocaleWithADecimalComma() throws Exception {
        Locale locale = Locale.getDefault();
        // A German locale writes decimals with a comma. Exact values are expected after
        // two-decimal rounding: 121.4737 becomes 121.47 and 31.2304 becomes 31.23.
        Locale.setDefault(Locale.GERMANY);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The coarse permission is granted and this network fix is set as the last known
            // location, so getLocation reads it.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLongitude(121.4737);
            fix.setLatitude(31.2304);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
            JSONObject location = DeviceInfo.getLocation();
            // A delta of 0 demands the rounded value exactly.
            assertEquals(121.47, location.getDouble("lng"), 0);
            assertEquals(31.23, location.getDouble("lat"), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }
}
