/*
 * Decides once at startup which flow switch applies and answers the login and payment switch
 * queries from that stored flag. setSwitchSDKFlag has to run before the query methods, and each
 * query also repeats the manifest code check in MetaInfo.
 */
package com.velvonex.base.utils;

import com.velvonex.base.bean.ConfigInfo;

/**
 * 功能描述：用于判断管理SDK流程识别
 */
public class SDKJudgeUtils {

    private SDKJudgeUtils() {
    }

    private static final int NO_SWITCH = 0;//初始化值
    //切换登录(同时包含支付)
    private static final int SWITCH_LOGIN_AND_PAY = 1;
    //切换支付
    private static final int SWITCH_PAY = 2;

    /**
     * Stays NO_SWITCH until setSwitchSDKFlag picks a mode. It is never reset, so a later call that
     * finds no switch keeps the earlier value.
     */
    private static int switchFlag = NO_SWITCH;

    /**
     * 在初始化时判断流程状态
     */
    public static void setSwitchSDKFlag() {

        // The stored login preference takes precedence over the saved SwitchInfo, because the
        // login switch also covers payment.
        boolean isXCCanLogin = SharedPreferencesHelper.getBoolean("IS_USE_XC_LOGIN");
        if (isXCCanLogin) {
            switchFlag = SWITCH_LOGIN_AND_PAY;
            return;
        }

        ConfigInfo.SwitchInfo mSwitchInfo = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class);
        if (mSwitchInfo == null) {
            return;
        }

        boolean whetherSwitchXingChenPayInfo = mSwitchInfo.getWhetherUseXingchenPay();
        if (whetherSwitchXingChenPayInfo) {
            switchFlag = SWITCH_PAY;
        }
    }

    private static boolean hasXcCode() {
        return MetaInfo.hasXingchenCode();
    }

    /**
     * 判断是否切换兴辰登录
     *
     * @return 返回是否切换兴辰登录
     */
    public static boolean whetherSwitchXingchenLogin() {
        Log.s("whetherSwitchXingchenLogin switchFlag is " + switchFlag + " ,switch_login_and_pay is " + SWITCH_LOGIN_AND_PAY);
        return switchFlag == SWITCH_LOGIN_AND_PAY && hasXcCode();
    }

    /**
     * 判断是否切换兴辰支付
     *
     * @return 返回是否切换兴辰支付
     */

    public static boolean whetherSwitchXingchenPay() {
        Log.s("whetherSwitchXingchenPay switchFlag is " + switchFlag + " ,switch_pay is " + SWITCH_PAY);
        // Payment switches either on its own flag or whenever the login switch applies.
        return (switchFlag == SWITCH_PAY && hasXcCode()) || whetherSwitchXingchenLogin();
    }


}
