/*
 * Picks one ad backend on first use and routes ad initialisation and rewarded-video requests to
 * it. The constructor of the lazily created singleton walks ThirdAdType in declaration order and
 * loads each listed class by reflection, keeping the first one that yields a BaseAd. If none does,
 * every call falls back to the current project from ProjectManager. A single hasInit flag is set
 * only after a successful init from either backend, and it makes later initAd calls report success
 * at once without initialising again.
 */
package com.velvonex.core.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.velvonex.base.utils.ChannelConfigUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.core.parse.project.ProjectManager;

import java.lang.reflect.Method;

public class JhAdManager {

    private static JhAdManager instance;
    private boolean hasInit = false;
    private BaseAd mBaseAd;
    private ThirdAdType mThirdAdType;

    private JhAdManager() {
        init();
    }

    public static JhAdManager getInstance() {
        if (instance == null) {
            instance = new JhAdManager();
        }
        return instance;
    }

    private void init() {

        // Declaration order decides priority: the first listed class that is present and yields an
        // instance wins, and the loop stops there.
        for (ThirdAdType adType : ThirdAdType.values()) {
            String className = adType.getClassName();
            BaseAd baseAd = invokeGetInstance(className);
            if (baseAd != null) {
                mBaseAd = baseAd;
                mThirdAdType = adType;
                Log.d("JhAdManager invokeGetInstance success:" + mThirdAdType.getName());
                return;
            }
        }
    }

    // Uses the class's getInstance() if present, otherwise its no-arg constructor
    private BaseAd invokeGetInstance(String className) {
        BaseAd baseAd = null;
        Class<?> clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.d("JhAdManager ClassNotFoundException: " + e);
        }

        // If the class was not found, clazz is still null, so the call below throws. The general
        // catch then logs nothing because clazz is null, and the method returns null after the "is
        // empty" log.
        try {
            Method instanceMethod = clazz.getDeclaredMethod(
                    "getInstance");
            instanceMethod.setAccessible(true);
            // invoke(null) treats getInstance as static. The result is cast to BaseAd, so an
            // object of another type ends in the general catch and yields null.
            baseAd = (BaseAd) instanceMethod.invoke(null);
        } catch (NoSuchMethodException e) {
            try {
                // The no-arg constructor is tried only when the class itself declares no
                // getInstance, because getDeclaredMethod does not see inherited methods.
                baseAd = (BaseAd) clazz.newInstance();
            } catch (Exception e2) {
                Log.e(className + " newInstance failed: " + e2);
            }
        } catch (Exception e) {
            if (clazz != null) {
                // Reflection wraps an exception thrown by getInstance in
                // InvocationTargetException, so its cause is logged when there is one.
                Log.e(className + " getInstance failed: " + (e.getCause() != null ? e.getCause() : e));
            }
        }
        if (baseAd == null) {
            Log.e(className + " is empty.");
        }
        return baseAd;
    }

    public void initAd(Activity activity, JhAdInitListener adInitListener) {
        if (mBaseAd != null) {
            Log.d("JhAdManager init baseAd");
            if (hasInit) {
                adInitListener.onAdInitSuccess();
                return;
            }
            // A failed init leaves hasInit false, so the next initAd call tries the backend again.
            mBaseAd.initAd(activity, new JhAdInitListener() {
                @Override
                public void onAdInitSuccess() {
                    hasInit = true;
                    adInitListener.onAdInitSuccess();
                }

                @Override
                public void onAdInitFail(String error) {
                    adInitListener.onAdInitFail(error);
                }
            });
        } else {
            Log.d("JhAdManager init channelAd");
            if (hasInit) {
                adInitListener.onAdInitSuccess();
                return;
            }
            ProjectManager.getInstance().getProject().initAd(activity, new JhAdInitListener() {
                @Override
                public void onAdInitSuccess() {
                    hasInit = true;
                    adInitListener.onAdInitSuccess();
                }

                @Override
                public void onAdInitFail(String error) {
                    adInitListener.onAdInitFail(error);
                }
            });
        }
    }

    public void showRewardVideoAd(Activity activity, String adVideoPosId, JhRewardVideoAdListener rewardVideoAdListener) {
        String configAdVideoPosId = ChannelConfigUtil.getParamsConfig().optString("ad_video_pos_id");
        // Empty or default ids fall back to the configured position id
        if (TextUtils.isEmpty(adVideoPosId) || "1".equals(adVideoPosId) || "0".equals(adVideoPosId) || "1789367967445060".equals(adVideoPosId)) {
            adVideoPosId = configAdVideoPosId;
        }
        if (mBaseAd != null) {
            Log.d("JhAdManager baseAd");
            mBaseAd.showRewardVideoAd(activity, adVideoPosId, rewardVideoAdListener);
        } else {
            Log.d("JhAdManager channelAd ");
            ProjectManager.getInstance().getProject().showRewardVideoAd(activity, adVideoPosId, rewardVideoAdListener);
        }
    }
}
