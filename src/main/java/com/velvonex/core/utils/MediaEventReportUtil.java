/*
 * Polls the server for media events on a timer and passes each returned event to the matching
 * PluginManager report call. scheduleReportData reads the interval and type from the stored
 * statistics config and starts a timer only when the type is 1. The first poll comes after two
 * seconds and later polls follow at the configured interval. Each poll sends an HTTP request, and
 * the callback walks the returned list, dispatching on event_name. stopReportData cancels the
 * timer, and scheduleReportData calls it first, so a new schedule replaces any earlier timer.
 */
package com.velvonex.core.utils;

import android.text.TextUtils;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 渠道数据回传
 */
public class MediaEventReportUtil {

    private static MediaEventReportUtil instance;
    /**
     * Non-null only while reporting is scheduled; cleared by stopReportData.
     */
    private Timer mTimer;

    public static MediaEventReportUtil getInstance() {
        if (instance == null) {
            instance = new MediaEventReportUtil();
        }
        return instance;
    }

    private MediaEventReportUtil() {
    }

    /**
     * 获取媒体回传数据
     */
    private void reportData() {
        Log.d("MediaEventReportUtil reportData");
        HttpHelperUtils.uploadAppCallback(new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                // Results with any status other than 1 are ignored without logging.
                if (result.getStatusCode() == 1) {
                    try {
                        JSONObject data = result.getData();
                        Log.d("MediaEventReportUtil uploadAppCallback," + data.toString());

                        // optJSONArray gives null for a missing or non-array list, so such a
                        // response reports nothing.
                        JSONArray list = data.optJSONArray("list");
                        if (list != null && list.length() > 0) {
                            for (int i = 0; i < list.length(); i++) {
                                // getJSONObject throws for an entry that is not an object; the
                                // outer catch then drops all the entries after it.
                                JSONObject listInfo = list.getJSONObject(i);
                                // A missing name becomes an empty string, which matches no branch,
                                // so unknown events are skipped.
                                String eventName = listInfo.optString("event_name");
                                //充值上报
                                if ("onEventPurchase".equals(eventName)) {
                                    try {
                                        String eventParams = listInfo.optString("event_params");
                                        // event_params must be a string holding JSON text; an
                                        // empty one skips just this entry.
                                        if (TextUtils.isEmpty(eventParams)) {
                                            continue;
                                        }
                                        // Malformed JSON throws here and is caught per event, so
                                        // the other entries are still reported.
                                        JSONObject paySuccessObject = new JSONObject(eventParams);
                                        PluginManager.getInstance().onUnrealReportPaySuccess(AppManager.getInstance().getContext(), paySuccessObject);
                                        Log.d("MediaEventReportUtil uploadAppCallback onEventPurchase");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e("MediaEventReportUtil uploadAppCallback onEventPurchase:" + e);
                                    }
                                } else if ("onLoginResponse".equals(eventName)) {
                                    PluginManager.getInstance().onUnrealReportLoginResponse(AppManager.getInstance().getContext());
                                    Log.d("MediaEventReportUtil uploadAppCallback onLoginResponse");
                                } else if ("onRegister".equals(eventName)) {
                                    try {
                                        // optInt gives 0 when the value is missing or not numeric,
                                        // so registration is then reported as false; a value of 1
                                        // or "1" reports true.
                                        int eventParams = listInfo.optInt("event_params");
                                        PluginManager.getInstance().onUnrealReportRegister(AppManager.getInstance().getContext(),
                                                eventParams == 1);
                                        Log.d("MediaEventReportUtil uploadAppCallback onRegister");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e("MediaEventReportUtil uploadAppCallback onRegister:" + e);
                                    }
                                } else if ("onUpdateLevel".equals(eventName)) {
                                    try {
                                        int eventParams = listInfo.optInt("event_params");
                                        // A missing level is passed on as 0.
                                        PluginManager.getInstance().onUnrealReportRoleInfo(AppManager.getInstance().getContext(), eventParams);
                                        Log.d("MediaEventReportUtil uploadAppCallback onUnrealReportRoleInfo");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e("MediaEventReportUtil uploadAppCallback onUpdateLevel:" + e);
                                    }
                                } else if ("onTrackEvent".equals(eventName)) {
                                    try {
                                        String eventParams = listInfo.optString("event_params");
                                        if (TextUtils.isEmpty(eventParams)) {
                                            continue;
                                        }
                                        JSONObject trackEventObject = new JSONObject(eventParams);
                                        String trackName = trackEventObject.optString("track_name");
                                        // A track_params that is absent or not an object is
                                        // replaced by an empty object, so the plugin never gets
                                        // null.
                                        JSONObject trackParams = trackEventObject.optJSONObject("track_params");
                                        if (trackParams == null) {
                                            trackParams = new JSONObject();
                                        }
                                        PluginManager.getInstance().onUnrealReportTrackEvent(trackName, trackParams);
                                        Log.d("MediaEventReportUtil uploadAppCallback onTrackEvent");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e("MediaEventReportUtil uploadAppCallback onTrackEvent:" + e);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("MediaEventReportUtil uploadAppCallback:" + e);
                    }
                }
            }
        });
    }

    //开始回传平台的数据
    public void scheduleReportData() {
        // Cancelling first keeps repeated calls from stacking timers that would each poll.
        stopReportData();
        try {
            //回传间隔，单位s
            int reportInterval = SharedPreferencesHelper.getObject(ConfigInfo.SDKStatisticsInfo.class).getReportInterval();
            int reportType = SharedPreferencesHelper.getObject(ConfigInfo.SDKStatisticsInfo.class).getReportType();
            Log.d("MediaEventReportUtil scheduleReportData, reportType is " + reportType + " , reportInterval is " + reportInterval);
            // Any type other than 1 leaves reporting off, since the earlier stop has already
            // cancelled the timer.
            if (reportType != 1) {
                return;
            }

            // false makes the timer thread non-daemon.
            mTimer = new Timer(false);
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    reportData();
                }
            }, 2 * 1000L, reportInterval * 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //停止
    public void stopReportData() {
        try {
            if (mTimer != null) {
                Log.d("MediaEventReportUtil stopReportData");
                // A cancelled Timer cannot be scheduled again, so the field is cleared and
                // scheduleReportData builds a new one.
                mTimer.cancel();
                mTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
