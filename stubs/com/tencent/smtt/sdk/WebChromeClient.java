/*
 * Stand-in for the X5 web view's (Tencent TBS) WebChromeClient. The X5 WebView stand-in calls it
 * from the system WebView's chrome client.
 */
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onReceivedTitle(WebView view, String title) {
    }
}
