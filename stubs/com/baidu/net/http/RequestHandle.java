// Stand-in for Baidu's in-house HTTP layer (com.baidu.net.http): the handle of a sent request,
// holding its OkHttp call.
package com.baidu.net.http;

import okhttp3.Call;

public class RequestHandle {
    final Call call;

    RequestHandle(Call call) {
        this.call = call;
    }
}
