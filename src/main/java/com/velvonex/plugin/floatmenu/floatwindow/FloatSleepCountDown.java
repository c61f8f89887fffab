package com.velvonex.plugin.floatmenu.floatwindow;

import android.os.Handler;
import android.os.Looper;

/**
 * The countdown after which a float icon sleeps: it ticks once a second on the main thread and
 * finishes after the given number of seconds. start() begins it again from the full time.
 */
public class FloatSleepCountDown {

    /**
     * The first tick comes one second after start; each tick takes this much off the remaining
     * time.
     */
    private static final long TICK_MILLIS = 1000L;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final long mMillisInFuture;
    private long mMillisUntilFinished;
    private boolean isTicking;
    private OnSleepListener mOnSleepListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Taken off before the check, so onTick never sees 0. With 3 seconds, onTick gets 2000
            // and then 1000, and the third tick calls onFinish.
            mMillisUntilFinished -= TICK_MILLIS;
            if (mMillisUntilFinished <= 0) {
                isTicking = false;
                if (mOnSleepListener != null) {
                    mOnSleepListener.onFinish();
                }
                return;
            }
            if (mOnSleepListener != null) {
                mOnSleepListener.onTick(mMillisUntilFinished, isTicking);
            }
            // A listener may have stopped the countdown during its tick.
            if (isTicking) {
                mHandler.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    /**
     * @param seconds the countdown in seconds
     */
    public FloatSleepCountDown(int seconds) {
        // This is a long product. Zero or negative seconds still finish, on the first tick, one
        // second after start.
        mMillisInFuture = seconds * TICK_MILLIS;
    }

    public void setOnSleepListener(OnSleepListener onSleepListener) {
        mOnSleepListener = onSleepListener;
    }

    public void start() {
        // Cleared first so that a restart never leaves two ticks queued.
        mHandler.removeCallbacks(mTick);
        mMillisUntilFinished = mMillisInFuture;
        isTicking = true;
        mHandler.postDelayed(mTick, TICK_MILLIS);
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
        isTicking = false;
    }

    public interface OnSleepListener {
        void onTick(long millisUntilFinished, boolean isTicking);

        void onFinish();
    }
}
