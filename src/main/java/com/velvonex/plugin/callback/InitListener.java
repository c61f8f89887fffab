package com.velvonex.plugin.callback;

/**
 * Result of LoginPlugin.init.
 */
public interface InitListener {

    void initSuccess();

    void initFail(int code, String msg);
}
