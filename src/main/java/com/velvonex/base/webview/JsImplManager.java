package com.velvonex.base.webview;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the objects that want to hear from the page bridges (the logout and coupon listeners of
 * the signed-in user).
 */
public class JsImplManager {

    /**
     * Volatile, so the double-checked creation below publishes a fully built instance.
     */
    private static volatile JsImplManager mInstance;
    private final List<Object> mSubscribers = new ArrayList<>();

    private JsImplManager() {
    }

    public static JsImplManager getInstance() {
        if (mInstance == null) {
            synchronized (JsImplManager.class) {
                if (mInstance == null) {
                    mInstance = new JsImplManager();
                }
            }
        }
        return mInstance;
    }

    public synchronized void subscribe(Object subscriber) {
        // Null and already present subscribers are ignored, so one unSubscribe undoes one
        // subscribe.
        if (subscriber != null && !mSubscribers.contains(subscriber)) {
            mSubscribers.add(subscriber);
        }
    }

    public synchronized void unSubscribe(Object subscriber) {
        // Removing a subscriber that is not present does nothing.
        mSubscribers.remove(subscriber);
    }
}
