/*
 * Stand-in for the one-key login SDK (com.chuanglan.shanyan_sdk), which no registry serves: a
 * sign-in service, not rebuilt. It answers as a device with no carrier network would, and calls
 * back at once on the calling thread:
 * - init succeeds (1022);
 * - the phone number pre-fetch fails, unless a test's own call has given the carrier's number
 *   (setPhoneNumber), then it succeeds (1022);
 * - openLoginAuth reports the auth page open (1000) and keeps its listeners and custom views; while
 *   it is open a test's own call may press its login button (pressLoginButton: 1000 with
 *   {"token":"onekey:<phone>"}, the token form the vendor server stand-in takes) or click a custom
 *   view (clickCustomView). The page draws nothing.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONObject;

public class OneKeyLoginManager {

    /** Init and pre-fetch success. */
    private static final int CODE_OK = 1022;
    /** Auth page open, and login success. */
    private static final int CODE_AUTH_OK = 1000;
    private static final int CODE_FAIL = 1023;

    private static OneKeyLoginManager instance;

    private Context context;
    private String phoneNumber;
    private ShanYanUIConfig portraitConfig;
    private ShanYanUIConfig landscapeConfig;
    private ShanYanUIConfig shownConfig;
    private OneKeyLoginListener loginListener;

    public static synchronized OneKeyLoginManager getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginManager();
        }
        return instance;
    }

    /**
     * Ignored here; the SDK turns its debug logging on with it.
     */
    public void setDebug(boolean debug) {
    }

    public void init(Context context, String appId, InitListener listener) {
        this.context = context;
        listener.getInitStatus(CODE_OK, "init ok, appId " + appId);
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (context == null || phoneNumber == null) {
            listener.getPhoneInfoStatus(CODE_FAIL, "no carrier network, no phone number to pre-fetch");
        } else {
            listener.getPhoneInfoStatus(CODE_OK, "pre-fetch ok");
        }
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        portraitConfig = portrait;
        landscapeConfig = landscape;
    }

    /**
     * finishOnLogin is ignored: the page stays open after a login press until finishAuthActivity,
     * unlike the SDK, which closes it itself when this is true.
     */
    public void openLoginAuth(boolean finishOnLogin, OpenLoginAuthListener openListener,
                              OneKeyLoginListener loginListener) {
        boolean landscape = context != null && context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        shownConfig = landscape ? landscapeConfig : portraitConfig;
        this.loginListener = loginListener;
        openListener.getOpenLoginAuthStatus(CODE_AUTH_OK, "auth page open");
    }

    public void finishAuthActivity() {
        shownConfig = null;
        loginListener = null;
    }

    /** The page shows no loading spinner here. */
    public void setLoadingVisibility(boolean visible) {
    }

    /** Test hook: the number the carrier gives this device; null (the default) is no carrier. */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** Test hook: whether the auth page is open. */
    public boolean isAuthPageOpen() {
        return loginListener != null;
    }

    /** Test hook: presses the auth page's login button. */
    public void pressLoginButton() {
        if (loginListener == null) {
            throw new IllegalStateException("the auth page is not open");
        }
        if (phoneNumber == null) {
            loginListener.getOneKeyLoginStatus(CODE_FAIL, "no carrier network, no token");
        } else {
            loginListener.getOneKeyLoginStatus(CODE_AUTH_OK,
                    "{\"token\":" + JSONObject.quote("onekey:" + phoneNumber) + "}");
        }
    }

    /** Test hook: clicks the auth page's custom view at this index, as its config added them. */
    public void clickCustomView(int index) {
        if (shownConfig == null) {
            throw new IllegalStateException("the auth page is not open");
        }
        View view = shownConfig.getCustomViews().get(index);
        shownConfig.getCustomInterface(view).onClick(view.getContext(), view);
    }
}
