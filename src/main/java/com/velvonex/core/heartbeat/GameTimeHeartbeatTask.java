/*
 * Sends the play-time heartbeat on a daemon timer. A start first cancels any running timer; then,
 * while the log switch's heartbeat flag is on, it schedules sendHeartbeat at once and again every
 * interval seconds. The user sent is the latest logged-in one from the database, or an empty User,
 * and it carries the token of the given user info. Both methods are synchronized on the one
 * instance, so a start and a stop never run at the same time.
 */
package com.velvonex.core.heartbeat;

import android.content.Context;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The play-time heartbeat of a minor: at once, then every interval seconds the user's details
 * give, while the activation's online log switch is on.
 */
public class GameTimeHeartbeatTask {

    private static final int DEFAULT_INTERVAL = 60;
    private static final GameTimeHeartbeatTask INSTANCE = new GameTimeHeartbeatTask();
    private Timer mTimer;

    private GameTimeHeartbeatTask() {
    }

    public static GameTimeHeartbeatTask getInstance() {
        return INSTANCE;
    }

    /**
     * @param isAdult   sent when not -1
     * @param cacheTime the total play time, sent when not -1
     */
    public synchronized void startGameTimeHeartBeat(final Context context, UserInfo userInfo, final int isAdult, final int cacheTime) {
        // Stopping first means a second start replaces the old timer rather than adding another
        // heartbeat, and a switched-off flag also ends a running one.
        stopGameTimeHeartbeat();
        if (!SharedPreferencesHelper.getObject(ConfigInfo.LogSwitchInfo.class).whetherSendHeartbeat()) {
            return;
        }
        User latest = UserDao.getInstance().getLatestLoginUser(0);
        final User user = latest == null ? new User() : latest;
        user.setAccessToken(userInfo.getAccessToken());
        // An interval of zero or less falls back to 60 s; for example, 0 gives a period of 60000
        // ms.
        int interval = user.getInterval() > 0 ? user.getInterval() : DEFAULT_INTERVAL;
        Log.d("startGameTimeHeartBeat every " + interval + " s");
        mTimer = new Timer(true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                HttpHelperUtils.sendHeartbeat(context, user, SharedPreferencesHelper.getString("USER_RANDOM"), isAdult, cacheTime);
            }
        }, 0, interval * 1000L);
    }

    public synchronized void stopGameTimeHeartbeat() {
        if (mTimer != null) {
            Log.d("stopGameTimeHeartbeat");
            mTimer.cancel();
            mTimer = null;
        }
    }
}
