/*
 * Base class for third-party platform plugins: a set of lifecycle and event callbacks that
 * subclasses override, most of them doing nothing by default. PluginManager builds each instance
 * from its config bean, calls initPlugin once and then fans every callback out to all loaded
 * plugins. The register, login and pay hooks report by default through EventTrackingUtil. They
 * take a platform tag from the plugin name by splitting on underscore and using the second piece,
 * so they need mPluginBean to be set.
 */
package com.velvonex.base.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.statistics.EventConstants;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.PackageInfo;

import org.json.JSONObject;

/**
 * Description：三方平台插件的基类
 * 目前接口不满足，支持自己添加。
 */
public class BasePlugin {

    /**
     * The Plugin config information that exist in assets/xc_jh_sdk/plugin_config.json
     */
    PluginBeanList.PluginBean mPluginBean;//插件的配置情况

    /**
     * Whether the plugin has been initialized
     */
    private boolean hasInit;

    /**
     * Runs under the instance lock, so a second or concurrent call returns at once; the only
     * effect is setting the flag.
     */
    synchronized void initPlugin() {
        if (hasInit) return;
        hasInit = true;

    }

    @Override
    public String toString() {
        return "Plugin{" +
                "pluginMessage=" + mPluginBean +
                ", hasInited=" + hasInit +
                '}';
    }


    /***************************
     * 以下为各生命周期及事件的回调，目前接口不满足，支持自己添加
     */

    public void onApplicationOnCreate(Context context) {

    }

    /**
     * Default does nothing; PluginManager calls this synchronously during loading, before any
     * statistics config has been fetched.
     */
    public void onApplicationBdOnCreate(Context context) {

    }

    public void onCreate(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onDestroy(Context context) {
    }

    public void onInit(Context context) {

    }

    /**
     * True when the ad id is null or empty, or is the literal string "0"; PackageInfo.getAdId() is
     * read twice.
     */
    public boolean checkAdIdIsNull() {
        return TextUtils.isEmpty(PackageInfo.getAdId()) || "0".equals(PackageInfo.getAdId());
    }

    /**
     * Zero and negative amounts count as missing; order must not be null.
     */
    public boolean moneyIsNull(Order order) {
        return order.getMoney() <= 0;
    }

    /**
     * Success maps to status 1 and failure to 0; the tag for "plugin_msa" is "msa", and a name
     * without an underscore throws ArrayIndexOutOfBoundsException.
     */
    public void onRegister(Context context, boolean success) {
        // 上报注册事件
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.uploadRegisterEvent(mPluginBean.getPluginName().split("_")[1], success ? 1 : 0));
    }

    /**
     * userInfo is not used by the default body; only the platform tag is reported.
     */
    public void onLoginResponse(Context context, UserInfo userInfo) {
        // 上报登录事件
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.uploadLoginEvent(mPluginBean.getPluginName().split("_")[1]));
    }

    /**
     * Reports with EventConstants.SUCCEED, the same tag rule as onRegister, and the whole order.
     */
    public void onPaySuccess(Context context, Order order) {
        // 自己上报的SDK充值
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.uploadPayEvent(EventConstants.SUCCEED, mPluginBean.getPluginName().split("_")[1], order));
    }

    /**
     * Default does nothing; subclasses that need gift tracking override it.
     */
    public void onBuyGift(Order order) {
        // 自己上报的SDK购买礼包
    }

    /**
     * Mirrors onPaySuccess but reports EventConstants.FAIL.
     */
    public void onPayFail(Context context, Order order) {
        // 自己上报的SDK支付失败
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.uploadPayEvent(EventConstants.FAIL, mPluginBean.getPluginName().split("_")[1], order));
    }

    public void onExit(Context context) {
    }

    /**
     * Default does nothing; actionType is passed through from PluginManager unchanged.
     */
    public void uploadRoleInfo(Context context, Role role, int actionType) {

    }

    /**
     * 通知统计上报内部已经上报
     */
    public void onUnrealReportRegister(Context context, boolean success) {
        // 上报注册事件
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.uploadRegisterEvent(mPluginBean.getPluginName().split("_")[1], success ? 1 : 0));
    }

    /**
     * 通知统计上报内部已经上报
     */
    public void onUnrealReportLoginResponse(Context context) {
        //上报登录事件
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.uploadLoginEvent(mPluginBean.getPluginName().split("_")[1]));
    }

    /**
     * 通知统计上报内部已经上报
     */
    public void onUnrealReportPaySuccess(Context context, JSONObject jsonObject) {

    }

    /**
     * 通知统计内部已经上报UnrealReportRoleInfo
     *
     * @param level 角色等级
     */
    public void onUnrealReportRoleInfo(Context context, int level) {

    }

    /**
     * 如果统计上报内部提供的接口满足不了。可以在这里我们自己处理
     */
    public void onUnrealReportTrackEvent(String eventName, JSONObject actionParam) {

    }
}
