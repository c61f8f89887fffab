/*
 * Routes a game's SDK calls to the channel Project that ProjectManager returns when this object is
 * built, so lifecycle, login, payment, share and store calls reach that one project. Lifecycle
 * callbacks and getters call it directly on the caller's thread. Most account and payment actions
 * are wrapped in a Runnable and posted through ThreadPoolUtil.runOnUiThread. pay, exit and
 * showRewardVideoAd first ask LimitFastCallUtil whether the call came too soon and drop it if so.
 * The Activity stored by init or setActivity is later handed to PluginManager with role uploads,
 * ad calls go to JhAdManager, and the deprecated overloads discard their extra argument and
 * delegate to the newer signatures.
 */
package com.velvonex.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.callback.IOAIDGetter;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.utils.AppRestartUtil;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.LimitFastCallUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.core.ad.JhAdInitListener;
import com.velvonex.core.ad.JhAdManager;
import com.velvonex.core.ad.JhRewardVideoAdListener;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.parse.project.Project;
import com.velvonex.core.parse.project.ProjectManager;
import com.velvonex.core.social.ShareListener;
import com.velvonex.core.social.ShareSwitchListener;

import java.util.List;

public class ChannelApi {
    /**
     * Created by the first getInstance call and reused by every later one.
     */
    private static ChannelApi mChannelApi;
    /**
     * Final, so the project ProjectManager returned when this instance was built is the one used
     * for the instance's whole life.
     */
    private final Project mProject;
    /**
     * Set by init and setActivity; uploadRoleInfo passes it to PluginManager, so it is still null
     * there if neither was called first.
     */
    private Activity mActivity;

    /**
     * Builds the shared instance on the first call and returns the same one afterwards.
     */
    public static ChannelApi getInstance() {
        if (mChannelApi == null) {
            mChannelApi = new ChannelApi();
        }
        return mChannelApi;
    }

    /**
     * Public, so direct construction makes a separate instance, though it reads the same
     * ProjectManager project.
     */
    public ChannelApi() {
        mProject = ProjectManager.getInstance().getProject();
    }

    /**
     * Lifecycle forwards run synchronously on the caller's thread rather than being posted, so the
     * project sees them in the order the Activity delivers them.
     */
    public void onCreate(final Activity activity) {
        mProject.onCreate(activity);
    }

    public void onStart(final Activity activity) {
        mProject.onStart(activity);
    }

    public void onResume(final Activity activity) {
        mProject.onResume(activity);
    }

    public void onPause(final Activity activity) {
        mProject.onPause(activity);
    }

    public void onStop(final Activity activity) {
        mProject.onStop(activity);
    }

    public void onRestart(final Activity activity) {
        mProject.onRestart(activity);
    }

    public void onDestroy(final Activity activity) {
        mProject.onDestroy(activity);
    }

    public void onNewIntent(final Activity activity, final Intent intent) {
        mProject.onNewIntent(activity, intent);
    }

    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        mProject.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
        mProject.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(final Activity activity, final Configuration newConfig) {
        mProject.onConfigurationChanged(activity, newConfig);
    }

    public void onWindowFocusChanged(final Activity activity, final boolean hasFocus) {
        mProject.onWindowFocusChanged(activity, hasFocus);
    }

    public void onSaveInstanceState(final Activity activity, final Bundle outState) {
        mProject.onSaveInstanceState(activity, outState);
    }

