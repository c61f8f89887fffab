/*
 * Process-wide singleton holding two login flags. getInstance creates it lazily using
 * double-checked locking. isLogin reports logged in only while the login flag is set and the
 * logout flag is clear.
 */
package com.velvonex.base.utils;

public class StateManager {
    /**
     * volatile ensures the double-checked creation publishes a fully built instance to other
     * threads.
     */
    private volatile static StateManager mStateManager = null;


    private boolean isXcLogin = false;
    private boolean isXcLogout = false;


    private StateManager() {

    }

    public static StateManager getInstance() {
        if (mStateManager == null) {
            synchronized (StateManager.class) {
                if (mStateManager == null) {
                    mStateManager = new StateManager();
                }
            }
        }
        return mStateManager;
    }


    public synchronized void setLoginState(boolean isLogin) {
        isXcLogin = isLogin;
    }



    public synchronized boolean isLogin() {
        Log.d("StateManager isLogin:" + isXcLogin);
        Log.d("StateManager isXcLogout:" + isXcLogout);
        return isXcLogin && !isXcLogout;
    }



    public synchronized void setLogoutState(boolean xcLogout) {
        this.isXcLogout = xcLogout;
    }

}
