/*
 * Stand-in for the X5 web view's (Tencent TBS) WebResourceError, the error of a failed load handed
 * to WebViewClient.onReceivedError. The callers only pass it on, so it carries no members.
 */
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
}
