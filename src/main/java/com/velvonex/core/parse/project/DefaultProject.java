/*
 * Sends login and pay through the inherited channel and reports their results to the game's
 * listeners, saving a tracking event at each step. A channel login gives the game the authorize
 * code, or else the channel's failure code and message. When a channel pay succeeds, the order is
 * kept in OrderAction under the id the channel returned, so polling and queryOrder can find it. A
 * failed pay is told to the plug-ins and then to the game.
 */
package com.velvonex.core.parse.project;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.order.OrderAction;

/**
 * The Project of this app: login and pay go to the channel, and their results to the game's
 * listeners. An order the player goes on to pay is kept for the order queries.
 */
public class DefaultProject extends Project {

    @Override
    protected void realLogin() {
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.invokeChannelLogin());
        mChannel.login(new CallBackListener<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.channelLoginResult(1, ""));
                mLoginListener.onLoginSuccess(loginInfo.getAuthorizeCode());
            }

            @Override
            public void onFailure(int code, String message) {
                EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.channelLoginResult(0, message));
                mLoginListener.onLoginFail(code, message);
            }
        });
    }

    @Override
    public void pay(final Order order, final PayListener payListener) {
        Log.s(getClass().getSimpleName() + " pay, order is " + order);
        mChannel.pay(order, new PayListener() {
            @Override
            public void paySuccess(String orderId) {
                EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.callChannelPay(order.getProductId(), order.getCpOrderId(), orderId));
                // The order is kept before the game is told, so a query the game makes on its pay
                // answer already includes this order.
                OrderAction.getInstance().addOrder(orderId, order);
                payListener.paySuccess(orderId);
            }

            @Override
            public void payFail() {
                PluginManager.getInstance().onPayFail(mContext, order);
                payListener.payFail();
            }
        });
    }
}
