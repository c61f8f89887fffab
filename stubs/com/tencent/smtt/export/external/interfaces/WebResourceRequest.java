/*
 * Stand-in for the X5 web view's (Tencent TBS) WebResourceRequest, the request of a failed load
 * handed to WebViewClient.onReceivedError: only the member the callers read.
 */
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceRequest {

    /** Whether the failed load was the page itself rather than one of its resources. */
    boolean isForMainFrame();
}
