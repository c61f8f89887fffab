package com.velvonex.plugin.redenvelopefloat;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard shows or hides over an Activity: on each layout of its content, the
 * part of the window left visible is compared with the content's height, and a gap of more than a
 * quarter of it is taken for the keyboard.
 */
public class KeyboardStateObserver {

    private final View mContentView;
    private OnKeyboardVisibilityListener mListener;
    private boolean isKeyboardShown;

    /**
     * Each call makes a new observer with its own layout listener.
     */
    public static KeyboardStateObserver getKeyboardStateObserver(Activity activity) {
        return new KeyboardStateObserver(activity);
    }

    private KeyboardStateObserver(Activity activity) {
        mContentView = activity.findViewById(android.R.id.content);
        // This listener is never removed, so the observer works as long as the content view.
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboard();
            }
        });
    }

    private void checkKeyboard() {
        Rect visible = new Rect();
        mContentView.getWindowVisibleDisplayFrame(visible);
        int height = mContentView.getRootView().getHeight();
        // Example: a root 2000 px high with a visible bottom at 1200 gives 800 > 500, so the
        // keyboard counts as shown. A 120 px bar stays under the quarter.
        int keyboardHeight = height - visible.bottom;
        boolean shown = keyboardHeight > height / 4;
        // Only changes are reported. With no listener the state is not updated, so the first check
        // after a listener is set reports the current state.
        if (shown == isKeyboardShown || mListener == null) {
            return;
        }
        isKeyboardShown = shown;
        if (shown) {
            mListener.onKeyboardShow(keyboardHeight);
        } else {
            mListener.onKeyboardHide();
        }
    }

    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        mListener = listener;
    }

    public interface OnKeyboardVisibilityListener {
        void onKeyboardShow(int keyboardHeight);

        void onKeyboardHide();
    }
}
