/*
 * Tracks the orders the player went on to pay and asks the server for their status until each is
 * paid. addOrder puts an order in mOrders and a poll count of 0 in mPolled. startPolling runs a
 * daemon timer that, on each tick, queries the orders still under the polling limit, and
 * queryOrder queries every kept order at once. A paid status removes the order from both maps and
 * tells the plug-ins. stopPolling clears both maps.
 */
package com.velvonex.core.order;

import android.content.Context;
import android.text.TextUtils;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The orders the player went on to pay, until the server says they are paid: polled every
 * order_polling interval seconds, each at most order_polling times, and queried when the game has
 * its pay answer. A paid order is told to the plug-ins.
 */
public class OrderAction {

    private static final OrderAction INSTANCE = new OrderAction();
    /**
     * Insertion-ordered and keyed by the order id from the channel's pay success; mPolled holds
     * the same keys with the number of polls each has had.
     */
    private final Map<String, Order> mOrders = new LinkedHashMap<>();
    private final Map<String, Integer> mPolled = new LinkedHashMap<>();
    private Context mContext;
    private UserInfo mUserInfo;
    private Timer mTimer;

    private OrderAction() {
    }

    public static OrderAction getInstance() {
        return INSTANCE;
    }

    public synchronized void addOrder(String orderId, Order order) {
        // A null or empty id is dropped, since the server is queried by id. Adding an id again
        // replaces its order and resets its poll count to 0.
        if (!TextUtils.isEmpty(orderId)) {
            mOrders.put(orderId, order);
            mPolled.put(orderId, 0);
        }
    }

    public synchronized void startPolling(Context context, UserInfo userInfo) {
        // A new start replaces any running timer; the context and user info are kept for the
        // timer's queries.
        stopTimer();
        mContext = context;
        mUserInfo = userInfo;
        ConfigInfo.PayConfigInfo config = SharedPreferencesHelper.getObject(ConfigInfo.PayConfigInfo.class);
        final int times = config.getOrderPollingTimes();
        long interval = config.getOrderPollingInterval() * 1000L;
        // Zero or negative settings turn polling off, and orders are then only queried through
        // queryOrder. For example, times 3 and interval 5 query an order kept from the start at 5,
        // 10 and 15 s, then no more.
        if (times <= 0 || interval <= 0) {
            return;
        }
        mTimer = new Timer(true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Counts are raised under the lock, but the request is sent outside it; an order
                // whose count has reached times is skipped.
                List<String> due = new ArrayList<>();
                synchronized (OrderAction.this) {
                    for (Map.Entry<String, Integer> entry : mPolled.entrySet()) {
                        if (entry.getValue() < times) {
                            entry.setValue(entry.getValue() + 1);
                            due.add(entry.getKey());
                        }
                    }
                }
                query(mContext, mUserInfo.getAccessToken(), due, "polling");
            }
        }, interval, interval);
    }

    /**
     * Stops the polling and forgets the orders: they belong to the user who logs out.
     */
    public synchronized void stopPolling() {
        stopTimer();
        mOrders.clear();
        mPolled.clear();
    }

    public void queryOrder(Context context, String accessToken) {
        List<String> orderIds;
        synchronized (this) {
            orderIds = new ArrayList<>(mOrders.keySet());
        }
        // Every kept order is queried whatever its poll count, and the count is left as it is.
        query(context, accessToken, orderIds, "cp");
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void query(final Context context, String accessToken, List<String> orderIds, String from) {
        // No ids means no tracking event and no request.
        if (orderIds.isEmpty()) {
            return;
        }
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcQueryOrderStatus(from, orderIds));
        HttpHelperUtils.getOrderStatus(accessToken, orderIds, new HttpCallBack<JSONArray>() {
            @Override
            public void onFinished(ResponseResult<JSONArray> result) {
                JSONArray orders = result.getData();
                // A failed answer only logs; the orders stay kept for later polls or queries.
                if (result.getStatusCode() != 1 || orders == null) {
                    Log.e("queryOrder fail: " + result.getMessage());
                    return;
                }
                for (int i = 0; i < orders.length(); i++) {
                    JSONObject order = orders.optJSONObject(i);
                    // Only status 1 counts as paid; its number is the id that addOrder keyed.
                    if (order != null && order.optInt("status") == 1) {
                        paid(context, order.optString("number"));
                    }
                }
            }
        });
    }

    private void paid(Context context, String orderId) {
        Order order;
        synchronized (this) {
            // The order is removed under the lock, so when two answers report the same order only
            // the first finds it and tells the plug-ins.
            order = mOrders.remove(orderId);
            mPolled.remove(orderId);
        }
        if (order != null) {
            Log.d("order paid: " + orderId);
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onCpQueryOrderSuccess(orderId));
            PluginManager.getInstance().onPaySuccess(context, order);
        }
    }
}
