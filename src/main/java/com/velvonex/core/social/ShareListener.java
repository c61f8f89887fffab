package com.velvonex.core.social;

/**
 * The result of a share the game asked for.
 */
public interface ShareListener {

    void onShareSuccess();

    void onShareFail(String message);
}
