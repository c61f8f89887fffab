// Stand-in for Baidu's in-house HTTP layer (com.baidu.net.http): request parameters, name to
// value; sent as the query of a GET or the form body of a POST.
package com.baidu.net.http;

import java.util.LinkedHashMap;

public class HttpParams extends LinkedHashMap<String, String> {
}
