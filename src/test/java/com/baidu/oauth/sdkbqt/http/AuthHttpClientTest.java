/*
 * Tests the HTTP client against a local server whose recorded request lines show what each call
 * sent. Each test gets a fresh SDK init and server, stopped afterwards; a Recorder lists the
 * callbacks in order, usually start, a success or failure with its code, and finish. The cases
 * cover how params, headers and cookies travel, when a failed request is retried, and the codes
 * for a missing context, no network and SSL errors.
 */
package com.baidu.oauth.sdkbqt.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.baidu.oauth.sdkbqt.auth.BdOauthSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpCookie;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

@RunWith(RobolectricTestRunner.class)
public class AuthHttpClientTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        BdOauthSdk.init(RuntimeEnvironment.getApplication());
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.server.stop(0);
    }

    @Test
    public void getAndPostReachTheServerWithParamsAndHeaders() throws Exception {
        AuthParams params = new AuthParams();
        params.put("client_id", "a b");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Token", "t1");
        List<HttpCookie> cookies = Collections.singletonList(new HttpCookie("sid", "42"));
        AuthHttpClient client = new AuthHttpClient();

        LocalServer.Recorder get = new LocalServer.Recorder();
        client.get(server.url("/token"), params, headers, cookies, null, 0, get);
        // A GET carries the params in the query, the space encoded as %20, and sends the cookie;
        // the body stays empty.
        String seenGet = "GET /token?client_id=a%20b token=t1 cookie=sid=42 body=";
        assertEquals(Arrays.asList("start", "success 200 " + seenGet + " X-Reply=yes", "finish"), get.await());

        LocalServer.Recorder post = new LocalServer.Recorder();
        client.post(server.url("/token"), params, headers, null, "UTF-8", 0, post);
        // A POST moves the same params into the body in the given charset; no cookies were passed,
        // so none is seen.
        String seenPost = "POST /token token=t1 cookie=null body=client_id=a%20b";
        assertEquals(Arrays.asList("start", "success 200 " + seenPost + " X-Reply=yes", "finish"), post.await());
        // Each request reaches the server once, in call order.
        assertEquals(Arrays.asList(seenGet, seenPost), server.requests);
    }

    @Test
    public void aFailingRequestIsRetriedOnceThenReportedWithItsCode() throws Exception {
        server.status = 500;
        LocalServer.Recorder post = new LocalServer.Recorder();
        // The short post overload is used; with status 500 it is sent twice.
        new AuthHttpClient().post(server.url("/p"), new AuthParams(), post);
        List<String> calls = post.await();
        assertEquals(2, server.requests.size());
        // The failure sits second to last, just before finish, with code -201 and the line the
        // server saw for the retry.
        assertEquals("failure -201 POST /p token=null cookie=null body=", calls.get(calls.size() - 2));

        // The retry belongs to the client: while it is in use, a get on it is not retried.
        AuthHttpClient client = new AuthHttpClient();
        client.canRetry = false;
        LocalServer.Recorder get = new LocalServer.Recorder();
        client.get(server.url("/g"), get);
        get.await();
        assertEquals(3, server.requests.size());
    }

    @Test
    public void aNotModifiedGetAndRequestAreNotRetried() throws Exception {
        server.status = 304;
        LocalServer.Recorder get = new LocalServer.Recorder();
        new AuthHttpClient().get(server.url("/g"), get);
        // A 304 is reported as failure -201 with an empty text and is not sent again.
        assertEquals("failure -201 ", get.await().get(1));
        assertEquals(1, server.requests.size());

        server.status = 500;
        LocalServer.Recorder request = new LocalServer.Recorder();
        // request with a null method goes out as GET, and even a 500 is sent only once.
        new AuthHttpClient().request(server.url("/r"), null, null, null, null, 0, request);
        assertEquals(Arrays.asList("start", "failure -201 GET /r token=null cookie=null body=", "finish"), request.await());
        assertEquals(2, server.requests.size());
    }

    @Test
    public void noContextNoNetworkAndSslFailuresGiveTheirCodes() throws Exception {
        BdOauthSdk.init(null);
        LocalServer.Recorder noContext = new LocalServer.Recorder();
        new AuthHttpClient().get(server.url("/"), noContext);
        // Read without await, so with no context get has reported all three callbacks by the time
        // it returns.
        assertEquals(Arrays.asList("start", "failure -206 SDK未初始化", "finish"), noContext.calls);
        LocalServer.Recorder requestNoContext = new LocalServer.Recorder();
        new AuthHttpClient().request(server.url("/"), null, null, null, null, 0, requestNoContext);
        // The request variant's callbacks are read only after the main looper has run its queued
        // tasks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start", "failure -206 SDK未初始化", "finish"), requestNoContext.calls);

        Context app = RuntimeEnvironment.getApplication();
        BdOauthSdk.init(app);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LocalServer.Recorder noNetwork = new LocalServer.Recorder();
        new AuthHttpClient().post(server.url("/"), new AuthParams(), noNetwork);
        assertEquals(Arrays.asList("start", "failure -203 网络异常", "finish"), noNetwork.calls);
        // With no active network the request fails as -203 before reaching the server.
        assertEquals(0, server.requests.size());

        LocalServer.Recorder ssl = new LocalServer.Recorder();
        // handleError alone gives one failure with code -203 and the passed message, with no start
        // or finish.
        new AuthHttpClient().handleError(ssl, new SSLPeerUnverifiedException("peer"), "m");
        assertEquals(Collections.singletonList("failure -203 m"), ssl.calls);
    }
}
