// Stand-in for Baidu's in-house HTTP layer (com.baidu.net.http): per-request options, passed
// through; the callers set none.
package com.baidu.net.http;

public class RequestOptions {
}
