// Stand-in for Baidu's in-house HTTP layer (com.baidu.net.http): a response whose status is not
// 2xx.
package com.baidu.net.http;

public class HttpException extends Exception {
    public int statusCode;

    public HttpException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }
}
