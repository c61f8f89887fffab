/*
 * Puts a floating menu icon over the game Activity and manages it. showFloat loads menu data once
 * through FloatViewModel, or reuses the data it already holds, then shows the icon through
 * FloatIconManager. When the enable value is FLOAT_WINDOW_CUSTOM it also registers a gravity
 * listener, so that flipping the phone shows the icon if it is hidden, or hides it (directly or
 * after a tips dialog) if it is showing. showCoupon fetches fresh data and opens the coupon
 * submenu; showMoneyCard looks in the held data for the money-card submenu. destroy hides every
 * window, unregisters the sensor and clears the cached data, so the next showFloat fetches again.
 */
package com.velvonex.plugin.floatmenu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.velvonex.base.bean.FloatData;
import com.velvonex.base.bean.FloatMenuData;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.FloatRedDotManager;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.floatmenu.floatwindow.FlipTipsAnimationDialog;
import com.velvonex.plugin.floatmenu.floatwindow.FloatIconManager;
import com.velvonex.plugin.floatmenu.menu.FloatMenuManager;
import com.velvonex.plugin.floatmenu.submenu.SubmenuConfig;
import com.velvonex.plugin.floatmenu.submenu.SubmenuManager;

public class FloatViewManager {
    /**
     * These are compared with FloatData.getEnable(). CLOSE makes isFloatUnable true, any other
     * value lets the icon show, and only CUSTOM also turns on flip-to-toggle.
     */
    public static final int FLOAT_WINDOW_CLOSE = 0;
    public static final int FLOAT_WINDOW_OPEN = 1;
    public static final int FLOAT_WINDOW_CUSTOM = 2;
    /**
     * volatile is needed so the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile FloatViewManager mFloatViewManager = null;
    private Context mContext;
    /**
     * This is null until a fetch succeeds and again after destroy(); while it is null,
     * isFloatUnable returns true.
     */
    private FloatData mFloatData;
    private SensorManager mSensorManager;//感应器管理者
    private SensorEventListener mSensorEventListener;
    /**
     * It is set when the phone lies screen-down and cleared when a flip back screen-up is handled,
     * so one full flip gives one toggle.
     */
    private boolean secondHalfCircleFlag = false;
    /**
     * It is non-null only while a tips dialog is showing, which stops a second flip from stacking
     * another dialog.
     */
    private FlipTipsAnimationDialog mFlipTipsAnimationDialog;//悬浮窗翻转动画弹窗
    private FloatMenuListener mFloatMenuListener;

    /**
     * Double-checked lazy singleton: the first caller's context is kept until that Activity is
     * finishing or destroyed; then the next Activity given (the game recreated) takes its place.
     */
    public static FloatViewManager getInstance(Context context) {
        if (mFloatViewManager == null) {
            synchronized (FloatViewManager.class) {
                if (mFloatViewManager == null) {
                    mFloatViewManager = new FloatViewManager(context);
                }
            }
        } else if (context instanceof Activity && mFloatViewManager.mContext instanceof Activity
                && context != mFloatViewManager.mContext
                && (((Activity) mFloatViewManager.mContext).isFinishing() || ((Activity) mFloatViewManager.mContext).isDestroyed())) {
            mFloatViewManager.mContext = context;
        }

        return mFloatViewManager;
    }

    private FloatViewManager(Context context) {
        mContext = context;
    }

    /**
     * 显示悬浮窗图标
     */
    public void showFloat() {
        if (mFloatData == null) { //暂未请求网络数据
            // The callback only acts on status 1. On failure mFloatData stays null, so the next
            // showFloat tries the fetch again.
            FloatViewModel.getInstance().getData(mContext, new HttpCallBack<FloatData>() {
                @Override
                public void onFinished(ResponseResult<FloatData> result) {
                    if (result.getStatusCode() == 1) {
                        Log.d("showFloat getData success");
                        mFloatData = result.getData();
                        checkShowFloatIcon();
                    }
                }
            });
        } else {
            checkShowFloatIcon();
        }
    }

