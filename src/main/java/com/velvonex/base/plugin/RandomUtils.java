/*
 * Probability helpers that decide, from percentages kept in the stored SDKStatisticsInfo, whether
 * an event is deducted, and that read the report type. Register and pay deduction first draw the
 * active-event chance and only draw their own percentage when that draw fails.
 */
package com.velvonex.base.plugin;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;

import java.util.Random;

//随机工具类
public class RandomUtils {

    /**
     * 取 0~100 的随机数，小于给定值时返回 true
     */
    public static boolean getProbabilityResult(int reportDeduction) {
        Random random = new Random();
        // nextInt(101) yields 0 to 100 inclusive, so a value of 30 gives true on 30 of 101
        // outcomes (about 29.7%); 0 or less is never true, and 101 or more is always true.
        int randomNum = random.nextInt(101);
        if (randomNum < reportDeduction) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否激活事件扣量
     */
    public static boolean whetherDeductionActiveEvent() {
        return getProbabilityResult(SharedPreferencesHelper.getObject(ConfigInfo.SDKStatisticsInfo.class).getActiveReportDeduction());
    }

    /**
     *是否注册事件扣量
     */
    public static boolean whetherDeductionRegisterEvent() {
        // The two draws are independent: with active 10 and register 20, the result is false with
        // chance (91/101)*(81/101), so it is true about 27.7% of the time.
        return whetherDeductionActiveEvent() || getProbabilityResult(SharedPreferencesHelper.getObject(ConfigInfo.SDKStatisticsInfo.class).getRegisterReportDeduction());
    }

    /**
     * 是否支付事件扣量
     */
    public static boolean whetherDeductionPayEvent() {
        return whetherDeductionActiveEvent() || getProbabilityResult(SharedPreferencesHelper.getObject(ConfigInfo.SDKStatisticsInfo.class).getPayReportDeduction());
    }

    /**
     * 是否SDK上报事件
     */
    public static boolean whetherSdkUploadEvent() {
        // True only when the stored report type equals 0.
        return SharedPreferencesHelper.getObject(ConfigInfo.SDKStatisticsInfo.class).getReportType() == 0;
    }
}
