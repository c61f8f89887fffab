/*
 * Hands a payment URL from the web page to the WeChat or Alipay app through an ACTION_VIEW intent.
 * Both paths first report the order id held by PayJsImpl to the OrderListener stored in PayPlugin.
 * When the target app is installed, they dismiss the current payment dialog. On failure, they
 * record a FAIL pay-result tracking event and show a long toast.
 */
package com.velvonex.plugin.pay.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velvonex.base.statistics.EventConstants;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.webview.PayJsImpl;

public class PayUtil {

    private static final String NO_INSTALL_WECHAT_TIPS = "请先安装微信客户端";

    private static final String NO_INSTALL_ALIPAY_TIPS = "未安装支付宝,请下载安装";

    static PayUtil payUtil;

    private PayUtil() {

    }

    /**
     * Created on the first call and reused after that.
     */
    public static PayUtil getInstance() {
        if (payUtil == null) {
            payUtil = new PayUtil();
        }

        return payUtil;
    }

    public void wechatPay(Context context, String url) {
        Log.s("wechatPay url is " + url);
        try {
            // The listener is notified before the install check, so onPay fires even when WeChat
            // is missing.
            PayPlugin.getInstance().getOrderListener().onPay(PayJsImpl.getVelvonexOrderId());
            if (CommonUtils.isInstalledApp("com.tencent.mm")) {
                // The dialog is dismissed before the intent starts; no dialog exists if pay has
                // never run.
                if (PayPlugin.getInstance().getPayDialog() != null) {
                    PayPlugin.getInstance().getPayDialog().dismiss();
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                // NEW_TASK lets the launch work when the context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                wechatPayFailEvent(PayJsImpl.getVelvonexOrderId(), NO_INSTALL_WECHAT_TIPS);
                ToastUtil.getInstance(context).showLongToast(NO_INSTALL_WECHAT_TIPS);
            }

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // No activity could handle the URL, which is reported the same way as WeChat not being
            // installed.
            wechatPayFailEvent(PayJsImpl.getVelvonexOrderId(), NO_INSTALL_WECHAT_TIPS);
            ToastUtil.getInstance(context).showLongToast(NO_INSTALL_WECHAT_TIPS);
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure shows a different message that suggests paying with Alipay
            // instead.
            wechatPayFailEvent(PayJsImpl.getVelvonexOrderId(), "微信支付异常，请使用支付宝支付");
            ToastUtil.getInstance(context).showLongToast("微信支付异常，请使用支付宝支付");
        }
    }


    private void wechatPayFailEvent(String orderId, String errorContent) {
        EventTrackingUtil.getInstance()
                .saveEvent(EventTrackingUtil.xcPayResult(EventConstants.FAIL,
                        orderId, errorContent));
    }


    public void aliPay(Context context, String url) {
        Log.s("aliPay url is " + url);
        try {
            // Here the intent starts before the install check. The check then only decides between
            // dismissing the dialog and recording a failure with a toast. An exception from the
            // launch lands in the catch.
            PayPlugin.getInstance().getOrderListener().onPay(PayJsImpl.getVelvonexOrderId());
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            if (CommonUtils.isInstalledApp("com.eg.android.AlipayGphone")) {
                if (PayPlugin.getInstance().getPayDialog() != null) {
                    PayPlugin.getInstance().getPayDialog().dismiss();
                }
            } else {
                aliPayFailEvent();
                ToastUtil.getInstance(context).showLongToast(NO_INSTALL_ALIPAY_TIPS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            aliPayFailEvent();
            ToastUtil.getInstance(context).showLongToast(NO_INSTALL_ALIPAY_TIPS);
        }

    }

    /**
     * Reads the order id from PayJsImpl at the time of the call, with the fixed not-installed
     * message as the error text.
     */
    private void aliPayFailEvent() {
        EventTrackingUtil.getInstance()
                .saveEvent(EventTrackingUtil.xcPayResult(EventConstants.FAIL,
                        PayJsImpl.getVelvonexOrderId(), NO_INSTALL_ALIPAY_TIPS));
    }

}
