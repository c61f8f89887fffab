package com.baidu.oauth.sdkbqt.http;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A JDK HTTP server on 127.0.0.1, port chosen at start, that records each request and answers
 * with {@link #status} and a body repeating what it saw; and an AuthCallback that records its calls.
 */
class LocalServer {
    final HttpServer server;
    /**
     * The handler runs on the server's threads while the test reads, so the list must tolerate
     * concurrent add and read.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Set by the test thread and read by the handler thread, so a change is seen by the next
     * request.
     */
    volatile int status = 200;

    LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back from the bound address;
        // backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A missing header shows as "null" in the text. The body is read in full before the
            // reply is sent.
            String seen = exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + " token=" + exchange.getRequestHeaders().getFirst("X-Token")
                    + " cookie=" + exchange.getRequestHeaders().getFirst("Cookie")
                    + " body=" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(seen);
            byte[] out = seen.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Reply", "yes");
            // For 304 the length -1 tells the JDK server there is no body; every other status
            // sends the recorded text as its body.
            exchange.sendResponseHeaders(status, status == 304 ? -1 : out.length);
            exchange.getResponseBody().write(status == 304 ? new byte[0] : out);
            exchange.close();
        });
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Records "start", "success STATUS BODY X-Reply=…", "failure CODE MSG", "finish". */
    static class Recorder implements AuthCallback {
        final List<String> calls = new CopyOnWriteArrayList<>();

        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onFinish() {
            calls.add("finish");
        }

        @Override
        public void onSuccess(int statusCode, String responseBody, HashMap<String, String> responseHeaders) {
            // The JDK server sends the header as "X-reply".
            calls.add("success " + statusCode + " " + responseBody + " X-Reply=" + responseHeaders.get("X-reply"));
        }

        @Override
        public void onFailure(Throwable error, int errorCode, String errorMsg) {
            calls.add("failure " + errorCode + " " + errorMsg);
        }

        @Override
        public boolean isRunInUiThread() {
            // Callbacks are asked for on the UI thread, which is why await has to run the main
            // looper.
            return true;
        }

        /** Runs the main looper until a result has been followed by onFinish (10 s at most). */
        List<String> await() throws InterruptedException {
            // 1000 rounds of 10 ms sleep give about 10 s, plus the time spent idling.
            for (int i = 0; i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                String last = calls.isEmpty() ? "" : calls.get(calls.size() - 1);
                // A "finish" on its own does not end the wait; a success or failure must also have
                // been recorded.
                if (last.equals("finish") && calls.stream().anyMatch(c -> c.startsWith("success") || c.startsWith("failure"))) {
                    return calls;
                }
                Thread.sleep(10);
            }
            throw new AssertionError("no result: " + calls);
        }
    }
}
