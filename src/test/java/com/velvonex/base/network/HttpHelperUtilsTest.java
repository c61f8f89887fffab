/*
 * Runs the SDK's HttpHelperUtils calls against VendorServer and checks both the results and what
 * they store. Config fetching saves URL info in shared preferences, activation stores update info,
 * and a server-side init failure comes back as status 0 with a message. A single transport failure
 * is retried on the spare host, after which the flag stays set, so a later failure there is
 * reported without another retry.
 */
package com.velvonex.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.callback.StatusCode;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.support.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import vendorserver.VendorServer;

/**
 * The server calls the SDK makes, against the vendor server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperUtilsTest {

    private VendorServer server;

    @Before
    public void setUp() {
        // Each test gets a server with default options.
        server = TestEnv.fresh();
    }

    /**
     * Turns a callback-style request into a return value: the callback stores its result and
     * TestEnv.await waits until one has arrived.
     */
    private static <T> ResponseResult<T> call(Consumer<HttpCallBack<T>> request) {
        AtomicReference<ResponseResult<T>> result = new AtomicReference<>();
        request.accept(result::set);
        TestEnv.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void configIsFetchedAndSavedThenTheDeviceIsActivated() {
        assertEquals(1, call(HttpHelperUtils::getSDKConfigInfo).getStatusCode());
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
        // The saved URL info points back at this server.
        assertEquals(server.baseUrl(), urlInfo.getServer2Url());
        assertFalse(urlInfo.getPayUrl().isEmpty());

        server.options().update = 1;
        // With update set to 1 on the server, activation stores update info marked as an update.
        assertEquals(1, call((HttpCallBack<org.json.JSONObject> cb) -> HttpHelperUtils.deviceActive(null, cb)).getStatusCode());
        assertTrue(SharedPreferencesHelper.getObject(ConfigInfo.UpdateApkInfo.class).isUpdate());

        // With initFails set, the config call reports status 0 and a message.
        server.options().initFails = true;
        ResponseResult<org.json.JSONObject> failed = call(HttpHelperUtils::getSDKConfigInfo);
        assertEquals(0, failed.getStatusCode());
        assertNotNull(failed.getMessage());
    }

    @Test
    public void aTransportFailureIsRetriedOnceOnTheSpareHost() {
        // One transport failure is absorbed by retrying on the spare host, which then stays in
        // use.
        server.options().transportFailures = 1;
        assertEquals(1, call(HttpHelperUtils::getSDKConfigInfo).getStatusCode());
        assertTrue(Url.useSpareUrl);

        // Once on the spare host, a failure there is reported with no second retry.
        server.options().transportFailures = 1;
        // A second failure, now on the spare host, is not retried: login fails with its own status
        // code.
        ResponseResult<String> failed = call((HttpCallBack<String> cb) ->
                HttpHelperUtils.accountLogin(HttpHelperUtils.ACCOUNT_LOGIN, "a", "", "b", cb));
        assertEquals(StatusCode.ACCOUNT_LOGIN_FAIL, failed.getStatusCode());
        // The response code is -1, as no HTTP answer came from the failed transport.
        assertEquals(-1, failed.getResponseCode());
    }
}
