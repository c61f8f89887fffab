/*
 * Forwards the host SDK's lifecycle callbacks (init, register, login, payment, gift purchase and
 * role level) to the AppLog and GameReportHelper reporting library. onInit configures and starts
 * AppLog, and the later handlers report through it. The regular handlers first pass RandomUtils
 * gates and checkAdIdIsNull before reporting. The onUnrealReport handlers report at once, with no
 * gates. Order money is divided by 100 with integer division and reported as CNY, so fractions are
 * truncated.
 */
package com.velvonex.plugin.toutiao;

import android.content.Context;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.plugin.BasePlugin;
import com.velvonex.base.plugin.RandomUtils;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;

import java.util.Map;

import org.json.JSONObject;

public class TouTiaoPlugin extends BasePlugin {
    @Override
    public void onInit(Context context) {
        // When this gate returns true, initSDK is skipped entirely, so AppLog.init and the
        // activation event never happen for this plugin.
        if (RandomUtils.whetherDeductionActiveEvent()) {
            return;
        }
        Log.d("TouTiao onInit");
        initSDK(context);
    }

    private void initSDK(Context context) {
        // The app id is stored in metadata as an integer and turned into a string because
        // InitConfig takes the id as text.
        String key = String.valueOf(MetaInfo.readIntValue("JH_TOUTIAO_AID"));
        String jhChannel = MetaInfo.readStrValue("JH_TOUTIAO_CHANNEL");
        InitConfig config = new InitConfig(key, jhChannel);
        config.setUriConfig(0);
        config.setImeiEnable(false);
        config.setAutoTrackEnabled(true);
        config.setLogEnable(true);
        AppLog.setEncryptAndCompress(true);
        config.setEnablePlay(true);
        //获取oaid
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(IOaidObserver.Oaid oaid) {
                // Reads the OAID AppLog loaded and the one stored earlier under "android_oaid",
                // then saves both as one tracking event. Any exception, such as a null oaid, is
                // only printed, so the callback never throws back into AppLog.
                try {
                    String toutiaoOAID = oaid.id;
                    String velvonexOAID = SharedPreferencesHelper.getString("android_oaid");
                    Log.s("toutiaoOAID is " + toutiaoOAID);
                    Log.s("velvonexOAID is " + velvonexOAID);
                    Map<String, Object> oaidInfo = EventTrackingUtil.uploadToutiaoAndVelvonexOaid(velvonexOAID, toutiaoOAID);
                    EventTrackingUtil.getInstance().saveEvent(oaidInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The observer above and BDConvert are both set up before AppLog.init on the next line,
        // keeping registration ahead of initialisation.
        BDConvert.getInstance().init(context, AppLog.getInstance());
        AppLog.init(context, config);
        // The activation event is saved through EventTrackingUtil right after init, independent of
        // whether the OAID callback has fired yet.
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.uploadActiveEvent("toutiao"));
    }

    /**
     * 注册事件
     */
    @Override
    public void onRegister(Context context, boolean isSuccess) {
        // If SDK-side upload is off, the backend reports instead and nothing is sent here. If the
        // deduction gate then hits, the method also returns before super.onRegister, so neither
        // the base class nor AppLog sees the registration.
        if (!RandomUtils.whetherSdkUploadEvent()) {
            Log.d("TouTiao onRegister, 后端决定上报");
            return;
        }
        if (RandomUtils.whetherDeductionRegisterEvent()) {
            return;
        }
        Log.d("TouTiao onRegister");
        super.onRegister(context, isSuccess);
        // checkAdIdIsNull comes from BasePlugin; the event is reported only when it returns false.
        if (!checkAdIdIsNull()) {
            GameReportHelper.onEventRegister("UNKNOWN", isSuccess);
        }
    }

    /**
     * 登录事件
     */
    @Override
    public void onLoginResponse(Context context, UserInfo userInfo) {
        // Unlike onRegister and onPaySuccess, login has no deduction gate, only the upload gate.
        if (!RandomUtils.whetherSdkUploadEvent()) {
            Log.d("TouTiao onLoginResponse, 后端决定上报");
            return;
        }
        super.onLoginResponse(context, userInfo);
        Log.d("TouTiao onLogin");
        if (!checkAdIdIsNull()) {
            GameReportHelper.onEventLogin("UNKNOWN", true);
        }
    }

    /**
     * 充值成功
     */
    @Override
    public void onPaySuccess(Context context, Order order) {
        if (!RandomUtils.whetherSdkUploadEvent()) {
            Log.d("TouTiao onPaySuccess, 后端决定上报");
            return;
        }
        if (RandomUtils.whetherDeductionPayEvent()) {
            return;
        }
        super.onPaySuccess(context, order);
        Log.d("TouTiao onPaySuccess, order is " + order);
        // Both the ad id and the order money are checked first, so only orders that pass
        // moneyIsNull are reported.
        if (!checkAdIdIsNull() && !moneyIsNull(order)) {
            Log.d("TouTiao onPaySuccess, send ");
            // Integer division: 1999 becomes 19 and 99 becomes 0, so the reported amount is whole
            // yuan rounded down.
            int money = order.getMoney() / 100;
            GameReportHelper.onEventPurchase(order.getProductDescription(), order.getProductName(),
                    order.getProductId(), order.getProductCount(), "unknown", "CNY", true, money);
        }
    }

    /**
     * 购买礼包
     */
    @Override
    public void onBuyGift(Order order) {
        // This path has no upload gate and no ad id check. The threshold of 100 keeps the divided
        // amount at least 1: for example, 250 reports 2, and 99 is not reported.
        if (order.getMoney() >= 100) {
            Log.d("TouTiao onBuyGift");
            GameReportHelper.onEventPurchase(order.getProductDescription(), order.getProductName(),
                    order.getProductId(), order.getProductCount(), "unknown", "CNY", true, order.getMoney() / 100);
        }
    }

    /**
     * 角色升级
     */
    @Override
    public void uploadRoleInfo(Context context, Role role, int eventCode) {
        if (!RandomUtils.whetherSdkUploadEvent()) {
            Log.d("TouTiao uploadRoleInfo, 后端决定上报");
            return;
        }
        if (!checkAdIdIsNull()) {
            Log.d("TouTiao 角色信息上报");
            // The role level arrives as a string. A null or non-numeric level makes parseInt
            // throw, and the catch then reports level -1 instead.
            try {
                int level = Integer.parseInt(role.getRoleLevel());
                GameReportHelper.onEventUpdateLevel(level);
            } catch (Exception e) {
                e.printStackTrace();
                GameReportHelper.onEventUpdateLevel(-1);
            }
        }
    }

    @Override
    public void onUnrealReportLoginResponse(Context context) {
        // No upload, deduction or ad id gates apply here; the login is always reported.
        super.onUnrealReportLoginResponse(context);
        Log.d("TouTiao onUnrealReportLoginResponse");
        GameReportHelper.onEventLogin("UNKNOWN", true);
    }

    @Override
    public void onUnrealReportPaySuccess(Context context, JSONObject payParameter) {
        try {
            Log.d("TouTiao onUnrealReportPaySuccess");
            // optInt and optString fall back to 0 and an empty string for missing keys, so an
            // incomplete payload still reports, with zero money or empty product fields. A null
            // payParameter throws and is only logged by the catch.
            final int money = payParameter.optInt("money");
            final String productDesc = payParameter.optString("product_des");
            final String productName = payParameter.optString("product_name");
            final String productId = payParameter.optString("product_id");
            final int productCount = payParameter.optInt("product_count");
            super.onUnrealReportPaySuccess(context, payParameter);
            // Same truncating division as onPaySuccess, for example 500 becomes 5.
            int moneyValue = money / 100;
            GameReportHelper.onEventPurchase(productDesc, productName, productId, productCount, "unknown", "CNY", true, moneyValue);
            Log.d("TouTiao onUnrealReportPaySuccess success");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TouTiao onUnrealReportPaySuccess exception " + e.getMessage());
        }
    }

    @Override
    public void onUnrealReportRegister(Context context, boolean isSuccess) {
        // Reports unconditionally and passes isSuccess through, unlike onRegister, which is gated.
        super.onUnrealReportRegister(context, isSuccess);
        Log.d("TouTiao onUnrealReportRegister");
        GameReportHelper.onEventRegister("UNKNOWN", isSuccess);
    }

    @Override
    public void onUnrealReportRoleInfo(Context context, int roleLevel) {
        Log.d("TouTiao onUnrealReportRoleInfo");
        // The level is passed through unchanged, with no parsing and no -1 fallback.
        GameReportHelper.onEventUpdateLevel(roleLevel);
    }

    @Override
    public void onUnrealReportTrackEvent(String eventName, JSONObject actionParam) {
        // actionParam must be non-null, because its toString is called for the log before
        // AppLog.onEventV3.
        Log.d("TouTiao onUnrealReportTrackEvent,eventName:" + eventName + " ,actionParam:" + actionParam.toString());
        AppLog.onEventV3(eventName, actionParam);
    }
}
