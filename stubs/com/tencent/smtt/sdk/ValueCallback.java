/*
 * Stand-in for the X5 web view's (Tencent TBS) ValueCallback: the result of an evaluated script, or the files
 * a page's file input gets.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {

    void onReceiveValue(T value);
}
