package com.velvonex.core.callback;

/**
 * The result of the SDK's init chain, told to the game.
 */
public interface InitListener {

    void initSuccess();

    /**
     * Called instead of initSuccess when the chain does not succeed.
     */
    void initFail(int code, String message);
}
