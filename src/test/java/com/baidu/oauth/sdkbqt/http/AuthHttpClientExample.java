/*
 * Runs the HTTP client against a local server and prints what each request reports, then drives
 * the OAID service proxy over an in-process binder. It asserts nothing; the output is for reading.
 */
package com.baidu.oauth.sdkbqt.http;

import android.os.Binder;
import android.os.Parcel;

import com.baidu.oauth.sdkbqt.auth.BdOauthSdk;
import com.torverio.cloudservice.oaid.IOAIDCallback;
import com.torverio.cloudservice.oaid.IOAIDService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * Sends a GET and a POST through AuthHttpClient to a local HTTP server and prints the callbacks in
 * order; then registers and unregisters a callback through the IOAIDService proxy on a local binder.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthHttpClientExample {

    @Test
    public void run() throws Exception {
        // The client needs the SDK's context, so init comes before any request.
        BdOauthSdk.init(RuntimeEnvironment.getApplication());
        LocalServer server = new LocalServer();
        try {
            AuthParams params = new AuthParams();
            params.put("grant_type", "client_credentials");
            HashMap<String, String> headers = new HashMap<>();
            headers.put("X-Token", "example");
            AuthHttpClient client = new AuthHttpClient();

            LocalServer.Recorder get = new LocalServer.Recorder();
            client.get(server.url("/oauth/token"), params, headers, null, null, 0, get);
            // The GET's callbacks are printed before the POST is sent.
            System.out.println("GET  callbacks: " + get.await());

            LocalServer.Recorder post = new LocalServer.Recorder();
            client.post(server.url("/oauth/token"), params, headers, null, null, 0, post);
            System.out.println("POST callbacks: " + post.await());
        } finally {
            // Stopped in finally so the server shuts down even if a request throws.
            server.server.stop(0);
        }

        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // The interface check makes the transaction fail if the proxy wrote a different
                // descriptor; otherwise the code and the callback binder it read are printed.
                data.enforceInterface("com.hihonor.cloudservice.oaid.IOAIDService");
                System.out.println("OAID service: transaction " + code + ", callback binder " + data.readStrongBinder());
                reply.writeNoException();
                return true;
            }
        };
        // Proxy and callback stub live in the same process, so each call reaches onTransact above
        // directly.
        IOAIDService proxy = new IOAIDService.IOAIDServiceStub.IOAIDServiceProxy(service);
        IOAIDCallback callback = new IOAIDCallback.IOAIDCallbackStub() {
        };
        proxy.registerCallback(callback);
        proxy.unregisterCallback(callback);
    }
}
