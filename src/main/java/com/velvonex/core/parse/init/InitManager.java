package com.velvonex.core.parse.init;

/**
 * Keeps whether the SDK's init chain ended in success.
 */
public class InitManager {

    private static final InitManager INSTANCE = new InitManager();
    /**
     * volatile so a state set on one thread is seen on others.
     */
    private volatile boolean mInitState;

    private InitManager() {
    }

    public static InitManager getInstance() {
        return INSTANCE;
    }

    public void setInitState(boolean initState) {
        mInitState = initState;
    }
}
