package com.velvonex.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.velvonex.base.callback.IOAIDGetter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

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
    }

    @Test
    public void clientIdIsTheMd5OfASavedOaid() {
        SharedPreferencesHelper.save("android_oaid", "1234-abcd");
        assertEquals(MD5Util.md5("1234-abcd"), DeviceInfo.getClientId());
    }

    @Test
    public void oaidFailureIsReportedOnTheMainThread() {
        final AtomicReference<Object> result = new AtomicReference<>();
        final AtomicReference<Thread> thread = new AtomicReference<>();
        DeviceInfo.getOAID(new IOAIDGetter() {
            @Override
            public void onOAIDGetComplete(String oaid) {
                result.set(oaid);
            }

            @Override
            public void onOAIDGetError(Exception e) {
                result.set(e);
                thread.set(Thread.currentThread());
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result.get() instanceof Exception);
        assertSame(Looper.getMainLooper().getThread(), thread.get());
    }
}
