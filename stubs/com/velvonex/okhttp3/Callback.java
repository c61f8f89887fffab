/*
 * Stand-in for the SDK's renamed copy of OkHttp (com.velvonex.okhttp3): the callback of a call.
 */
package com.velvonex.okhttp3;

import java.io.IOException;

public interface Callback {

    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
