package com.velvonex.base.widget.poplayer;

import android.content.Context;

import com.velvonex.base.utils.SharedPreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * How often the server lets one pop layer show: at most once a day (POP_LAYER_ONCE), once per
 * interval of value seconds (POP_LAYER_INTERVAL), or once a day on at most value days
 * (POP_LAYER_DAY). The shows are counted per pop layer id in the preferences.
 */
public class IntervalStrategy {

    private static final String KEY_TIME = "pop_layer_show_time_";
    private static final String KEY_DAYS = "pop_layer_show_days_";

    private final int mType;
    private final int mValue;
    private final int mPopLayerId;

    private IntervalStrategy(int type, int value, int popLayerId) {
        mType = type;
        mValue = value;
        mPopLayerId = popLayerId;
    }

    /**
     * @return null for any other type than the three above: the layer shows each time
     */
    public static IntervalStrategy create(int type, int value, int popLayerId) {
        if (type != PopLayerTask.POP_LAYER_ONCE && type != PopLayerTask.POP_LAYER_INTERVAL
                && type != PopLayerTask.POP_LAYER_DAY) {
            return null;
        }
        return new IntervalStrategy(type, value, popLayerId);
    }

    /**
     * @return true if the layer may show now; the show is then counted
     */
    public boolean judgeShow(Context context) {
        long now = System.currentTimeMillis();
        long last = SharedPreferencesHelper.getLong(KEY_TIME + mPopLayerId);
        int days = SharedPreferencesHelper.getInt(KEY_DAYS + mPopLayerId);
        boolean show;
        if (mType == PopLayerTask.POP_LAYER_INTERVAL) {
            // The interval is in seconds: a value of 3600 lets the layer show again an hour after
            // its last show. The long multiplication keeps a large value from overflowing int.
            show = now - last >= mValue * 1000L;
        } else {
            // Days are compared as yyyyMMdd in the device's time zone, so shows at 23:59 and 00:01
            // fall on different days. The day count grows with every show and is not reset here,
            // so POP_LAYER_DAY with a value of 3 allows shows on 3 days in all.
            show = !day(last).equals(day(now)) && (mType == PopLayerTask.POP_LAYER_ONCE || days < mValue);
        }
        if (show) {
            // A show is counted only when it is allowed; a refused check changes nothing.
            SharedPreferencesHelper.save(KEY_TIME + mPopLayerId, now);
            SharedPreferencesHelper.save(KEY_DAYS + mPopLayerId, days + 1);
        }
        return show;
    }

    private static String day(long time) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe. Locale.US keeps the
        // digits ASCII.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
    }
}
