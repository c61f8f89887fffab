// Stand-in for Baidu's in-house HTTP layer (com.baidu.net.http): what HttpManager sends.
package com.baidu.net.http;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;

public class HttpRequest {
    public String url;
    public HttpParams params;
    public HashMap<String, String> headers;
    public List<HttpCookie> cookies;
    public String charSet;
    // Extra attempts after an I/O failure.
    public int retryCount;
    public RequestOptions options;
}
