/*
 * Keeps the state of the current payment in one process-wide instance. pay records a tracking
 * event, stores the context, order and listener, builds a User from the caller's id and token, and
 * then opens a new PayDialog. Other pay classes read this state back through the getters; for
 * example, PayUtil notifies getOrderListener and dismisses getPayDialog. Each pay call overwrites
 * everything the previous call stored.
 */
package com.velvonex.plugin.pay.api;

import android.content.Context;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.plugin.pay.callback.OrderListener;
import com.velvonex.plugin.pay.ui.PayDialog;

public class PayPlugin {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final PayPlugin mPayPlugin = new PayPlugin();

    private Context mContext;

    private Order mOrder;

    private User mUser;

    private OrderListener mOrderListener;

    private PayDialog mPayDialog;

    private PayPlugin() {
    }

    public void pay(Context context, UserInfo userInfo, Order order, OrderListener orderListener) {

        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        Log.d(this + ":" + stackTraceElements[2].getMethodName());

        EventTrackingUtil.getInstance()
                .saveEvent(EventTrackingUtil.invokePay(order.getProductId(), order.getCpOrderId()));
        mOrderListener = orderListener;
        this.mContext = context;
        this.mOrder = order;

        // A fresh User is built on each call and holds only the caller's user id and access token.
        mUser = new User();
        mUser.setUserId(userInfo.getUserId());
        mUser.setAccessToken(userInfo.getAccessToken());

        showPayDialog();
    }


    public void onResume() {
    }

    private void showPayDialog() {
        mPayDialog = new PayDialog(mContext);
        mPayDialog.show();
    }


    public static PayPlugin getInstance() {
        return mPayPlugin;
    }

    public Order getOrder() {
        return mOrder;
    }

    public OrderListener getOrderListener() {
        return mOrderListener;
    }

    public PayDialog getPayDialog() {
        return mPayDialog;
    }

    public User getUser() {
        return mUser;
    }
}
