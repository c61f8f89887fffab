/*
 * Runs the pay page's script calls: postMessage functions are dispatched by name, pay chains two
 * server requests and then hands the pay app's URL to PayUtil, and getOrderInfo reads the order
 * and user held by PayPlugin. The vendor order number from the first request is kept in a static
 * field, shared by every bridge instance and read back through getVelvonexOrderId. A failure in
 * either request is logged and toasted, and the chain stops there.
 */
package com.velvonex.plugin.pay.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.User;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.ui.PayDialog;
import com.velvonex.plugin.pay.ui.PayUtil;

import org.json.JSONObject;

/**
 * Bridge of the pay page. unionMessage.getOrderInfo() gives the page the order, its user and the
 * wallet saved by PayDialog; unionMessage.postMessage takes {"fun":"pay","data":{"type":1}}
 * (PayDialog.WECHAT or ALIPAY: the vendor order is created, placed for that type and the pay
 * app's URL handed to PayUtil), {"fun":"showTitle"} and {"fun":"hideTitle"} (the dialog's title
 * bar); other calls go to BaseJsImpl.
 */
public class PayJsImpl extends BaseJsImpl {

    /** The vendor's number of the order placed last, which PayUtil reports. */
    private static String sVelvonexOrderId = "";

    public PayJsImpl(Context context, BaseWebView webView) {
        super(context, webView);
    }

    /**
     * Empty until a pay call's first request succeeds; each later success overwrites it.
     */
    public static String getVelvonexOrderId() {
        return sVelvonexOrderId;
    }

    @Override
    protected void performFunction(String funName, JSONObject data) {
        switch (funName) {
            case "pay":
                // A missing data object passes type 0; a type that is neither WECHAT nor ALIPAY
                // still creates and places the order but opens no pay app.
                pay(data == null ? 0 : data.optInt("type"));
                break;
            case "showTitle":
                // Both title calls go to the dialog held by PayPlugin, not to this bridge's own
                // context.
                PayPlugin.getInstance().getPayDialog().showTitleView();
                break;
            case "hideTitle":
                PayPlugin.getInstance().getPayDialog().hideTitleView();
                break;
            default:
                super.performFunction(funName, data);
                break;
        }
    }

    /**
     * Called by the page to fill in the order; returns a JSON string with the order's fields, the
     * user's id and token, and the two wallet values PayDialog saved.
     */
    @JavascriptInterface
    public String getOrderInfo() {
        Log.d("getOrderInfo was called");
        Order order = PayPlugin.getInstance().getOrder();
        User user = PayPlugin.getInstance().getUser();
        JsonObject orderJson = new JsonObject();
        orderJson.addProperty("cp_order_id", order.getCpOrderId());
        orderJson.addProperty("product_id", order.getProductId());
        orderJson.addProperty("product_name", order.getProductName());
        orderJson.addProperty("product_description", order.getProductDescription());
        orderJson.addProperty("product_count", order.getProductCount());
        orderJson.addProperty("money", order.getMoney());
        orderJson.addProperty("user_id", user.getUserId());
        orderJson.addProperty("access_token", user.getAccessToken());
        orderJson.addProperty("wallet_status", SharedPreferencesHelper.getInt("wallet_status"));
        orderJson.addProperty("wallet_balance_money", SharedPreferencesHelper.getFloat("wallet_balance_money"));
        return orderJson.toString();
    }

    private void pay(final int payType) {
        final String accessToken = PayPlugin.getInstance().getUser().getAccessToken();
        // Creates the vendor order from PayPlugin's current order; the token is read once above
        // and reused for the second request.
        HttpHelperUtils.initOrder(mContext, PayPlugin.getInstance().getOrder(), -1, accessToken, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                // Any status other than 1 counts as a failure.
                if (result.getStatusCode() != 1) {
                    showMessage(result.getMessage());
                    return;
                }
                // The number under data.go is stored before the order is placed, so
                // getVelvonexOrderId already returns it while the second request is pending.
                sVelvonexOrderId = result.getData().optJSONObject("go").optString("number");
                HttpHelperUtils.getOrder(accessToken, payType, sVelvonexOrderId, -1, new HttpCallBack<JSONObject>() {
                    @Override
                    public void onFinished(ResponseResult<JSONObject> placed) {
                        if (placed.getStatusCode() != 1) {
                            showMessage(placed.getMessage());
                            return;
                        }
                        // The field named next holds the URL that PayUtil opens in the chosen pay
                        // app.
                        String url = placed.getData().optString("next");
                        if (payType == PayDialog.WECHAT) {
                            PayUtil.getInstance().wechatPay(mContext, url);
                        } else if (payType == PayDialog.ALIPAY) {
                            PayUtil.getInstance().aliPay(mContext, url);
                        }
                    }
                });
            }
        });
    }

    /**
     * Every failure is logged; the toast is skipped when the server gave no message.
     */
    private void showMessage(String message) {
        Log.e("pay onFail:" + message);
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.getInstance(mContext).showLongToast(message);
        }
    }
}