    /**
     * 显示悬浮窗
     */
    private void checkShowFloatIcon() {
        // Nothing is shown while data is missing or disabled, or while a submenu is already on
        // screen.
        if (isFloatUnable() || SubmenuManager.getInstance().isAdd()) {
            return;
        }

        Log.d("checkShowFloatIcon");
        //显示隐藏的浮标图标
        FloatIconManager.getInstance().init((Activity) mContext, mFloatData);
        FloatIconManager.getInstance().show();
        // Calling this again is harmless: the listener is created once and later calls return
        // early.
        registerSensorEventListener();
    }

    /**
     * 移除所有悬浮窗
     */
    public void destroy() {
        unRegisterSensorEventListener();
        FloatIconManager.getInstance().hide();
        FloatMenuManager.getInstance(mContext).hide();
        SubmenuManager.getInstance().hide();
        FloatRedDotManager.getInstance().stopGetData();
        //清理数据
        mFloatData = null;
        // The listener fields must be cleared, because registerSensorEventListener returns early
        // while mSensorEventListener is non-null and would never register again after a destroy.
        mSensorManager = null;
        mSensorEventListener = null;
        mFlipTipsAnimationDialog = null;
    }

    /**
     * 指定显示优惠券
     */
    public void showCoupon() {
        // Unlike showFloat, this always fetches, and it replaces mFloatData even when data is
        // already held.
        FloatViewModel.getInstance().getData(mContext, new HttpCallBack<FloatData>() {
            @Override
            public void onFinished(ResponseResult<FloatData> result) {
                if (result.getStatusCode() == 1) {
                    mFloatData = result.getData();
                    if (isFloatUnable()) {
                        return;
                    }
                    if (mFloatData.getContent() == null) {
                        return;
                    }
                    for (int i = 0; i < mFloatData.getContent().size(); i++) {
                        FloatMenuData menuData = mFloatData.getContent().get(i);
                        if (menuData == null || menuData.getChild() == null) {
                            continue;
                        }
                        for (int j = 0; j < menuData.getChild().size(); j++) {
                            // The first coupon child found wins. The icon and main menu are hidden
                            // first, so only the submenu is visible; j is the child's index within
                            // menuData.
                            if (menuData.getChild().get(j).getItem() == SubmenuConfig.PAGE_COUPONS) {  //找到指定的子菜单信息
                                FloatIconManager.getInstance().hide();
                                FloatMenuManager.getInstance(mContext).hide();
                                SubmenuManager.getInstance().init(mContext);
                                SubmenuManager.getInstance().show(menuData, j);
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 指定显示月卡
     */
    public void showMoneyCard() {
        // Uses the data already loaded; before the fetch succeeded or after destroy() there is
        // nothing to open.
        if (mFloatData == null || mFloatData.getContent() == null) {
            return;
        }
        for (int i = 0; i < mFloatData.getContent().size(); i++) {
            FloatMenuData menuData = mFloatData.getContent().get(i);
            if (menuData == null || menuData.getChild() == null) {
                continue;
            }
            for (int j = 0; j < menuData.getChild().size(); j++) {
                if (menuData.getChild().get(j).getItem() == SubmenuConfig.PAGE_MONEY_CARD) {  //找到指定的子菜单信息
                    // Any open submenu is hidden and re-initialised before the money card opens.
                    // The icon and main menu are left as they are, unlike in showCoupon.
                    SubmenuManager.getInstance().hide();
                    SubmenuManager.getInstance().init(mContext);
                    SubmenuManager.getInstance().show(menuData, j);
                    return;
                }
            }
        }

    }

    public void onResume() {
        SubmenuManager.getInstance().onResume();
    }

    /**
     * 屏幕旋转
     *
     * @param context
     */
    public void onConfigurationChanged(Context context) {
        // On rotation both menus are closed, and only the icon is moved, and only if data allows
        // it.
        SubmenuManager.getInstance().hide();
        FloatMenuManager.getInstance(mContext).hide();
        if (!isFloatUnable()) {
            FloatIconManager.getInstance().updateFloatIconOrMenuPosition();
        }
    }

    /**
     * 登出
     */
    public void onLogout() {
        // Without a registered listener the logout is dropped silently.
        if (mFloatMenuListener != null) {
            mFloatMenuListener.onLogoutSuccess();
        }
    }

    /**
     * 监听翻转手机事件
     */
    private void registerSensorEventListener() {
        // Only the CUSTOM enable value turns on flip detection, and an existing listener is
        // reused.
        if (mContext != null && mFloatData != null && mFloatData.getEnable() == FLOAT_WINDOW_CUSTOM) {
            if (mSensorEventListener != null) {
                return;
            }
            Log.d("registerSensorEventListener");
            //获取传感器管理员
            mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            //监听重力
            mSensorEventListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    //值(-9,9)之间,后半个圆
                    if (event.values[2] > 9 && secondHalfCircleFlag) {  //前半个圆滑到后半个圆
                        checkShowOrHide();
                        secondHalfCircleFlag = false;
                    }
                    if (event.values[2] < -9) {
                        secondHalfCircleFlag = true;
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }
            };
            //注册监听器
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            // SENSOR_DELAY_GAME asks for a fast update rate, so a quick flip is not missed between
            // samples.
            mSensorManager.registerListener(mSensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    private void unRegisterSensorEventListener() {
        Log.d("unRegisterSensorEventListener");
        // The listener object is kept here; destroy() nulls it afterwards so it can be registered
        // again.
        if (mSensorManager != null && mSensorEventListener != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
    }

    /**
     * 判断显示隐藏悬浮窗
     */
    private void checkShowOrHide() {
        // While a submenu is open, flips are ignored.
        if (SubmenuManager.getInstance().isAdd()) {    //子菜单已显示
            return;
        }
        if (!FloatIconManager.getInstance().isAdd() && !FloatMenuManager.getInstance(mContext).isShowMenu()) { //悬浮窗未显示
            // showFloat may have to fetch data first if destroy() cleared it.
            showFloat();
        } else { //悬浮窗已显示
            // Once the user has chosen "don't show again", a flip hides the icon and menu without
            // asking.
            if (SharedPreferencesHelper.getBoolean("NO_SHOW_FLIP_TIPS")) { //“不再提示”已选择
                FloatIconManager.getInstance().hide();
                FloatMenuManager.getInstance(mContext).hide();
            } else {
                showFlipTipsDialog();
            }
        }
    }

    /**
     * 显示翻转动画提示弹窗
     */
    private void showFlipTipsDialog() {
        try {
            // mContext is treated as an Activity. Any exception while building the dialog is only
            // printed, so the flip has no effect.
            if (mContext == null || ((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed()) {
                return;
            }
            if (mFlipTipsAnimationDialog == null) {
                mFlipTipsAnimationDialog = new FlipTipsAnimationDialog(mContext);
                mFlipTipsAnimationDialog.show();
                mFlipTipsAnimationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clearing the field lets a later flip open a new dialog.
                        mFlipTipsAnimationDialog = null;
                    }
                });
                mFlipTipsAnimationDialog.setOnClickListener(new FlipTipsAnimationDialog.OnClickListener() {
                    @Override
                    public void onPositiveClick() {
                        // Confirming in the dialog hides the icon and the main menu, the same as
                        // the no-tips path in checkShowOrHide.
                        FloatIconManager.getInstance().hide();
                        FloatMenuManager.getInstance(mContext).hide();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isFloatUnable() {
        // This is true when no data is loaded or when the server sets enable to CLOSE.
        return mFloatData == null || mFloatData.getEnable() == FLOAT_WINDOW_CLOSE;
    }

    public FloatData getFloatData() {
        return mFloatData;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public interface FloatMenuListener {
        /**
         * 当用户在悬浮窗菜单点击登出，处理登出逻辑
         */
        void onLogoutSuccess();
    }

    public void setFloatMenuListener(FloatMenuListener floatMenuListener) {
        mFloatMenuListener = floatMenuListener;
    }

}
