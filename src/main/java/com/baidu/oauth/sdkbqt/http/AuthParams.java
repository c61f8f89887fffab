package com.baidu.oauth.sdkbqt.http;

import com.baidu.net.http.HttpParams;

/**
 * Parameters of an SDK get or post.
 */
public class AuthParams extends HttpParams {
}
