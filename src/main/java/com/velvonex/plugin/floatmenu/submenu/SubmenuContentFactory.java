/*
 * Builds the content view for one submenu tab. The tab's item code picks the concrete
 * SubmenuContentView subclass, and a few cases are set up from the tab data or the shared
 * SubmenuViewModel. Every result then gets the view model and has initView called before it is
 * returned. For the account and gift tabs, the tab's extend field is read as Base64 text holding
 * JSON, and a URL is taken from it.
 */
package com.velvonex.plugin.floatmenu.submenu;

import android.content.Context;
import android.text.TextUtils;

import com.velvonex.base.bean.FloatSubmenuData;
import com.velvonex.base.utils.Base64;
import com.velvonex.plugin.floatmenu.submenu.account.SubmenuAccountView;
import com.velvonex.plugin.floatmenu.submenu.coupon.SubmenuCouponView;
import com.velvonex.plugin.floatmenu.submenu.customer.SubmenuCustomerView;
import com.velvonex.plugin.floatmenu.submenu.faq.SubmenuFAQView;
import com.velvonex.plugin.floatmenu.submenu.gift.SubmenuGiftView;
import com.velvonex.plugin.floatmenu.submenu.message.SubmenuMessageView;
import com.velvonex.plugin.floatmenu.submenu.moneycard.MoneyCardView;
import com.velvonex.plugin.floatmenu.submenu.redpacket.SubmenuRedPacketView;
import com.velvonex.plugin.floatmenu.submenu.vip.SubmenuVipView;
import com.velvonex.plugin.floatmenu.submenu.workorder.SubmenuWorkOrderView;
import com.velvonex.plugin.floatmenu.submenu.ylmall.YlMallView;

import org.json.JSONObject;

/**
 * 二级菜单工厂类，不同的二级菜单对应不同的View
 */
public class SubmenuContentFactory {
    /**
     * Codes without a case, such as PAGE_WELFARE (7) or any value outside 1 to 12, fall to the
     * default branch and get a SubmenuSimpleView. The caller receives a view whose web view
     * already exists, so show can be called at once.
     */
    public static SubmenuContentView create(FloatSubmenuData floatSubmenuData, Context context, SubmenuViewModel submenuViewModel) {
        SubmenuContentView submenuContentView;
        switch (floatSubmenuData.getItem()) {
            case SubmenuConfig.PAGE_ACCOUNT:
                SubmenuAccountView submenuAccountView = new SubmenuAccountView(context);
                submenuContentView = submenuAccountView;
                submenuAccountView.setVipUrl(submenuViewModel.getVipUrl());
                // Stays empty when extend is empty, has no delete_account object, or fails to
                // decode or parse. The empty string is still passed to the view.
                String deleteAccountUrl = "";
                try {
                    if (!TextUtils.isEmpty(floatSubmenuData.getExtend())) {
                        // new String(byte[]) decodes with the platform default charset.
                        String result = new String(Base64.decode(floatSubmenuData.getExtend()));
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject deleteAccount = jsonObject.optJSONObject("delete_account");
                        if (deleteAccount != null) {
                            deleteAccountUrl = deleteAccount.optString("url");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                submenuAccountView.setDeleteAccountUrl(deleteAccountUrl);
                break;
            case SubmenuConfig.PAGE_COUPONS:
                submenuContentView = new SubmenuCouponView(context);
                break;
            case SubmenuConfig.PAGE_GIFT:
                SubmenuGiftView submenuGiftView = new SubmenuGiftView(context);
                submenuContentView = submenuGiftView;
                submenuGiftView.setTitle(floatSubmenuData.getName());
                if (!TextUtils.isEmpty(floatSubmenuData.getExtend())) {
                    try {
                        byte[] bytes = Base64.decode(floatSubmenuData.getExtend());
                        String result = new String(bytes);
                        JSONObject object = new JSONObject(result);
                        // If my_gift is missing, optJSONObject returns null and the optString call
                        // throws. The catch swallows it, so no gift URL is set.
                        submenuGiftView.setMyGiftUrl(object.optJSONObject("my_gift").optString("url"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case SubmenuConfig.PAGE_MESSAGE:
                SubmenuMessageView messageView = new SubmenuMessageView(context);
                submenuContentView = messageView;
                // Message data is copied from the shared view model when the view is created; this
                // method pushes no later changes.
                messageView.setMsgData(submenuViewModel.getMsgData());
                break;
            case SubmenuConfig.PAGE_VIP:
                submenuContentView = new SubmenuVipView(context);
                break;
            case SubmenuConfig.PAGE_RED_ENVELOPE:
                submenuContentView = new SubmenuRedPacketView(context);
                break;
            case SubmenuConfig.PAGE_CUSTOMER_SERVICE:
                submenuContentView = new SubmenuCustomerView(context);
                break;
            case SubmenuConfig.PAGE_WORK_ORDER:
                submenuContentView = new SubmenuWorkOrderView(context);
                break;
            case SubmenuConfig.PAGE_FAQ:
                submenuContentView = new SubmenuFAQView(context);
                break;
            case SubmenuConfig.PAGE_MONEY_CARD:
                submenuContentView = new MoneyCardView(context);
                break;
            case SubmenuConfig.PAGE_YL_MALL:
                submenuContentView = new YlMallView(context);
                break;
            default:
                submenuContentView = new SubmenuSimpleView(context);
                break;
        }
        // setViewModel runs before initView, so the view model is already in place while initView
        // runs. initView creates the web view that getView returns and that show loads into.
        submenuContentView.setViewModel(submenuViewModel);
        submenuContentView.initView();
        return submenuContentView;
    }

}
