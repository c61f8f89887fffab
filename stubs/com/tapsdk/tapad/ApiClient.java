// Stand-in for the TapAd SDK's client of its ad servers. There is no ad server here: it records each
// request it would send and answers with the empty (default) message, or with the reply or HTTP
// status a test hands it.
package com.tapsdk.tapad;

import com.tapsdk.tapad.protobuf.GeneratedMessageLite;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ApiClient {

    /** Each request as path, headers, params, message. */
    public final List<List<Object>> sent = new CopyOnWriteArrayList<>();
    public volatile GeneratedMessageLite reply;
    public volatile int statusCode = 200;

    public GeneratedMessageLite request(String path, HashMap<String, Object> headers, HashMap<String, Object> params,
                                        GeneratedMessageLite message, GeneratedMessageLite defaultInstance)
            throws IOException {
        sent.add(Arrays.asList(path, headers, params, message));
        if (statusCode >= 400) {
            throw new ApiException(statusCode);
        }
        return reply != null ? reply : defaultInstance;
    }
}
