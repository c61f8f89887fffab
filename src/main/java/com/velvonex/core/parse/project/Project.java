/*
 * Abstract base for the SDK entry object a game drives, starting up through a chain of callbacks:
 * privacy prompt, SDK config fetch, user agreement, OAID lookup, permission request, device
 * activation, update check, then init of either the channel or the XingChen switch. After startup,
 * login, logout, exit, role upload and activity lifecycle calls go to SwitchXingChenUtil when
 * SDKJudgeUtils reports XingChen login, otherwise to mChannel, with plugins, sharing and order
 * polling notified alongside. Here mChannel is assigned only in initProject, so that must run
 * before init or any call routed to the channel. Subclasses supply realLogin and pay, and game
 * listeners are wrapped by ProjectDecorator before being stored.
 */
package com.velvonex.core.parse.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.ThirdAccountInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.callback.IOAIDGetter;
import com.velvonex.base.callback.JsLogoutListener;
import com.velvonex.base.callback.StatusCode;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.ActionBus;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.EnvironmentUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.utils.SDKJudgeUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.TimeUtil;
import com.velvonex.base.utils.UserInfoManager;
import com.velvonex.base.webview.JsImplManager;
import com.velvonex.base.webview.WebImageChooserHelper;
import com.velvonex.base.widget.poplayer.PopLayerType;
import com.velvonex.base.widget.poplayer.RequestPopLayerHelper;
import com.velvonex.core.account.AccountAction;
import com.velvonex.core.ad.JhAdInitListener;
import com.velvonex.core.ad.JhRewardVideoAdListener;
import com.velvonex.core.agreement.AgreementAction;
import com.velvonex.core.agreement.AgreementListener;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.callback.UserInfoListener;
import com.velvonex.core.certification.UserOnAndOffLineAction;
import com.velvonex.core.heartbeat.GameTimeHeartbeatTask;
import com.velvonex.core.order.OrderAction;
import com.velvonex.core.parse.channel.Channel;
import com.velvonex.core.parse.channel.ChannelManager;
import com.velvonex.core.parse.init.InitManager;
import com.velvonex.core.permission.PermissionsAction;
import com.velvonex.core.role.UploadRoleAction;
import com.velvonex.core.social.ShareAction;
import com.velvonex.core.social.ShareListener;
import com.velvonex.core.social.ShareSwitchListener;
import com.velvonex.core.update.UpdateAction;
import com.velvonex.core.update.UpdateListener;
import com.velvonex.core.utils.MediaEventReportUtil;
import com.velvonex.core.utils.SwitchXingChenUtil;

import java.util.List;

import org.json.JSONObject;

public abstract class Project {
    /**
     * Set by init and replaced by setActivity; share casts it to Activity, so it must hold an
     * Activity by the time sharing is used.
     */
    protected Context mContext;
    protected Channel mChannel;
    /**
     * Assigned only in init; onLoginResponse and realLogout use it, so they assume init already
     * ran.
     */
    private OrderAction mOrderAction;
    private AccountAction mAccountAction;
    /**
     * Created lazily by getUserInfo and filled from the login response; realLogout does not clear
     * it, so the last user's token stays readable afterwards.
     */
    private UserInfo mUserInfo;
    /**
     * Holds the listener returned by the decorator; protected so subclass realLogin code can
     * report results to it.
     */
    protected LoginListener mLoginListener;
    private LogoutListener mLogoutListener;
    /**
     * Cached so the same instance is subscribed at login and unsubscribed at logout; a new
     * instance each time could not be removed.
     */
    private JsLogoutListener mJsLogoutListener;
    /**
     * The decorator's wrapped listener; every later startup failure and the final channel init
     * result are reported here.
     */
    private InitListener mInitListener;
    /**
     * Guards initProject so the channel is fetched once per instance.
     */
    private boolean hasInit;
    private ProjectDecorator projectDecorator;

    /**
     * Asks the device for an OAID only when none is cached under "android_oaid"; success, error
     * and the cached case all continue to checkPermissions, so a missing OAID never stops startup.
     */
    private void getOAID() {
        if (TextUtils.isEmpty(SharedPreferencesHelper.getString("android_oaid"))) {
            DeviceInfo.getOAID(new IOAIDGetter() {
                @Override
                public void onOAIDGetComplete(String oaid) {
                    Log.d("getOAID onOAIDGetComplete, oaid is " + oaid);
                    SharedPreferencesHelper.save("android_oaid", oaid);
                    checkPermissions();
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    Log.d("getOAID onOAIDGetError error, msg is " + error);
                    checkPermissions();
                }
            });
        } else {
            Log.d("get OAID from SharedPreferences");
            checkPermissions();
        }
    }

