package com.velvonex.base.webview;

/**
 * The calls a page makes on its bridge, window.unionMessage.
 */
public interface BaseJsInterface {
    /**
     * Every argument and result crosses the bridge as a String.
     */
    void postMessage(String actionData);

    String getRoleInfo();

    void callExit();

    String getUser();

    String getAppInfo();

    void onEvent(String track);
}
