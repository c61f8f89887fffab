/*
 * Keeps one ToastUtil whose context is replaced on each getInstance call, and shows toasts through
 * ThreadPoolUtil so callers can be on any thread.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts on the main thread with the application context.
 */
public class ToastUtil {

    private static ToastUtil mInstance;
    private Context mContext;

    private ToastUtil() {
    }

    public static synchronized ToastUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ToastUtil();
        }
        // Keeping the application context means the singleton holds no reference to an activity.
        mInstance.mContext = context.getApplicationContext();
        return mInstance;
    }

    public void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public void showShortToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    private void show(final String msg, final int duration) {
        // The context is read now, on the calling thread, so a getInstance call made before the
        // posted runnable runs doesn't change which context shows this toast.
        final Context context = mContext;
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }
}