    /**
     * The activity is stored before posting, so setActivity-free code such as uploadRoleInfo can
     * use it even though the project's own init runs later on the UI thread.
     */
    public void init(final Activity activity, final InitListener initListener) {
        Log.d("channelApi init");
        mActivity = activity;
        // Posting means init returns before the project has initialized; completion is reported
        // only through initListener.
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.init(activity, initListener);
            }
        });
    }

    public void login(final LoginListener loginListener) {
        Log.d("channelApi login");

        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.login(loginListener);
            }
        });

    }

    /**
     * Posted like login, so the project handles the login response on the UI thread whatever
     * thread the caller used.
     */
    public void onLoginResponse(final UserInfo userInfo) {
        Log.d("channelApi onLoginResponse");

        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.onLoginResponse(userInfo);
            }
        });

    }

    public void logout() {
        Log.d("channelApi logout");

        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.logout();
            }
        });
    }

    public void pay(final Order order, final PayListener payListener) {
        Log.d("channelApi pay");
        // With no argument the utility's default interval applies; a repeat inside it returns
        // without posting and without calling payListener, so the caller gets no callback for the
        // dropped request.
        if (LimitFastCallUtil.isFastCall()) {
            return;
        }

        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.pay(order, payListener);
            }
        });
    }

    public void exit(final Activity activity, final ExitListener exitListener) {
        Log.d("channelApi exit");
        // Passes 1500 as the interval instead of the default, so exit has its own throttle window
        // separate from pay's.
        if (LimitFastCallUtil.isFastCall(1500)) {
            return;
        }

        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.exit(activity, exitListener);
            }
        });
    }

    /**
     * The listener is installed only when the posted Runnable runs, not when this method returns.
     */
    public void setLogoutListener(final LogoutListener logoutListener) {
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.setLogoutListener(logoutListener);
            }
        });
    }

    public void uploadRoleInfo(final Role role, final int actionType) {
        Log.d("channelApi uploadRoleInfo");

        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The project receives the role first, then the plugins, both inside the same
                // UI-thread Runnable.
                mProject.uploadRoleInfo(role, actionType);
                // Plugins get mActivity, the last activity given to init or setActivity, since
                // this method takes no activity of its own.
                PluginManager.getInstance().uploadRoleInfo(mActivity, role, actionType);
            }
        });
    }

    public void showPrivacy() {
        Log.d("channelApi showPrivacy");

        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.showPrivacy();
            }
        });
    }

    /**
     * The byte array and channel are passed unchanged to the project's share method.
     */
    public void screenshotAndShare(final int shareChannel, final byte[] cpShareBitmap, final ShareListener shareListener) {
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.share(shareChannel, cpShareBitmap, shareListener);
            }
        });

    }

    /**
     * Posted to the UI thread; the switch state arrives only through shareSwitchListener.
     */
    public void getShareSwitch(final ShareSwitchListener shareSwitchListener) {

        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.checkShareSwitch(shareSwitchListener);
            }
        });

    }

    /**
     * Getters read the project synchronously and are not posted.
     */
    public String getAppId() {
        return mProject.getAppId();
    }

    public String getChannelId() {
        return mProject.getChannelId();
    }

    public String getPackageId() {
        return mProject.getPackageId();
    }

    /**
     * Wraps the caller's getter so success and error are both logged before being forwarded; the
     * callback runs on whatever thread DeviceInfo invokes it from.
     */
    public void getOAID(final IOAIDGetter ioaidGetter) {
        DeviceInfo.getOAID(new IOAIDGetter() {
            @Override
            public void onOAIDGetComplete(String oaid) {
                Log.d("getOAID onOAIDGetComplete, oaid is " + oaid);
                ioaidGetter.onOAIDGetComplete(oaid);
            }

            @Override
            public void onOAIDGetError(Exception error) {
                Log.d("getOAID onOAIDGetError error, msg is " + error);
                ioaidGetter.onOAIDGetError(error);
            }
        });
    }

    public int getNotchScreenHeight(Context context) {
        return NotchScreenUtil.getNotchScreenHeight(context);
    }

    /**
     * Static, so it works without an instance; it joins the middleware and SDK versions with '#',
     * e.g. "2.1" and "5.0" give "2.1#5.0".
     */
    public static String getSDKVersion() {
        return PackageInfo.getMiddlewareVersion() + "#" + PackageInfo.getSDKVersion();
    }

    public void onPayResponse() {
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.onPayResponse();
            }
        });
    }

    public void onBuyGift(final Order order) {
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.onBuyGift(order);
            }
        });
    }

    /**
     * Owned purchases come back as a list of strings through callBackListener after the project
     * handles the posted call.
     */
    public void obtainOwnedPurchases(final CallBackListener<List<String>> callBackListener) {
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.obtainOwnedPurchases(callBackListener);
            }
        });
    }

    public void openForumPage() {
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.openForumPage();
            }
        });
    }

    /**
     * Ad setup goes to JhAdManager rather than the project, still posted to the UI thread.
     */
    public void initAd(final Activity activity,final JhAdInitListener adInitListener) {
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JhAdManager.getInstance().initAd(activity, adInitListener);
            }
        });

    }

    public void showRewardVideoAd(final Activity activity,final String adVideoPosId,final JhRewardVideoAdListener rewardVideoAdListener) {
        // Throttled with the default interval, checked before posting, so a rapid second request
        // never reaches JhAdManager.
        if (LimitFastCallUtil.isFastCall()) {
            return;
        }

        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JhAdManager.getInstance().showRewardVideoAd(activity, adVideoPosId, rewardVideoAdListener);
            }
        });
    }

    /**
     * Runs on the caller's thread with no posting; the three strings go straight to
     * HttpHelperUtils.
     */
    public void uploadBehaviorLog(String topBehavior, String subBehavior, String extra) {
        HttpHelperUtils.uploadBehaviorLog(topBehavior, subBehavior, extra);
    }

    /**
     * Unlike init, this runs synchronously and updates both this class's activity and the
     * project's.
     */
    public void setActivity(Activity activity) {
        Log.d("channelApi setActivity");
        mActivity = activity;
        mProject.setActivity(activity);
    }

    /**
     * Not deprecated: takes an activity and a callback and calls the project's two-argument
     * showPrivacy, unlike the no-argument variant.
     */
    public void showPrivacy(final Activity activity, final CallBackListener<String> callBackListener) {
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.showPrivacy(activity, callBackListener);
            }
        });
    }

    /**
     * Called directly on the caller's thread, not posted.
     */
    public void restartGameApp(Activity activity) {
        AppRestartUtil.restartGameApp(activity);
    }

    /**
     * The deprecated overloads drop their extra parameter, a Bundle, Activity or Context, and call
     * the newer method, so that value never reaches the project.
     */
    @Deprecated
    public void onCreate(final Activity activity, Bundle savedInstanceState) {
        onCreate(activity);
    }

    @Deprecated
    public void logout(Activity activity) {
        logout();
    }

    @Deprecated
    public void pay(Activity activity, Order order, PayListener payListener) {
        pay(order, payListener);
    }

    @Deprecated
    public void uploadRoleInfo(Activity activity, Role role, int actionType) {
        uploadRoleInfo(role, actionType);
    }

    @Deprecated
    public void showPrivacy(Activity activity) {
        showPrivacy();
    }

    @Deprecated
    public void screenshotAndShare(Activity activity, final int shareChannel, final byte[] cpShareBitmap, final ShareListener shareListener) {
        screenshotAndShare(shareChannel, cpShareBitmap, shareListener);
    }

    @Deprecated
    public void getShareSwitch(Context context, final ShareSwitchListener shareSwitchListener) {
        getShareSwitch(shareSwitchListener);
    }

    @Deprecated
    public String getAppId(Context context) {
        return getAppId();
    }

    @Deprecated
    public String getChannelId(Context context) {
        return getChannelId();
    }

    @Deprecated
    public String getPackageId(Context context) {
        return getPackageId();
    }

    @Deprecated
    public void getOAID(Context context, final IOAIDGetter ioaidGetter) {
        getOAID(ioaidGetter);
    }

    /**
     * Static like getSDKVersion; the Context argument is not used.
     */
    @Deprecated
    public static String getSDKVersion(Context context) {
        return getSDKVersion();
    }
}
