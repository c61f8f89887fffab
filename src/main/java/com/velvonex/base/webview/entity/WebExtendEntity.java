package com.velvonex.base.webview.entity;

/**
 * Extra data a page's web view carries for its owner; nothing fills it yet.
 */
public class WebExtendEntity {
}
