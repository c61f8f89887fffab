/*
 * Stand-in for the X5 web view's (Tencent TBS) WebChromeClient. The X5 WebView stand-in calls it
 * from the system WebView's chrome client.
 */
package com.tencent.smtt.sdk;

import android.net.Uri;

public class WebChromeClient {

    public void onReceivedTitle(WebView view, String title) {
    }

    /** A page's file input was tapped; false: no chooser, the page gets nothing. */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }

    /** What the file input asks for (X5's twin of the system's); no member is called. */
    public abstract static class FileChooserParams {
    }
}