    /**
     * Created on first use and then reused, so every decorator call sees the same instance.
     */
    protected ProjectDecorator getProjectDecorator() {
        if (projectDecorator == null) {
            projectDecorator = new ProjectDecorator();
        }
        return projectDecorator;
    }

    /**
     * The permission callback carries no grant result, so activation follows once it fires,
     * whatever was granted.
     */
    private void checkPermissions() {
        PermissionsAction.getInstance().requestPermissions(mContext, new PermissionsAction.OnPermissionsCallback() {
            @Override
            public void onCallback() {
                requestActive();
            }
        });
    }

    /**
     * Status code 1 counts as activated: plugins are initialised and the update check continues
     * the chain. Any other code ends startup through initFail with status 0 and the server
     * message.
     */
    private void requestActive() {
        List<ThirdAccountInfo> thirdAccountList = mAccountAction.getThirdAccountList();
        HttpHelperUtils.deviceActive(thirdAccountList, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                if (result.getStatusCode() == 1) {
                    SDKJudgeUtils.setSwitchSDKFlag();
                    PluginManager.getInstance().onInit(mContext);
                    checkUpdate();
                    saveFirstActiveTime();
                } else {
                    Log.e("激活接口错误:" + result.getMessage());
                    mInitListener.initFail(0, result.getMessage());
                }
            }
        });
    }

    /**
     * Synchronized together with hasInit, so concurrent or repeated calls fetch the channel once
     * and later calls keep the first channel.
     */
    synchronized void initProject() {
        if (hasInit) {
            return;
        }
        mChannel = ChannelManager.getInstance().getChannel();
        hasInit = true;
    }

    /**
     * Returns the same lazily created object each time, so callers never get null even before
     * login.
     */
    public UserInfo getUserInfo() {
        if (mUserInfo == null) {
            mUserInfo = new UserInfo();
        }
        return mUserInfo;
    }


    /**
     * Startup entry point. If the decorator returns null, init stops silently without tracking or
     * prompts. A refused privacy prompt kills the process, and a config response with status 0
     * reports initFail; otherwise the chain goes on to showAgreement.
     */
    public void init(Context context, final InitListener initListener) {
        Log.d(getClass().getSimpleName() + " init");
        this.mContext = context;
        this.mInitListener = getProjectDecorator().init(initListener);
        if (this.mInitListener == null) {
            return;
        }
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.invokeAgentSDKInit());
        this.mOrderAction = OrderAction.getInstance();
        this.mAccountAction = AccountAction.getInstance();
        mChannel.showPrivacy(context, new CallBackListener<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("showPrivacy success");
                HttpHelperUtils.getSDKConfigInfo(new HttpCallBack<JSONObject>() {
                    @Override
                    public void onFinished(ResponseResult<JSONObject> result) {
                        if (result.getStatusCode() == 0) {
                            Project.this.mInitListener.initFail(0, result.getMessage());
                            return;
                        }
                        showAgreement();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String message) {
                Log.d("showPrivacy onFailure");
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    /**
     * 仅在首次激活时记录激活时间
     */
    private void saveFirstActiveTime() {
        // A stored value of zero or less counts as unset, so only the first successful activation
        // writes the time and later activations leave it unchanged.
        if (SharedPreferencesHelper.getLong("first_active_time") <= 0L) {
            long currentTime = TimeUtil.unixTime();
            Log.d("saveFirstActiveTime:" + currentTime);
            SharedPreferencesHelper.putLong("first_active_time", currentTime);
        }
    }

    /**
     * Only the agree path is handled: it applies the TBS settings, continues startup with getOAID
     * and schedules event reporting.
     */
    private void showAgreement() {
        AgreementAction.getInstance().dealAgreement(mContext, new AgreementListener() {
            @Override
            public void agree() {
                Log.d("user agree agreement");
                EnvironmentUtil.initTbsSettings();
                getOAID();
                EventTrackingUtil.getInstance().scheduleReportData();
            }
        }, false);
    }

    public void checkShareSwitch(ShareSwitchListener shareSwitchListener) {
        ShareAction.getInstance().getShareConfigInfo(shareSwitchListener);
    }

    /**
     * Channel init waits for the update check to finish, so a pending update holds back
     * initSuccess.
     */
    private void checkUpdate() {
        UpdateAction.getInstance().checkUpdate(mContext, new UpdateListener() {
            @Override
            public void updateFinish() {
                channelInit(mContext, mInitListener);
            }
        });
    }

    /**
     * Both branches record the result in InitManager before telling the listener. Only the channel
     * branch saves the init tracking event; the XingChen branch returns before the channel is
     * initialised.
     */
    private void channelInit(Context context, final InitListener initListener) {
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().initXingChen(context, new InitListener() {
                @Override
                public void initSuccess() {
                    InitManager.getInstance().setInitState(true);
                    initListener.initSuccess();
                }

                @Override
                public void initFail(int statusCode, String msg) {
                    InitManager.getInstance().setInitState(false);
                    initListener.initFail(statusCode, msg);
                }
            });
            return;
        }
        mChannel.init(context, new InitListener() {
            @Override
            public void initSuccess() {
                InitManager.getInstance().setInitState(true);
                EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.initResult(1, ""));
                initListener.initSuccess();
            }

            @Override
            public void initFail(int statusCode, String msg) {
                InitManager.getInstance().setInitState(false);
                EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.initResult(0, msg));
                initListener.initFail(statusCode, msg);
            }
        });
    }

    /**
     * Subclass login, called after the pre-login pop layer check finishes; results go through
     * mLoginListener and onLoginResponse.
     */
    protected abstract void realLogin();

    /**
     * The pop layer result is ignored: realLogin runs whether or not a layer was shown.
     */
    public void login(LoginListener loginListener) {
        mLoginListener = getProjectDecorator().login(loginListener);
        RequestPopLayerHelper requestPopLayerHelper = new RequestPopLayerHelper();
        requestPopLayerHelper.request(mContext, PopLayerType.LOGIN_BEFORE, "", new RequestPopLayerHelper.CallBack() {
            @Override
            public void onResult(boolean isOpenPopLayer) {
                realLogin();
            }
        });
    }

    /**
     * An empty userId ends here after an error log, with no listener told. Otherwise the
     * response's id becomes both uniqueId and userId of the shared mUserInfo, order polling
     * starts, and the account is saved. The rest of the login follow-up runs only in the save
     * callback.
     */
    public void onLoginResponse(UserInfo userInfo) {
        Log.s("onLoginResponse, userInfo is " + userInfo);
        if (TextUtils.isEmpty(userInfo.getUserId())) {
            Log.e("onLoginResponse 二验失败");
            return;
        }
        getProjectDecorator().onLoginResponse();
        UserInfoManager.getInstance().onLoginResponse(userInfo);
        // Subscribing here lets an H5 page trigger logout through getJsLogoutListener.
        JsImplManager.getInstance().subscribe(getJsLogoutListener());
        this.mUserInfo = getUserInfo();
        mUserInfo.setUniqueId(userInfo.getUserId());
        mUserInfo.setUserId(userInfo.getUserId());
        mUserInfo.setAccessToken(userInfo.getAccessToken());
        mOrderAction.startPolling(mContext, mUserInfo);
        mAccountAction.saveAccountInfo(mContext, mUserInfo, new UserInfoListener() {
            @Override
            public void onSaveUserInfo(User user) {
                // Reports the user as online with flag 1; realLogout sends the same upload with 0.
                UserOnAndOffLineAction.getInstance().uploadUserInfo(mUserInfo, 1);
                // Sets up the ACTION_POPUP queue and adds the user-limit pop layer step; each
                // branch below calls next once to run the queue.
                ActionBus.getInstance().init("ACTION_POPUP");
                ActionBus.getInstance().add("ACTION_POPUP", new ActionBus.OnActionCallBack() {
                    @Override
                    public void onEvent() {
                        RequestPopLayerHelper requestPopLayerHelper = new RequestPopLayerHelper();
                        requestPopLayerHelper.showPopLayer(mContext, PopLayerType.USER_LIMIT, new RequestPopLayerHelper.CallBack() {
                            @Override
                            public void onResult(boolean isOpenPopLayer) {
                                // Starts the play-time heartbeat only when a user was saved and
                                // the latest login user has certification status 0 or 1 and is not
                                // adult.
                                if (user != null) {
                                    User latestLoginUser = UserDao.getInstance().getLatestLoginUser(0);
                                    if (latestLoginUser != null && (latestLoginUser.getCertificationStatus() == 0 || latestLoginUser.getCertificationStatus() == 1) && !latestLoginUser.isAdult()) {
                                        GameTimeHeartbeatTask.getInstance().startGameTimeHeartBeat(mContext, mUserInfo, -1, -1);
                                    }
                                }
                                // Advances the queue after the pop layer closes, so any later
                                // queued step can run.
                                ActionBus.getInstance().next("ACTION_POPUP");
                            }
                        });

                    }
                });
                // In XingChen mode the channel, plugin and media-report login hooks are skipped,
                // though the popup queue still advances.
                if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
                    SwitchXingChenUtil.getInstance().onLoginResponse(mContext, mUserInfo);
                    ActionBus.getInstance().next("ACTION_POPUP");
                    return;
                }
                // 渠道自己的登录回调
                mChannel.onLoginResponse(mUserInfo);
                // 插件onLogin
                PluginManager.getInstance().onLoginResponse(mContext, mUserInfo);
                MediaEventReportUtil.getInstance().scheduleReportData();
                ActionBus.getInstance().next("ACTION_POPUP");
            }
        });
    }

    private JsLogoutListener getJsLogoutListener() {
        if (this.mJsLogoutListener == null) {
            this.mJsLogoutListener = new JsLogoutListener() {
                @Override
                public void onLogout() {
                    Log.d("logout by h5");
                    logout();
                }
            };
        }
        return mJsLogoutListener;
    }

    /**
     * Always unsubscribes the H5 logout hook first. On the channel path, cleanup in realLogout
     * happens only when the channel reports success through logoutCallBack, which
     * setLogoutListener registers.
     */
    public void logout() {
        JsImplManager.getInstance().unSubscribe(this.getJsLogoutListener());
        getProjectDecorator().logout();
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().logout(mContext, logoutCallBack);
            return;
        }
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.logoutResult(3));
        mChannel.logout();
    }

    /**
     * mLogoutListener keeps the decorated listener, but in XingChen mode the game's original
     * listener is passed on unchanged and the channel gets no callback.
     */
    public void setLogoutListener(LogoutListener logoutListener) {
        mLogoutListener = getProjectDecorator().setLogoutListener(logoutListener);
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().setLogoutListener(logoutListener);
            return;
        }
        mChannel.setLogoutListener(logoutCallBack);
    }

    /**
     * Reads mLogoutListener when it fires, not when it is created, so a listener set later still
     * receives the result.
     */
    LogoutListener logoutCallBack = new LogoutListener() {
        @Override
        public void onLogoutSuccess() {
            realLogout(Project.this.mLogoutListener);
        }

        @Override
        public void onLogoutFail() {
            if (Project.this.mLogoutListener != null) {
                Project.this.mLogoutListener.onLogoutFail();
            }
        }
    };

    /**
     * Stops the heartbeat, media reporting and order polling, and reports the user offline with
     * flag 0 when one is known. Only then is the game's listener told, and sharing is stopped
     * last.
     */
    private void realLogout(LogoutListener logoutListener) {
        GameTimeHeartbeatTask.getInstance().stopGameTimeHeartbeat();
        MediaEventReportUtil.getInstance().stopReportData();
        if (mUserInfo != null) {
            UserOnAndOffLineAction.getInstance().uploadUserInfo(mUserInfo, 0);
        }
        mOrderAction.stopPolling();
        if (logoutListener != null) {
            logoutListener.onLogoutSuccess();
        }
        ShareAction.getInstance().onStop();
    }

    public abstract void pay(Order order, PayListener payListener);

    /**
     * Plugins are told of exit only on success. The XingChen path passes mContext to them, the
     * channel path the context given here, and cancel skips plugins entirely.
     */
    public void exit(Context context, ExitListener exitListener) {
        Log.d(getClass().getSimpleName() + " exit");
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().exit(context, new ExitListener() {
                @Override
                public void exitSuccess() {
                    // 插件退出
                    PluginManager.getInstance().onExit(mContext);
                    exitListener.exitSuccess();
                }

                @Override
                public void exitCancel() {
                    exitListener.exitCancel();
                }
            });
            return;
        }
        mChannel.exit(context, new ExitListener() {
            @Override
            public void exitSuccess() {
                // 插件退出
                PluginManager.getInstance().onExit(context);
                exitListener.exitSuccess();
            }

            @Override
            public void exitCancel() {
                exitListener.exitCancel();
            }
        });
    }

    /**
     * 上传角色信息
     */
    public void uploadRoleInfo(Role role, int actionType) {
        // The player data upload needs the access token, so it happens only after a login has
        // filled mUserInfo; the role itself is stored either way.
        getProjectDecorator().uploadRoleInfo();
        Log.d(getClass().getSimpleName() + " uploadRoleInfo, actionType is " + actionType + ", role is " + role);
        RoleManager.getInstance().setRole(role);
        if (mUserInfo != null) {
            UploadRoleAction.getInstance().uploadPlayerData(mContext, actionType, mUserInfo.getAccessToken());
        }
        // Entering the server also initialises sharing.
        if (actionType == StatusCode.ENTER_SERVER) {
            ShareAction.getInstance().init(mContext);
        }
        // With the XingChen login switch only XingChen gets the role. With only the pay switch
        // both XingChen and the channel get it. Otherwise only the channel does.
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().uploadRoleInfo(mContext, actionType, role);
        } else if (SDKJudgeUtils.whetherSwitchXingchenPay()) {
            SwitchXingChenUtil.getInstance().uploadRoleInfo(mContext, actionType, role);
            mChannel.uploadRoleInfo(actionType, role);
        } else {
            mChannel.uploadRoleInfo(actionType, role);
        }
    }

    /**
     * 显示隐私协议
     */
    public void showPrivacy() {
        // The decorator decides whether the channel's privacy page is shown at all.
        boolean showPrivacy = getProjectDecorator().showPrivacy();
        if (showPrivacy) {
            mChannel.showPrivacy();
        }
    }

    /**
     * 分享
     *
     * @param shareChannel      分享渠道
     * @param cpShareBitmapByte 游戏自己截的图
     * @param shareListener     回调
     */
    public void share(int shareChannel, byte[] cpShareBitmapByte, ShareListener shareListener) {
        // Throws ClassCastException if mContext is not an Activity, such as the plain Context
        // given to init before setActivity.
        ShareAction.getInstance().share((Activity) mContext, shareChannel, cpShareBitmapByte, shareListener);
    }

    /**
     * Queries orders only when a stored access token exists, so before login this does nothing.
     */
    public void onPayResponse() {
        mUserInfo = getUserInfo();
        String accessToken = mUserInfo.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            OrderAction.getInstance().queryOrder(mContext, accessToken);
        }
    }

    public void onBuyGift(Order order) {
        Log.s(getClass().getSimpleName() + " onBuyGift, order is " + order);
        PluginManager.getInstance().onBuyGift(order);
    }

    public void obtainOwnedPurchases(CallBackListener<List<String>> callBackListener) {
        mChannel.obtainOwnedPurchases(callBackListener);
    }

    /**
     * 获取 Agent AppId
     */
    public String getAppId() {
        return MetaInfo.getAppId();
    }

    /**
     * 获取 Agent ChannelId
     */
    public String getChannelId() {
        return MetaInfo.getChannelId();
    }

    /**
     * 获取 Agent PackageId
     */
    public String getPackageId() {
        return MetaInfo.getPackageId();
    }

    /**
     * The channel or XingChen gets onCreate first, then plugins, and the web image chooser is
     * bound to this activity last.
     */
    public void onCreate(Activity activity) {
        Log.d(getClass().getSimpleName() + " onCreate");
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().onCreate(activity);
        } else {
            mChannel.onCreate(activity);
        }
        // 插件onCreate
        PluginManager.getInstance().onCreate(activity);
        WebImageChooserHelper.getInstance().bind(activity);
    }

    /**
     * Returns early on the XingChen path, so plugins and sharing get no onStart in either mode.
     */
    public void onStart(Activity activity) {
        Log.d(getClass().getSimpleName() + " onStart");
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().onStart(activity);
            return;
        }
        mChannel.onStart(activity);
    }

    public void onRestart(Activity activity) {
        Log.d(getClass().getSimpleName() + " onRestart");
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().onRestart(activity);
        } else {
            mChannel.onRestart(activity);
        }
        ShareAction.getInstance().onRestart();
    }

    /**
     * With only the pay switch on, both XingChen and the channel get onResume, mirroring
     * uploadRoleInfo; plugins resume in every case.
     */
    public void onResume(Activity activity) {
        Log.d(getClass().getSimpleName() + " onResume");
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().onResume(activity);
        } else if (SDKJudgeUtils.whetherSwitchXingchenPay()) {
            SwitchXingChenUtil.getInstance().onResume(activity);
            mChannel.onResume(activity);
        } else {
            mChannel.onResume(activity);
        }
        // 插件Resume
        PluginManager.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        Log.d(getClass().getSimpleName() + " onPause");
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().onPause(activity);
        } else {
            mChannel.onPause(activity);
        }
        // 插件Pause
        PluginManager.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        Log.d(getClass().getSimpleName() + " onStop");
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().onStop(activity);
        } else {
            mChannel.onStop(activity);
        }
        ShareAction.getInstance().onStop();
    }

    /**
     * The image chooser is unbound last, pairing with the bind in onCreate.
     */
    public void onDestroy(Activity activity) {
        Log.d(getClass().getSimpleName() + "onDestroy");
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().onDestroy(activity);
        } else {
            mChannel.onDestroy(activity);
        }
        ShareAction.getInstance().onDestroy();
        // 插件Destroy
        PluginManager.getInstance().onDestroy(activity);
        WebImageChooserHelper.getInstance().unBind();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(getClass().getSimpleName() + " onActivityResult");
        // The image chooser sees the result before the channel or XingChen, and sharing sees it
        // last.
        WebImageChooserHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        } else {
            mChannel.onActivityResult(activity, requestCode, resultCode, data);
        }
        ShareAction.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(getClass().getSimpleName() + " onRequestPermissionsResult");
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        } else {
            mChannel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
        // Forwarding here is what lets a pending PermissionsAction request, such as the one in the
        // startup chain, fire its callback.
        PermissionsAction.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        WebImageChooserHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.d(getClass().getSimpleName() + " onConfigurationChanged");
        // Returns early, so in XingChen mode the agreement dialog is not told of configuration
        // changes.
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().onConfigurationChanged(activity, newConfig);
            return;
        }
        AgreementAction.getInstance().onConfigurationChanged(newConfig);
        mChannel.onConfigurationChanged(activity, newConfig);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.d(getClass().getSimpleName() + " onNewIntent");
        if (SDKJudgeUtils.whetherSwitchXingchenLogin()) {
            SwitchXingChenUtil.getInstance().onNewIntent(activity, intent);
            return;
        }
        mChannel.onNewIntent(activity, intent);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        Log.d(getClass().getSimpleName() + " onWindowFocusChanged");
        // Always sent to the channel, even in XingChen mode.
        mChannel.onWindowFocusChanged(activity, hasFocus);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        Log.d(getClass().getSimpleName() + " onSaveInstanceState");
        mChannel.onSaveInstanceState(activity, outState);
    }

    public void openForumPage() {
        mChannel.openForumPage();
    }

    public void initAd(Activity activity, JhAdInitListener adInitListener) {
        mChannel.initAd(activity, adInitListener);
    }

    public void showRewardVideoAd(Activity activity, String videoPosId, final JhRewardVideoAdListener rewardVideoAdListener) {
        mChannel.showRewardVideoAd(activity, videoPosId, rewardVideoAdListener);
    }

    public void setActivity(Activity activity) {
        Log.d(getClass().getSimpleName() + " setActivity");
        // Replaces the context used by later calls such as share and the login pop layers; the
        // channel and update action get the same activity.
        mContext = activity;
        mChannel.setActivity(activity);
        UpdateAction.getInstance().setActivity(activity);
    }

    /**
     * Runs only the first part of init's chain: privacy prompt, SDK config fetch and agreement,
     * then onSuccess with an empty string, with no OAID, activation or channel init. A config
     * status of 0 is passed on as the failure code, and a refused privacy prompt kills the
     * process.
     */
    public void showPrivacy(final Activity activity, final CallBackListener<String> callBackListener) {
        mChannel.showPrivacy(activity, new CallBackListener<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("showPrivacy success");
                HttpHelperUtils.getSDKConfigInfo(new HttpCallBack<JSONObject>() {
                    @Override
                    public void onFinished(ResponseResult<JSONObject> result) {
                        if (result.getStatusCode() == 0) {
                            callBackListener.onFailure(result.getStatusCode(), result.getMessage());
                            return;
                        }
                        AgreementAction.getInstance().dealAgreement(activity, new AgreementListener() {
                            @Override
                            public void agree() {
                                Log.d("user agree agreement");
                                callBackListener.onSuccess("");
                            }
                        }, false);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String message) {
                Log.d("showPrivacy onFailure");
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

}
