package com.velvonex.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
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
        server = TestEnv.fresh();
    }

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
        assertEquals(server.baseUrl(), urlInfo.getServer2Url());
        assertFalse(urlInfo.getPayUrl().isEmpty());

        server.options().update = 1;
        assertEquals(1, call((HttpCallBack<org.json.JSONObject> cb) -> HttpHelperUtils.deviceActive(null, cb)).getStatusCode());
        assertTrue(SharedPreferencesHelper.getObject(ConfigInfo.UpdateApkInfo.class).isUpdate());

        server.options().initFails = true;
        ResponseResult<org.json.JSONObject> failed = call(HttpHelperUtils::getSDKConfigInfo);
        assertEquals(0, failed.getStatusCode());
        assertNotNull(failed.getMessage());
    }

    @Test
    public void accountsRegisterLogInAndGetTheirDetail() {
        ResponseResult<User> registered = call((HttpCallBack<User> cb) -> HttpHelperUtils.accountRegister("player01", "pass123", cb));
        assertEquals(9, registered.getStatusCode());
        assertFalse(registered.getData().getAuthorizeCode().isEmpty());

        ResponseResult<String> login = call((HttpCallBack<String> cb) ->
                HttpHelperUtils.accountLogin(HttpHelperUtils.ACCOUNT_LOGIN, "player01", "", "pass123", cb));
        assertEquals(11, login.getStatusCode());
        ResponseResult<String> wrong = call((HttpCallBack<String> cb) ->
                HttpHelperUtils.accountLogin(HttpHelperUtils.ACCOUNT_LOGIN, "player01", "", "nope", cb));
        assertEquals(12, wrong.getStatusCode());
        assertEquals(408, wrong.getResponseCode());

        ResponseResult<User> auto = call((HttpCallBack<User> cb) -> HttpHelperUtils.autoLogin(login.getData(), cb));
        assertEquals(21, auto.getStatusCode());
        assertEquals(22, call((HttpCallBack<User> cb) -> HttpHelperUtils.autoLogin("unknown", cb)).getStatusCode());

        String token = server.account("player01").accessToken;
        ResponseResult<User> detail = call((HttpCallBack<User> cb) -> HttpHelperUtils.getUserInfo(null, token, cb));
        assertEquals(1, detail.getStatusCode());
        assertEquals("player01", detail.getData().getUserName());
    }

    @Test
    public void quickGenerateAndPhoneLoginWithTheSmsCode() {
        ResponseResult<User> quick = call(HttpHelperUtils::quickAccount);
        assertEquals(6, quick.getStatusCode());
        assertNotNull(server.account(quick.getData().getUserName()));
        ResponseResult<User> generated = call(HttpHelperUtils::generateAccount);
        assertEquals(1, generated.getStatusCode());
        assertFalse(generated.getData().getPassword().isEmpty());

        assertEquals(1, call((HttpCallBack<String> cb) -> HttpHelperUtils.sendCode("13800000001", 4, "", cb)).getStatusCode());
        assertEquals(16, call((HttpCallBack<User> cb) -> HttpHelperUtils.phoneLogin("13800000001", "000000x", cb)).getStatusCode());
        String code = server.smsCode("13800000001");
        ResponseResult<User> phone = call((HttpCallBack<User> cb) -> HttpHelperUtils.phoneLogin("13800000001", code, cb));
        assertEquals(13, phone.getStatusCode());
        assertTrue(phone.getData().isRegister());
    }

    @Test
    public void aTransportFailureIsRetriedOnceOnTheSpareHost() {
        server.options().transportFailures = 1;
        assertEquals(1, call(HttpHelperUtils::getSDKConfigInfo).getStatusCode());
        assertTrue(Url.useSpareUrl);

        // Once on the spare host, a failure there is reported with no second retry.
        server.options().transportFailures = 1;
        ResponseResult<String> failed = call((HttpCallBack<String> cb) ->
                HttpHelperUtils.accountLogin(HttpHelperUtils.ACCOUNT_LOGIN, "a", "", "b", cb));
        assertEquals(12, failed.getStatusCode());
        assertEquals(-1, failed.getResponseCode());
    }
}
