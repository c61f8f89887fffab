/*
 * Stand-in for the one-key login SDK's listener of the same name (com.chuanglan.shanyan_sdk),
 * which no registry serves: a status code and the SDK's result text.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
