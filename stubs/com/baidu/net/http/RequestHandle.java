// Stand-in for Baidu's in-house HTTP layer (com.baidu.net.http): the handle of a sent request; no
// caller stops one.
package com.baidu.net.http;

import okhttp3.Call;

public class RequestHandle {
    RequestHandle(Call call) {
    }
}
