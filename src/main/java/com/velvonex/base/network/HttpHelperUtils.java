/*
 * Wraps each backend endpoint in one static method that fills a TreeMap of request parameters,
 * posts it through HttpHelper, and converts the HTTP layer's ResponseResult<JSONObject> into the
 * ResponseResult type the caller asked for. Most methods report status 1 for success and 0 for
 * failure, while the login and registration methods report StatusCode constants and record a
 * request event and a result event through EventTrackingUtil. The init and activation methods
 * split the server response into ConfigInfo objects and save them through SharedPreferencesHelper.
 * Later calls depend on that saved state: getPopupList builds its URL from the server2 address
 * saved by getSDKConfigInfo. Many calls also read the current Role from RoleManager or the latest
 * user from UserDao.
 */
package com.velvonex.base.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.ShareSwitch;
import com.velvonex.base.bean.ThirdAccountInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.callback.StatusCode;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.statistics.EventConstants;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.Base64;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.poplayer.PopLayerType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于给HttpHelper添加具体参数
 */
public class HttpHelperUtils {
    /**
     * The "type" constants below fall into groups whose values overlap, so each is only meaningful
     * for its own parameter. ACCOUNT_LOGIN and PHONE_LOGIN are for accountLogin. BIND_PHONE,
     * REBIND_PHONE, FORGET_PASSWORD and PHONE_LOGIN_AND_REGISTER are for sendCode. The
     * announcement pair is a third group.
     */
    public static final int ACCOUNT_LOGIN = 1;
    /**
     * Shares the value 1 with ACCOUNT_LOGIN, so a bare 1 cannot tell the two apart; sendCode and
     * bindPhone compare against this constant.
     */
    public static final int BIND_PHONE = 1;
    public static final int COUPON_ANNOUNCEMENT = 1;
    public static final int FORGET_PASSWORD = 3;
    public static final int MINOR = 0;
    public static final int NORMAL_ANNOUNCEMENT = 0;
    public static final int PHONE_LOGIN = 2;
    public static final int PHONE_LOGIN_AND_REGISTER = 4;
    public static final int REBIND_PHONE = 2;

    /**
     * The class holds only static request helpers, so the constructor is private to prevent
     * instances.
     */
    private HttpHelperUtils() {
    }

    /**
     * 获取应用打点信息
     *
     * @param callBack
     */
    public static void getStatisticsInfo(final HttpCallBack<JSONObject> callBack) {
        // The object returned to the caller only ever carries a status and, on failure, a message;
        // the parsed data goes to SharedPreferencesHelper instead of the callback.
        final ResponseResult<JSONObject> responseResult = new ResponseResult<>();
        TreeMap<String, Object> map = new TreeMap<>();
        // Uses the same BY_INIT endpoint with the same empty parameter map as getSDKConfigInfo;
        // each method reads different sections of that response, so calling one does not save what
        // the other parses.
        HttpHelper.postRequest(Url.BY_INIT, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.s("getStatisticsInfo responseResult:" + result);
                // Status 1 from HttpHelper marks success; any other value takes the failure branch
                // and forwards the server message.
                if (result.getStatusCode() == 1) { // 接口调用成功
                    JSONObject data = result.getData();
                    // The "sdk" section is optional; when it is missing, or is not an object,
                    // nothing is saved but the caller still gets status 1.
                    JSONObject sdkObject = data.optJSONObject("sdk");
                    if (sdkObject != null) {
                        ConfigInfo.SDKStatisticsInfo sdkStatisticsInfo = new ConfigInfo.SDKStatisticsInfo();
                        // optInt returns 0 for a missing key, so an absent "enable" reads as
                        // false; only an exact 1 turns SDK reporting on.
                        sdkStatisticsInfo.setWhetherUseSdkReport(sdkObject.optInt("enable") == 1);
                        sdkStatisticsInfo.setYybId(sdkObject.optString("id"));
                        sdkStatisticsInfo.setYybSecret(sdkObject.optString("secret"));
                        sdkStatisticsInfo.setYybDiscount(sdkObject.optInt("discount"));
                        // The three deductions (active_rm, register_rm, pay_rm) are copied as
                        // plain ints; a missing key becomes 0.
                        sdkStatisticsInfo.setActiveReportDeduction(sdkObject.optInt("active_rm"));
                        sdkStatisticsInfo.setRegisterReportDeduction(sdkObject.optInt("register_rm"));
                        sdkStatisticsInfo.setPayReportDeduction(sdkObject.optInt("pay_rm"));
                        sdkStatisticsInfo.setReportType(sdkObject.optInt("report_type"));
                        sdkStatisticsInfo.setReportInterval(sdkObject.optInt("report_interval"));
                        // Saves the parsed object so other code can read it later by class; the
                        // same pattern is read back with getObject(ConfigInfo.UrlInfo.class) in
                        // getPopupList.
                        SharedPreferencesHelper.putObject(sdkStatisticsInfo);
                    }
                    responseResult.setStatusCode(1);
                } else {
                    responseResult.setStatusCode(0);
                    responseResult.setMessage(result.getMessage());
                }
                // Reached on both branches, so the caller's callback runs exactly once per
                // response.
                callBack.onFinished(responseResult);
            }
        });
    }

    /**
     * 获取应用配置信息
     *
     * @param callBack
     */
    public static void getSDKConfigInfo(final HttpCallBack<JSONObject> callBack) {
        // As in getStatisticsInfo, the caller only learns success or failure; the parsed
        // configuration is saved for other code to read.
        final ResponseResult<JSONObject> responseResult = new ResponseResult<>();
        TreeMap<String, Object> map = new TreeMap<>();
        HttpHelper.postRequest(Url.BY_INIT, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.s("getSDKConfigInfo responseResult:" + result);
                if (result.getStatusCode() == 1) { // 接口调用成功
                    JSONObject data = result.getData();
                    // Each section below is parsed and saved on its own, so a response without
                    // "url" can still update the switch, share, init, popup and WeChat settings.
                    JSONObject urlJsonObject = data.optJSONObject("url");
                    if (urlJsonObject != null) {
                        ConfigInfo.UrlInfo urlInfo = new ConfigInfo.UrlInfo();
                        urlInfo.setAgreementConfirmUrl(urlJsonObject.optString("agreement_confirm_url"));
                        urlInfo.setAgreementUpdateUrl(urlJsonObject.optString("agreement_update_url"));
                        urlInfo.setRegisterUrl(urlJsonObject.optString("register_agreement_url"));
                        urlInfo.setPrivacyTemplateUrl(urlJsonObject.optString("privacy_template_url"));
                        urlInfo.setPrivacyUrl(urlJsonObject.optString("privacy_agreement_url"));
                        urlInfo.setPermissionAgreementUrl(urlJsonObject.optString("permission_agreement_url"));
                        urlInfo.setDeleteAgreementUrl(urlJsonObject.optString("delete_agreement_url"));
                        // The pay URL comes from the response key "go_url", not from a key named
                        // after pay.
                        urlInfo.setPayUrl(urlJsonObject.optString("go_url"));
                        urlInfo.setCertificationCustomerUrl(urlJsonObject.optString("certification_customer_url"));
                        urlInfo.setCouponDescUrl(urlJsonObject.optString("coupon_desc_url"));
                        urlInfo.setNoticeUrl(urlJsonObject.optString("notice_url"));
                        urlInfo.setCouponNoticeUrl(urlJsonObject.optString("coupon_notice_url"));
                        // getPopupList later builds its request URL from this value, so this
                        // section must be saved before popups are requested.
                        urlInfo.setServer2Url(urlJsonObject.optString("server2_url"));
                        urlInfo.setPermissionRequestUrl(urlJsonObject.optString("permission_request_url"));
                        urlInfo.setRedEnvelopeUrl(urlJsonObject.optString("mq_red_envelope_url"));
                        urlInfo.setRedEnvelopeIconSolidUrl(urlJsonObject.optString("mq_red_envelope_icon_solid_url"));
                        urlInfo.setRedEnvelopeIconHalfUrl(urlJsonObject.optString("mq_red_envelope_icon_half_url"));
                        SharedPreferencesHelper.putObject(urlInfo);
                    }
                    JSONObject switchObject = data.optJSONObject("switch");
                    if (switchObject != null) {
                        // "switch_param" is a sibling of "switch" in data, not a child of it. It
                        // is only read when "switch" exists, and when it is missing the one-key
                        // app id falls back to an empty string.
                        JSONObject switchParamObject = data.optJSONObject("switch_param");
                        ConfigInfo.SwitchInfo switchInfo = new ConfigInfo.SwitchInfo();
                        switchInfo.setShowOneKeyLogin(switchObject.optInt("onekey") == 1);
                        switchInfo.setShowAgreementConfirm(switchObject.optInt("agreement_confirm") == 1);
                        switchInfo.setShowPrivacy(switchObject.optInt("privacy_agreement") == 1);
                        switchInfo.setShowUserProtocol(switchObject.optInt("register_agreement") == 1);
                        switchInfo.setReShowPrivacy(switchObject.optInt("privacy_agreement_remand") == 1);
                        switchInfo.setShowPermissionAgreement(switchObject.optInt("permission_agreement") == 1);
                        // reg_icon and emulator_reg_icon are kept as integers rather than being
                        // turned into booleans, so values other than 0 and 1 reach SwitchInfo
                        // unchanged.
                        switchInfo.setRegisterWay(switchObject.optInt("reg_icon"));
                        switchInfo.setEmulatorRegisterWay(switchObject.optInt("emulator_reg_icon"));
                        switchInfo.setWhetherUseXingchenPay(switchObject.optInt("xc_pay") == 1);
                        switchInfo.setOneKeyAppId(switchParamObject == null ? "" : switchParamObject.optString("onekey_appid"));
                        switchInfo.setQuickRegNeedSelect(switchObject.optInt("quick_reg_need_select") == 1);
                        // Unlike the other switches, permission_request falls back to 1 when the
                        // key is missing, so an absent value keeps the permission tip status at 1
                        // instead of 0.
                        switchInfo.setPermissionTipStatus(switchObject.optInt("permission_request", 1));
                        SharedPreferencesHelper.putObject(switchInfo);
                        // The tracking event receives the raw integer switch values rather than
                        // the booleans stored in SwitchInfo.
                        Map<String, Object> logObject = EventTrackingUtil.uploadProtocolSwitch(switchObject.optInt("agreement_confirm"),
                                switchObject.optInt("privacy_agreement_remand"), switchObject.optInt("quick_reg_need_select"));
                        // The event is only saved when a "switch" section arrives, so a response
                        // without it produces no protocol-switch event.
                        EventTrackingUtil.getInstance().saveEvent(logObject);
                    }
                    JSONObject shareParamObject = data.optJSONObject("share_param");
                    if (shareParamObject != null) {
                        // The share parameters are copied as strings; missing keys become empty
                        // strings through optString.
                        ConfigInfo.ShareParamInfo shareParamInfo = new ConfigInfo.ShareParamInfo();
                        shareParamInfo.setUmengAppKey(shareParamObject.optString("umeng_app_key"));
                        shareParamInfo.setUmengWeiXinAppId(shareParamObject.optString("umeng_wx_app_id"));
                        shareParamInfo.setUmengWeiXinAppSecret(shareParamObject.optString("umeng_wx_app_secret"));
                        shareParamInfo.setUmengQQAppId(shareParamObject.optString("umeng_qq_app_id"));
                        shareParamInfo.setUmengQQAppSecret(shareParamObject.optString("umeng_qq_app_secret"));
                        shareParamInfo.setUmengSinaAppId(shareParamObject.optString("umeng_sina_app_id"));
                        shareParamInfo.setUmengSinaAppSecret(shareParamObject.optString("umeng_sina_app_secret"));
                        shareParamInfo.setUmengSinaAuthCallbackUrl(shareParamObject.optString("umeng_sina_auth_callback_url"));
                        SharedPreferencesHelper.putObject(shareParamInfo);
                    }
                    JSONObject initParamObject = data.optJSONObject("init_param");
                    if (initParamObject != null) {
                        ConfigInfo.InitParamInfo initParamInfo = new ConfigInfo.InitParamInfo();
                        // A missing interval reads as 0 through optInt.
                        initParamInfo.setPermissionRequestInterval(initParamObject.optInt("permission_request_interval"));
                        SharedPreferencesHelper.putObject(initParamInfo);
                    }

                    JSONArray popupArray = data.optJSONArray("popup");
                    // The popup list is saved only when it is non-empty; an empty or missing array
                    // leaves any previously saved "popup_scene" value in place.
                    if (popupArray != null && popupArray.length() > 0) {
                        // Stored as the array's JSON text rather than as an object, so whoever
                        // reads "popup_scene" must parse it again.
                        SharedPreferencesHelper.save("popup_scene", popupArray.toString());
                    }

                    JSONObject weixinParamObject = data.optJSONObject("weixin_param");
                    if (weixinParamObject != null) {
                        JSONObject weixinLoginParamObject = weixinParamObject.optJSONObject("login");
                        if (weixinLoginParamObject != null) {
                            String wechatAppId = weixinLoginParamObject.optString("appid");
                            int wechatEnable = weixinLoginParamObject.optInt("enable");
                            // WeChat login counts as enabled only when both conditions hold. For
                            // example, enable 1 with an empty appid gives false, and a non-empty
                            // appid with enable 0 also gives false.
                            AppManager.getInstance().setWechatEnabled(!TextUtils.isEmpty(wechatAppId) && wechatEnable == 1);
                            // The app id is saved even when login ends up disabled; when
                            // "weixin_param" or its "login" object is missing, AppManager is not
                            // touched at all.
                            AppManager.getInstance().setWechatAppId(wechatAppId);
                        }
                    }

                    // Status 1 is reported whether or not any of the optional sections were
                    // present.
                    responseResult.setStatusCode(1);
                } else {
                    responseResult.setStatusCode(0);
                    responseResult.setMessage(result.getMessage());
                }
                callBack.onFinished(responseResult);
            }
        });
    }

    /**
     * 设备激活
     *
     * @param callBack
     */
    public static void deviceActive(List<ThirdAccountInfo> thirdAccountInfoList, final HttpCallBack<JSONObject> callBack) {
        // The outer map ends up as {"users": {"list": [...]}}. When the account list is null,
        // "users" is still sent, but as an empty map.
        TreeMap<String, Object> map = new TreeMap<>();
        TreeMap<String, Object> xcMap = new TreeMap<>();
        if (thirdAccountInfoList != null) {
            // Uses Gson's JsonArray and JsonObject here, while the rest of the class parses
            // responses with org.json, so the request body mixes both libraries' types.
            JsonArray jsonArray = new JsonArray();
            for (int i = 0; i < thirdAccountInfoList.size(); i++) {
                JsonObject jsonObject = new JsonObject();
                // Each third-party account becomes one object holding its access token and account
                // type, kept in the order of the input list.
                jsonObject.addProperty("access_token", thirdAccountInfoList.get(i).getAccessToken());
                jsonObject.addProperty("type", thirdAccountInfoList.get(i).getAccountType());
                jsonArray.add(jsonObject);
            }
            xcMap.put("list", jsonArray);
        }
        map.put("users", xcMap);

        // One result object is created per call and filled inside the callback, which runs later,
        // after the request completes.
        final ResponseResult<JSONObject> result = new ResponseResult<>();

        HttpHelper.postRequest(Url.BY_DEVICE_ACTIVE, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("deviceActive responseResult:" + responseResult);
                // Only status 0 is treated as failure here; any other status carries on to parse
                // the data, unlike most methods in this class, which test for exactly 1.
                if (responseResult.getStatusCode() == 0) {
                    result.setStatusCode(0);
                    result.setMessage(responseResult.getMessage());
                    callBack.onFinished(result);
                    return;
                }
                JSONObject data = responseResult.getData();
                // Runs before the other sections are parsed and may save remembered users into
                // UserDao before any of the settings below are written.
                dealSwitchLoginInfo(data);
                JSONObject logObject = data.optJSONObject("log");
                if (logObject != null) {
                    ConfigInfo.LogSwitchInfo logSwitchInfo = new ConfigInfo.LogSwitchInfo();
                    // Each of the four log switches is true only when its key is exactly 1; a
                    // missing key turns that kind of reporting off.
                    logSwitchInfo.setWhetherSendHeartbeat(logObject.optInt("online") == 1);
                    logSwitchInfo.setWhetherSendRoleInfo(logObject.optInt("role") == 1);
                    logSwitchInfo.setWhetherSendUserEvent(logObject.optInt("event") == 1);
                    logSwitchInfo.setWhetherSendAppLog(logObject.optInt("app") == 1);
                    SharedPreferencesHelper.putObject(logSwitchInfo);
                }
                JSONObject contactObject = data.optJSONObject("contact");
                if (contactObject != null) {
                    ConfigInfo.ContactInfo contactInfo = new ConfigInfo.ContactInfo();
                    contactInfo.setGongZhongHao(contactObject.optString("mp"));
                    // The "mp_key" value is stored as the game's short name alongside the "mp"
                    // account name.
                    contactInfo.setGameShortName(contactObject.optString("mp_key"));
                    SharedPreferencesHelper.putObject(contactInfo);
                }

                JSONObject updateApkObject = data.optJSONObject("up");
                if (updateApkObject != null) {
                    ConfigInfo.UpdateApkInfo updateApkInfo = new ConfigInfo.UpdateApkInfo();
                    // "enable" and "force" are read separately, so a response could set force
                    // while enable is 0; both flags are stored as they arrive.
                    updateApkInfo.setUpdate(updateApkObject.optInt("enable") == 1);
                    updateApkInfo.setForceUpdate(updateApkObject.optInt("force") == 1);
                    updateApkInfo.setPackageUrl(updateApkObject.optString("url"));
                    updateApkInfo.setPackageSize(updateApkObject.optString("size"));
                    SharedPreferencesHelper.putObject(updateApkInfo);
                    // The tracking event records the raw force value, and is only saved when the
                    // "up" section exists.
                    EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.uploadForceUpdateSwitch(updateApkObject.optInt("force")));
                }

                JSONObject tipsObject = data.optJSONObject("login_prompt");
                if (tipsObject != null) {
                    ConfigInfo.TipsInfo tipsInfo = new ConfigInfo.TipsInfo();
                    tipsInfo.setShowLoginTips(tipsObject.optInt("enable") == 1);
                    // "times" is kept as an int and defaults to 0 when missing.
                    tipsInfo.setLoginTimes(tipsObject.optInt("times"));
                    tipsInfo.setLoginTipsContent(tipsObject.optString("content"));
                    SharedPreferencesHelper.putObject(tipsInfo);
                }

                JSONObject deleteTipsObject = data.optJSONObject("delete_prompt");
                if (deleteTipsObject != null) {
                    ConfigInfo.DeleteTipsInfo deleteTipsInfo = new ConfigInfo.DeleteTipsInfo();
                    deleteTipsInfo.setDeleteTipsContent(deleteTipsObject.optString("content"));
                    SharedPreferencesHelper.putObject(deleteTipsInfo);
                }

                JSONObject payConfigObject = data.optJSONObject("order_polling");
                if (payConfigObject != null) {
                    ConfigInfo.PayConfigInfo payConfigInfo = new ConfigInfo.PayConfigInfo();
                    // The polling count and interval are copied without range checks; missing
                    // values become 0.
                    payConfigInfo.setOrderPollingTimes(payConfigObject.optInt("times"));
                    payConfigInfo.setOrderPollingInterval(payConfigObject.optInt("interval"));
                    SharedPreferencesHelper.putObject(payConfigInfo);
                }

                // Reached only after the non-zero status check above, so success is reported
                // however many of the optional sections were present.
                result.setStatusCode(1);
                callBack.onFinished(result);
            }
        });
    }

    /**
     * 处理是否使用星辰登录
     */
    private static void dealSwitchLoginInfo(JSONObject jsonObject) {
        // The stored flag acts as a latch: once a previous activation has turned it on, this
        // method returns early and later responses can no longer turn it off or add users.
        boolean whetherSwitchLogin = SharedPreferencesHelper.getBoolean("IS_USE_XC_LOGIN");
        if (whetherSwitchLogin) { // 上次开关已经打开，不再覆盖
            return;
        }
        // The null check runs after the latch check, so a null response leaves the stored flag
        // exactly as it was.
        if (jsonObject == null) {
            return;
        }
        JSONObject xcLoginObject = jsonObject.optJSONObject("users");
        if (xcLoginObject == null) {
            return;
        }
        // Only an exact 1 enables the feature; a missing "enable" reads as 0.
        boolean isSwitch = xcLoginObject.optInt("enable") == 1; // 是否使用星辰登录
        // Saving happens before the early return, so a false value is written too; that keeps the
        // latch open for a later response to set it to true.
        SharedPreferencesHelper.save("IS_USE_XC_LOGIN", isSwitch);
        if (!isSwitch) { // 不用星辰登录
            return;
        }
        // A missing or non-array "list" makes jsonArray null, and the loop condition then ends the
        // loop at once.
        JSONArray jsonArray = xcLoginObject.optJSONArray("list");
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            try {
                // A JSONException from get is caught per entry, so one bad entry is skipped while
                // the remaining entries are still saved.
                JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                User user = new User();
                // Missing credentials become empty strings rather than null before the user is
                // saved to UserDao.
                user.setUserName(jsonObj.optString("username", ""));
                user.setPassword(jsonObj.optString("password", ""));
                UserDao.getInstance().saveUser(user);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取浮窗菜单
     *
     * @param accessToken
     * @param callBack
     */
    public static void getFloatMenuItem(String accessToken, final HttpCallBack<JSONObject> callBack) {
        // The role comes from the shared RoleManager, so the server and role fields reflect
        // whatever role was last recorded there.
        Role role = RoleManager.getInstance().getRole();
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("access_token", accessToken);
        // A null or empty specific server id is sent as the integer 0; otherwise the string is
        // sent unchanged. For example, "" is sent as 0 and "12" is sent as "12".
        map.put("specific_server_id", role.getSpecificServerId() == null || role.getSpecificServerId().isEmpty() ? 0 : role.getSpecificServerId());
        map.put("server_id", role.getServerId());
        map.put("server_name", role.getServerName());
        map.put("server_at", role.getServerStartTime());
        map.put("role_id", role.getRoleId());
        map.put("role_name", role.getRoleName());
        map.put("role_level", role.getRoleLevel());
        map.put("role_created_at", role.getRoleCreateTime());
        final ResponseResult<JSONObject> result = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_FLOAT_WINDOW, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getFloatMenuItem responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) { // 接口调用成功
                    // The data is handed to the caller as the raw JSONObject; this method does no
                    // parsing.
                    result.setData(responseResult.getData());
                    result.setStatusCode(1);
                } else {
                    result.setStatusCode(0);
                    result.setMessage(responseResult.getMessage());
                }
                callBack.onFinished(result);
            }
        });
    }

    /**
     * 发送短信验证码
     *
     * @param phoneNumber 手机号
     * @param type        类型,1:绑定手机 2:换绑手机 3:找回密码 4:手机号登录注册
     * @param accessToken
     * @param callBack
     */
    public static void sendCode(String phoneNumber, int type, String accessToken, final HttpCallBack<String> callBack) {
        // The phone number and type are always sent; the type decides which other fields are
        // added.
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("phone", phoneNumber);
        map.put("type", type);
        // Only binding (1) and rebinding (2) send the access token. Password recovery (3) and
        // phone login or registration (4) send just the phone number and type, because those run
        // without a logged-in user.
        if (type == BIND_PHONE || type == REBIND_PHONE) {
            map.put("access_token", accessToken);
        }
        final ResponseResult<String> result = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_SEND_CODE, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                // The callback receives only the status and, on failure, the message; the String
                // data slot is never filled.
                if (responseResult.getStatusCode() == 1) { // 接口调用成功
                    result.setStatusCode(1);
                } else {
                    result.setStatusCode(0);
                    result.setMessage(responseResult.getMessage());
                }
                callBack.onFinished(result);
            }
        });
    }

    /**
     * 生成账号
     *
     * @param callBack
     */
    public static void generateAccount(final HttpCallBack<User> callBack) {
        ResponseResult<User> result = new ResponseResult<>();
        // Sends an empty parameter map, so the server decides the generated credentials entirely.
        HttpHelper.postRequest(Url.BY_GENERATE_ACCOUNT, new TreeMap<String, Object>(), "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("generateAccount responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) { // 接口调用成功
                    User user = new User();
                    // The generated username and password are only passed back in the User;
                    // nothing is stored locally here.
                    user.setUserName(responseResult.getData().optString("username"));
                    user.setPassword(responseResult.getData().optString("password"));
                    result.setData(user);
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                callBack.onFinished(result);
            }
        });
    }

    /**
     * 快速账号登录
     *
     * @param callBack
     */
    public static void quickAccount(final HttpCallBack<User> callBack) {
        // The request event is saved before the call is posted, so each attempt leaves exactly one
        // request event and later one success or failure event.
        Map<String, Object> logObject = EventTrackingUtil.xcLoginRequest(EventConstants.XC_LOGIN_QUICK);
        EventTrackingUtil.getInstance().saveEvent(logObject);
        final ResponseResult<User> result = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_QUICK_LOGIN, new TreeMap<String, Object>(), "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("quickLogin responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) { // 接口调用成功
                    Map<String, Object> logObject = EventTrackingUtil.xcLoginResult(EventConstants.XC_LOGIN_QUICK, EventConstants.SUCCEED, "");
                    EventTrackingUtil.getInstance().saveEvent(logObject);
                    User user = new User();
                    // The authorize code returned here is what autoLogin sends later to log in
                    // again.
                    user.setAuthorizeCode(responseResult.getData().optString("authorize_code"));
                    user.setUserName(responseResult.getData().optString("username"));
                    user.setPassword(responseResult.getData().optString("password"));
                    // A quick login always creates a new account, so the user is marked as newly
                    // registered and typed as an account user.
                    user.setRegister(true);
                    user.setUserType(User.UserType.ACCOUNT);
                    result.setData(user);
                    // The status is a StatusCode constant rather than 1 or 0, so callers must
                    // compare against QUICK_REGISTER_SUCCESS and QUICK_REGISTER_FAIL.
                    result.setStatusCode(StatusCode.QUICK_REGISTER_SUCCESS);
                } else {
                    // The failure event carries the server message so the tracking record shows
                    // why the attempt failed.
                    Map<String, Object> logObject = EventTrackingUtil.xcLoginResult(EventConstants.XC_LOGIN_QUICK, EventConstants.FAIL, responseResult.getMessage());
                    EventTrackingUtil.getInstance().saveEvent(logObject);
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(StatusCode.QUICK_REGISTER_FAIL);
                }
                callBack.onFinished(result);
            }
        });
    }

    /**
     * 账号注册
     *
     * @param userName
     * @param password
     * @param callBack
     */
    public static void accountRegister(String userName, String password, final HttpCallBack<User> callBack) {
        // The request event is saved before posting, so its result event follows in the callback
        // whichever way the request goes.
        Map<String, Object> logObject = EventTrackingUtil.xcLoginRequest(EventConstants.XC_REGISTER_ACCOUNT);
        EventTrackingUtil.getInstance().saveEvent(logObject);
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("username", userName);
        map.put("password", password);
        final ResponseResult<User> result = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_ACCOUNT_REGISTER, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("accountRegister responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) { // 接口调用成功
                    Map<String, Object> logObject = EventTrackingUtil.xcLoginResult(EventConstants.XC_REGISTER_ACCOUNT, EventConstants.SUCCEED, "");
                    EventTrackingUtil.getInstance().saveEvent(logObject);
                    User user = new User();
                    user.setAuthorizeCode(responseResult.getData().optString("authorize_code"));
                    user.setUserName(responseResult.getData().optString("username"));
                    user.setPassword(responseResult.getData().optString("password"));
                    // The user is marked as registered, but unlike quickAccount no UserType is set
                    // on it here.
                    user.setRegister(true);
                    result.setData(user);
                    // Callers branch on ACCOUNT_REGISTER_SUCCESS and ACCOUNT_REGISTER_FAIL, not on
                    // 1 and 0.
                    result.setStatusCode(StatusCode.ACCOUNT_REGISTER_SUCCESS);
                } else {
                    Map<String, Object> logObject = EventTrackingUtil.xcLoginResult(EventConstants.XC_REGISTER_ACCOUNT, EventConstants.FAIL, responseResult.getMessage());
                    EventTrackingUtil.getInstance().saveEvent(logObject);
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(StatusCode.ACCOUNT_REGISTER_FAIL);
                }
                callBack.onFinished(result);
            }
        });
    }

    /**
     * 账号登录
     *
     * @param type     类型,1:账号登录 2:手机号密码登录
     * @param userName 账号
     * @param phone    手机号
     * @param password 密码
     * @param callBack
     */
    public static void accountLogin(int type, String userName, String phone, String password, final HttpCallBack<String> callBack) {
        Map<String, Object> logObject = EventTrackingUtil.xcLoginRequest(EventConstants.XC_LOGIN_ACCOUNT);
        EventTrackingUtil.getInstance().saveEvent(logObject);
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("type", type);
        // The username is sent only for ACCOUNT_LOGIN (1) and the phone only for PHONE_LOGIN (2);
        // any other type value sends just the type and password.
        if (type == ACCOUNT_LOGIN) {
            map.put("username", userName);
        }
        if (type == PHONE_LOGIN) {
            map.put("phone", phone);
        }
        map.put("password", password);

        final ResponseResult<String> result = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_ACCOUNT_LOGIN, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("accountLogin responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) { // 接口调用成功
                    Map<String, Object> logObject = EventTrackingUtil.xcLoginResult(EventConstants.XC_LOGIN_ACCOUNT, EventConstants.SUCCEED, "");
                    EventTrackingUtil.getInstance().saveEvent(logObject);
                    // On success only the authorize code string is handed back, not a User, so the
                    // caller must fetch user details separately.
                    result.setData(responseResult.getData().optString("authorize_code"));
                    result.setStatusCode(StatusCode.ACCOUNT_LOGIN_SUCCESS);
                } else {
                    Map<String, Object> logObject = EventTrackingUtil.xcLoginResult(EventConstants.XC_LOGIN_ACCOUNT, EventConstants.FAIL, responseResult.getMessage());
                    EventTrackingUtil.getInstance().saveEvent(logObject);
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(StatusCode.ACCOUNT_LOGIN_FAIL);
                    // The HTTP layer's response code is copied only on failure, so callers can
                    // react to specific server error codes.
                    result.setResponseCode(responseResult.getResponseCode());
                }
                callBack.onFinished(result);
            }
        });
    }

    /**
     * 手机号登录
     *
     * @param phone    手机号
     * @param code     验证码
     * @param callBack
     */
    public static void phoneLogin(String phone, String code, final HttpCallBack<User> callBack) {
        Map<String, Object> logObject = EventTrackingUtil.xcLoginRequest(EventConstants.XC_LOGIN_PHONE);
        EventTrackingUtil.getInstance().saveEvent(logObject);
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("phone", phone);
        // The code is the SMS verification code sent earlier through sendCode.
        map.put("code", code);
        final ResponseResult<User> result = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_PHONE_LOGIN, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("phoneLogin responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) { // 接口调用成功
                    Map<String, Object> logObject = EventTrackingUtil.xcLoginResult(EventConstants.XC_LOGIN_PHONE, EventConstants.SUCCEED, "");
                    EventTrackingUtil.getInstance().saveEvent(logObject);
                    JSONObject data = responseResult.getData();
                    User user = new User();
                    user.setAuthorizeCode(responseResult.getData().optString("authorize_code"));
                    user.setUserName(responseResult.getData().optString("username"));
                    // is_first set to 1 means the phone number created a new account. Only then is
                    // the password returned and the registration status used; a missing is_first
                    // reads as 0 and is treated as a plain login.
                    if (data.optInt("is_first") == 1) {
                        user.setRegister(true);
                        user.setPassword(responseResult.getData().optString("password"));
                        result.setStatusCode(StatusCode.PHONE_REGISTER_SUCCESS);
                    } else {
                        user.setRegister(false);
                        result.setStatusCode(StatusCode.PHONE_LOGIN_SUCCESS);
                    }
                    // Set after the branch, so both the register and the login outcome return the
                    // user.
                    result.setData(user);
                } else {
                    Map<String, Object> logObject = EventTrackingUtil.xcLoginResult(EventConstants.XC_LOGIN_PHONE, EventConstants.FAIL, responseResult.getMessage());
                    EventTrackingUtil.getInstance().saveEvent(logObject);
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(StatusCode.PHONE_LOGIN_FAIL);
                }
                callBack.onFinished(result);
            }
        });
    }

    /**
     * 一键登录
     *
     * @param token    运营商返回的token
     * @param callBack
     */
    public static void oneKeyLogin(String token, final HttpCallBack<User> callBack) {
        Map<String, Object> logObject = EventTrackingUtil.xcLoginRequest(EventConstants.XC_LOGIN_ONE_KEY);
        EventTrackingUtil.getInstance().saveEvent(logObject);
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("token", token);
        // The type is fixed at 1 for this call, unlike sendCode and accountLogin where the caller
        // picks it.
        map.put("type", 1);

        final ResponseResult<User> result = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_ONE_KEY_LOGIN, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("oneKeyLogin responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) { // 接口调用成功
                    Map<String, Object> logObject = EventTrackingUtil.xcLoginResult(EventConstants.XC_LOGIN_ONE_KEY, EventConstants.SUCCEED, "");
                    EventTrackingUtil.getInstance().saveEvent(logObject);
                    JSONObject data = responseResult.getData();
                    User user = new User();
                    user.setAuthorizeCode(data.optString("authorize_code"));
                    user.setUserName(data.optString("username"));
                    // Same rule as phoneLogin: only a first login returns a password and reports
                    // ONEKEY_REGISTER_SUCCESS.
                    if (data.optInt("is_first") == 1) {
                        user.setPassword(data.optString("password"));
                        user.setRegister(true);
                        result.setStatusCode(StatusCode.ONEKEY_REGISTER_SUCCESS);
                    } else {
                        user.setRegister(false);
                        result.setStatusCode(StatusCode.ONEKEY_LOGIN_SUCCESS);
                    }
                    result.setData(user);
                } else {
                    Map<String, Object> logObject = EventTrackingUtil.xcLoginResult(EventConstants.XC_LOGIN_ONE_KEY, EventConstants.FAIL, responseResult.getMessage());
                    EventTrackingUtil.getInstance().saveEvent(logObject);
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(StatusCode.ONEKEY_LOGIN_FAIL);
                }
                // The response code is copied on both branches, unlike accountLogin, which copies
                // it only on failure.
                result.setResponseCode(responseResult.getResponseCode());
                callBack.onFinished(result);
            }
        });
    }

    /**
     * 自动登录
     *
     * @param authorizeCode 授权码
     * @param callBack
     */
    public static void autoLogin(String authorizeCode, final HttpCallBack<User> callBack) {
        Map<String, Object> logObject = EventTrackingUtil.xcLoginRequest(EventConstants.XC_LOGIN_AUTO);
        EventTrackingUtil.getInstance().saveEvent(logObject);
        TreeMap<String, Object> map = new TreeMap<>();
        // Sends the authorize code saved from an earlier login or registration.
        map.put("authorize_code", authorizeCode);
        final ResponseResult<User> result = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_AUTO_LOGIN, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("autoLogin responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) { // 接口调用成功
                    Map<String, Object> logObject = EventTrackingUtil.xcLoginResult(EventConstants.XC_LOGIN_AUTO, EventConstants.SUCCEED, "");
                    EventTrackingUtil.getInstance().saveEvent(logObject);
                    JSONObject data = responseResult.getData();
                    User user = new User();
                    // The server may return a fresh authorize code; only that code is placed on
                    // the User, with no username or password.
                    user.setAuthorizeCode(data.optString("authorize_code"));
                    // An automatic login never creates an account, so register is always false.
                    user.setRegister(false);
                    result.setData(user);
                    result.setStatusCode(StatusCode.AUTO_LOGIN_SUCCESS);
                } else {
                    Map<String, Object> logObject = EventTrackingUtil.xcLoginResult(EventConstants.XC_LOGIN_AUTO, EventConstants.FAIL, responseResult.getMessage());
                    EventTrackingUtil.getInstance().saveEvent(logObject);
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(StatusCode.AUTO_LOGIN_FAIL);
                }
                callBack.onFinished(result);
            }
        });
    }

    /**
     * Exchanges an authorize code, app id, time and caller-computed sign at BY_CHANGE_TOKEN. The
     * HTTP layer's result, whatever its status or data, is passed to the caller unchanged.
     */
    public static void tokenVerify(String authorizeCode, int appId, String time, String sign, final HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("authorize_code", authorizeCode);
        map.put("app_id", appId);
        map.put("time", time);
        map.put("sign", sign);
        HttpHelper.postRequest(Url.BY_CHANGE_TOKEN, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("tokenVerify responseResult:" + responseResult);
                callBack.onFinished(responseResult);
            }
        });
    }

    /**
     * 获取用户详情
     *
     * @param accessToken
     * @param callBack
     */
    public static void getUserInfo(Context context, String accessToken, final HttpCallBack<User> callBack) {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("access_token", accessToken);
        final ResponseResult<User> result = new ResponseResult<>();
        // Uses HttpPopLayerCallBack with a context, the USER_LIMIT pop layer tag and the
        // "SCENE_LOGIN_FIN" scene, so its onFinished has an extra time argument.
        HttpHelper.postRequest(Url.BY_USER_INFO_DETAIL, map, "", "", new HttpPopLayerCallBack<JSONObject>(context, PopLayerType.USER_LIMIT.getTag(), "SCENE_LOGIN_FIN", false) {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult, long time) {
                Log.s("getUserInfo responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) { // 接口调用成功
                    // Each response section is optional; when "user" is missing, a User with
                    // default fields is still returned with status 1.
                    JSONObject userObject = responseResult.getData().optJSONObject("user");
                    User user = new User();
                    if (userObject != null) {
                        user.setUserName(userObject.optString("username"));
                        user.setPhoneNumber(userObject.optString("phone"));
                        user.setRealName(userObject.optString("real_name"));
                        user.setIdCard(userObject.optString("id_card"));
                        user.setAge(userObject.optInt("age"));
                        // optBoolean returns false when the key is missing, so an absent value
                        // reads as not adult.
                        user.setAdult(userObject.optBoolean("is_adult"));
                        user.setInterval(userObject.optInt("interval"));
                        // need_phone is an integer flag, while the two *_2week fields below are
                        // read as JSON booleans.
                        user.setShowBindPhoneView(userObject.optInt("need_phone") == 1);
                        user.setWhetherChangePassword(userObject.optBoolean("change_password_2week"));
                        user.setWhetherBindPhone(userObject.optBoolean("bind_phone_2week"));
                        // The "random" value is saved to preferences under USER_RANDOM rather than
                        // on the User object.
                        SharedPreferencesHelper.save("USER_RANDOM", userObject.optString("random"));
                    }
                    JSONObject certificationObject = responseResult.getData().optJSONObject("certification");
                    if (certificationObject != null) {
                        user.setAuthIdentity(certificationObject.optInt("auth_identity"));
                        // country_certification and strict_tourist_mode arrive as integers and
                        // count as true only when they are exactly 1.
                        user.setCountryCertification(certificationObject.optInt("country_certification") == 1);
                        user.setStrictTouristMode(certificationObject.optInt("strict_tourist_mode") == 1);
                        user.setCertificationStatus(certificationObject.optInt("certification_status"));
                        user.setPi(certificationObject.optString("certification_pi"));
                        user.setCertificationFailureTime(certificationObject.optInt("certification_failure_time"));
                        user.setCertificationFailureContent(certificationObject.optString("certification_failure_content"));
                        // 实名制、防沉迷登录上报开关
                        Map<String, Object> logObject = EventTrackingUtil.uploadRealNameSwitch(certificationObject.optInt("auth_identity"),
                                certificationObject.optInt("country_certification"), certificationObject.optInt("strict_tourist_mode"),
                                certificationObject.optInt("restrict_minor_play"), certificationObject.optInt("restrict_minor_recharge"),
                                certificationObject.optInt("restrict_minor_login"));
                        // The event also carries the three restrict_minor_* values, which are
                        // reported here but not copied onto the User.
                        EventTrackingUtil.getInstance().saveEvent(logObject);
                    }
                    JSONObject vipObject = responseResult.getData().optJSONObject("vip");
                    if (vipObject != null) {
                        user.setVipLevel(vipObject.optInt("vip_level"));
                        // optDouble yields NaN for a missing key, so absent VIP scores reach the
                        // User as NaN rather than 0.
                        user.setVipScore(vipObject.optDouble("vip_score"));
                        user.setVipNextScore(vipObject.optDouble("vip_next_score"));
                    }
                    JSONObject savingsCardObject = responseResult.getData().optJSONObject("savings_card");
                    if (savingsCardObject != null) {
                        user.setMoneySaveCard(savingsCardObject.optInt("is_open") == 1);
                        user.setFirstPayTime(savingsCardObject.optString("first_pay_at"));
                    }
                    JSONObject walletObject = responseResult.getData().optJSONObject("wallet");
                    if (walletObject != null) {
                        user.setWalletStatus(walletObject.optInt("status"));
                        // The balance is narrowed from double to float, so very precise amounts
                        // are rounded to float precision.
                        user.setWalletBalanceMoney((float) walletObject.optDouble("balance_money"));
                    }
                    result.setData(user);
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                callBack.onFinished(result);
            }
        });
    }

    /**
     * 找回密码
     *
     * @param accessToken
     * @param phoneNumber
     * @param verifyCode
     * @param callBack
     */
    public static void forgetPassword(String accessToken, String phoneNumber, String verifyCode, String password, final HttpCallBack<String> callBack) {
        // Besides the phone number, code and new password, an access token is sent; the callback
        // gets only the status and, on failure, the message.
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("access_token", accessToken);
        map.put("phone", phoneNumber);
        map.put("code", verifyCode);
        map.put("password", password);
        final ResponseResult<String> result = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_FORGET_PASSWORD, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("forgetPassword responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) { // 接口调用成功
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                callBack.onFinished(result);
            }
        });
    }

    /**
     * 防沉迷——游戏心跳上报
     *
     * @param user       用户信息
     * @param si         透传给服务器的si值
     * @param isAdult    是否成年，-1 时不上报
     * @param cacheTime  总时长，-1 时不上报
     */
    public static void sendHeartbeat(Context context, User user, String si, int isAdult, int cacheTime) {
        TreeMap<String, Object> map = new TreeMap<>();
        // The user must not be null, because its token, interval, certification status and pi are
        // read straight away.
        map.put("access_token", user.getAccessToken());
        map.put("interval", user.getInterval());
        map.put("si", si);
        // Certification status is collapsed to two values: 0 stays 0 and any other value is sent
        // as 2. For example, 1 and 3 are both reported as 2.
        map.put("certification_status", user.getCertificationStatus() == 0 ? 0 : 2);
        map.put("certification_pi", user.getPi());
        // -1 means "do not report", so is_adult and total_duration are left out of the request
        // instead of being sent as -1.
        if (isAdult != -1) {
            map.put("is_adult", isAdult);
        }
        if (cacheTime != -1) {
            map.put("total_duration", cacheTime);
        }
        // There is no caller callback; the pop layer callback with the "SCENE_HEARTBEAT" scene
        // receives the response, and this method only logs it.
        HttpHelper.postRequest(Url.BY_HEARTBEAT, map, "", "", new HttpPopLayerCallBack<JSONObject>(context, PopLayerType.USER_LIMIT.getTag(), "SCENE_HEARTBEAT") {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult, long time) {
                Log.s("getGameTimeHeartbeatRate responseResult:" + responseResult);
            }
        });
    }

    /**
     * 角色信息上报
     *
     * @param actionType 动作类型
     * @param accessToken
     * @param callBack
     */
    public static void uploadPlayerData(int actionType, String accessToken, final HttpCallBack<JSONObject> callBack) {
        // Role fields come from RoleManager at call time, so the report reflects the role as last
        // recorded there.
        final Role role = RoleManager.getInstance().getRole();
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("access_token", accessToken);//用户user的access_token
        map.put("action", actionType);
        map.put("server_id", role.getServerId());
        map.put("server_name", role.getServerName());
        map.put("role_id", role.getRoleId());
        map.put("role_name", role.getRoleName());
        map.put("role_level", role.getRoleLevel());
        map.put("vip_level", role.getVipLevel());
        map.put("balance", role.getBalance());
        map.put("party_name", role.getPartyName());
        // Same rule as getFloatMenuItem: a null or empty specific server id is sent as the integer
        // 0, otherwise as the string.
        map.put("specific_server_id", role.getSpecificServerId() == null || role.getSpecificServerId().isEmpty() ? 0 : role.getSpecificServerId());
        map.put("role_create_time", role.getRoleCreateTime());
        map.put("role_update_time", role.getRoleUpdateTime());
        // The role's combat power is sent under the key "role_fight".
        map.put("role_fight", role.getCombatPower());
        final ResponseResult<JSONObject> result = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_ROLE_LOG, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("uploadPlayerData responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) { // 接口调用成功
                    result.setData(responseResult.getData());
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                callBack.onFinished(result);
            }
        });
    }

    /**
     * 防沉迷上下线
     *
     * @param user       用户信息
     * @param actionType 上下线动作
     * @param callBack
     */
    public static void uploadUserUpDownLog(User user, int actionType, String si, final HttpCallBack<String> callBack) {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("access_token", user.getAccessToken());
        map.put("action", actionType);
        map.put("si", si);
        // Certification status uses the same 0 or 2 collapse as sendHeartbeat.
        map.put("certification_status", user.getCertificationStatus() == 0 ? 0 : 2);
        map.put("certification_pi", user.getPi());
        final ResponseResult<String> result = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_UPLOAD_USER_UP_DOWN_LOG, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("uploadUserUpDownLog responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) { // 接口调用成功
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                callBack.onFinished(result);
            }
        });
    }

    /**
     * 绑定手机号
     *
     * @param accessToken
     * @param phoneNumber
     * @param verifyCode
     * @param callBack
     */
    public static void bindPhone(String accessToken, String phoneNumber, String verifyCode, final HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("access_token", accessToken);//用户user的access_token
        map.put("phone", phoneNumber);
        map.put("code", verifyCode);
        // Binding reuses the verification endpoint with the fixed BIND_PHONE type, so this call
        // checks the SMS code sent earlier by sendCode with type 1.
        map.put("type", BIND_PHONE);
        final ResponseResult<String> result = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_CHECK_CODE, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("checkCode responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) { // 接口调用成功
                    result.setData("");
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                callBack.onFinished(responseResult);
            }
        });
    }

    /**
     * 查询订单状态
     *
     * @param accessToken
     * @param orderIdList
     * @param callBack
     */
    public static void getOrderStatus(String accessToken, List<String> orderIdList, final HttpCallBack<JSONArray> callBack) {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("access_token", accessToken);
        // The order id list is placed into the map as a List; how it is encoded is left to
        // HttpHelper.
        map.put("numbers", orderIdList);
        // Adds the first activation time read from preferences under "first_active_time".
        map.put("first_active_time", SharedPreferencesHelper.getLong("first_active_time"));

        final ResponseResult<JSONArray> result = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_ORDER_QUERY, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getOrderStatus responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) { // 接口调用成功
                    JSONObject data = responseResult.getData();
                    // The statuses come back in the "go" array; optJSONArray gives null when it is
                    // missing, and the caller then gets null data with status 1.
                    result.setData(data.optJSONArray("go"));
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                callBack.onFinished(result);
            }
        });
    }

    /**
     * 订单领取优惠券
     *
     * @param accessToken
     * @param callBack
     */
    public static void getAutoReceivedCouponList(String accessToken, final HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> map = new TreeMap<>();
        // Only the access token is sent; the coupon data is returned to the caller unparsed.
        map.put("access_token", accessToken);

        final ResponseResult<JSONObject> result = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_AUTO_GET_COUPON, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getAutoReceivedCouponList responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) { // 接口调用成功
                    result.setData(responseResult.getData());
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                callBack.onFinished(result);
            }
        });
    }

    /**
     * 创建订单
     *
     * @param accessToken
     * @param payType     支付方式
     * @param orderId     订单号
     * @param callBack
     */
    public static void getOrder(String accessToken, int payType, String orderId, int subtype, final HttpCallBack<JSONObject> callBack) {
        // Delegates with an empty extend, which the full overload leaves out of the request.
        getOrder(accessToken, payType, orderId, subtype, "", callBack);
    }

    /**
     * 创建订单
     *
     * @param accessToken
     * @param payType     支付方式
     * @param orderId     订单号
     * @param subtype     支付子渠道，-1 时不传
     * @param extend      扩展数据
     * @param callBack
     */
    public static void getOrder(String accessToken, int payType, String orderId, int subtype, String extend, final HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("access_token", accessToken);
        map.put("type", payType);
        map.put("number", orderId);
        // -1 means "no sub-channel", so subtype is only sent when the caller supplies a real
        // value.
        if (subtype != -1) {
            map.put("subtype", subtype);
        }
        // An empty extend is left out. A null extend is not equal to "" and is therefore placed
        // into the map as null.
        if (!"".equals(extend)) {
            map.put("extend", extend);
        }
        final ResponseResult<JSONObject> result = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_ORDER, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getOrder responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) { // 接口调用成功
                    // The created order's data is handed back raw for the caller to read.
                    result.setData(responseResult.getData());
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                callBack.onFinished(result);
            }
        });
    }

    /**
     * 换取token接口
     *
     * @param loginCode
     * @param callBack
     */
    public static void oauth(String loginCode, final HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> map = new TreeMap<>();
        // Sends only the login code; the token data in the response is passed back unparsed.
        map.put("login_code", loginCode);

        final ResponseResult<JSONObject> result = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_OAUTH, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("oauth responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) { // 接口调用成功
                    result.setData(responseResult.getData());
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                callBack.onFinished(result);

            }
        });
    }

    /**
     * 初始化订单
     *
     * @param userAge     用户年龄，-1 时不传
     * @param order
     * @param accessToken
     * @param callBack
     */
    public static void initOrder(Context context, Order order, int userAge, String accessToken, final HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> map = new TreeMap<>();
        // Server and role fields come from RoleManager, while product, amount and callback fields
        // come from the Order the caller passes in.
        Role role = RoleManager.getInstance().getRole();

        map.put("access_token", accessToken);
        // The game's own order id is sent as "out_number"; the server's own order number comes
        // back under go.number.
        map.put("out_number", order.getCpOrderId());
        map.put("total", order.getMoney());
        map.put("server_id", role.getServerId());
        map.put("server_name", role.getServerName());
        map.put("role_id", role.getRoleId());
        map.put("role_name", role.getRoleName());
        map.put("level", role.getRoleLevel());
        map.put("vip_level", role.getVipLevel());
        map.put("product_id", order.getProductId());
        map.put("product_name", order.getProductName());
        map.put("notify", order.getNotifyUrl());
        map.put("extend", order.getPayExtraData());
        // -1 means the age is unknown, so the "age" field is left out.
        if (userAge != -1) {
            map.put("age", userAge);
        }
        // The order-creation event is saved before the request is sent, so every attempt is
        // tracked even if the request never returns.
        Map<String, Object> logObject = EventTrackingUtil.createOrder(order.getProductId(), order.getCpOrderId());
        EventTrackingUtil.getInstance().saveEvent(logObject);

        final ResponseResult<JSONObject> result = new ResponseResult<>();
        // Uses the pop layer callback with the "SCENE_PAY" scene so that payment responses go
        // through the same USER_LIMIT pop layer handling as login.
        HttpHelper.postRequest(Url.BY_GET_ORDER, map, "", "", new HttpPopLayerCallBack<JSONObject>(context, PopLayerType.USER_LIMIT.getTag(), "SCENE_PAY") {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult, long time) {
                Log.s("initOrder responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) { // 接口调用成功
                    String orderId = "";
                    // The server order number is only used for the tracking event; an empty string
                    // is recorded when "go" is missing.
                    JSONObject gameObject = responseResult.getData().optJSONObject("go");
                    if (gameObject != null) {
                        orderId = gameObject.optString("number");
                    }
                    Map<String, Object> logObject = EventTrackingUtil.orderResult(EventConstants.SUCCEED, orderId, "");
                    EventTrackingUtil.getInstance().saveEvent(logObject);
                    result.setData(responseResult.getData());
                    result.setStatusCode(1);
                } else {
                    Map<String, Object> logObject = EventTrackingUtil.orderResult(EventConstants.FAIL, "", responseResult.getMessage());
                    EventTrackingUtil.getInstance().saveEvent(logObject);
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                // The hasUrl flag is copied on both branches, so the caller can see it even when
                // creating the order failed.
                result.setHasUrl(responseResult.hasUrl());
                callBack.onFinished(result);
            }
        });
    }

    /**
     * 提交订单凭证
     *
     * @param accessToken
     * @param orderId
     * @param payProof
     * @param callBack
     */
    public static void notifySendProduct(String accessToken, String orderId, String payProof, final HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("access_token", accessToken);
        map.put("number", orderId);
        map.put("verify_code", payProof);

        final ResponseResult<JSONObject> responseResult = new ResponseResult<>();
        // Uses postOtherRequest with null in the two string arguments and a String callback, so
        // the raw body arrives here and is parsed by this method.
        HttpHelper.postOtherRequest(Url.BY_SEND_PAY_PROOF, map, null, null, new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> result) {
                if (result.getStatusCode() == 1) { // 接口调用成功
                    Log.s("notifySendProduct result:" + result);
                    JSONObject responseContent = null;
                    try {
                        // If the body is not valid JSON the exception is only printed, and
                        // responseContent stays null.
                        responseContent = new JSONObject(result.getData());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Success requires the body's own "code" field to be 200 on top of HTTP
                    // success. For example, {"code":200} gives status 1, while {"code":500} or an
                    // unparsable body gives 0.
                    if (responseContent != null && responseContent.optInt("code") == 200) {
                        responseResult.setStatusCode(1);
                    } else {
                        responseResult.setStatusCode(0);
                    }
                    callBack.onFinished(responseResult);
                } else {
                    // When HttpHelper reports failure, only status 0 is set; no message is
                    // forwarded to the caller.
                    responseResult.setStatusCode(0);
                    callBack.onFinished(responseResult);
                }
            }
        });
    }

    /**
     * 获取分享配置信息
     *
     * @param callBack
     */
    public static void getShareConfigInfo(final HttpCallBack<ShareSwitch> callBack) {
        TreeMap<String, Object> map = new TreeMap<>();
        final ResponseResult<ShareSwitch> responseResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_SHARE_INFO, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.s("getShareConfigInfo responseResult:" + result);
                if (result.getStatusCode() == 1) { // 接口调用成功
                    JSONObject data = result.getData();
                    ShareSwitch shareSwitch = new ShareSwitch();
                    // When the master switch is off, the ShareSwitch is still returned with status
                    // 1, but it has open set to false and no template or platform data.
                    boolean isOpen = data.optInt("enable") == 1;
                    shareSwitch.setOpen(isOpen);
                    if (isOpen) {  // 分享总开关打开，才去解析平台数据
                        JSONObject content = data.optJSONObject("content");
                        if (content != null) {
                            JSONObject templateObject;
                            // 分享弹窗基本信息
                            if (content.has("display_template")) {
                                templateObject = content.optJSONObject("display_template");
                                shareSwitch.setLine1(templateObject.optString("line1"));
                                shareSwitch.setLine2(templateObject.optString("line2"));
                            }
                            // 二维码模板
                            if (content.has("qr_code")) {
                                templateObject = content.optJSONObject("qr_code");
                                // The QR code switch and the "only use cp picture" flag are true
                                // only when their keys are exactly 1.
                                shareSwitch.setQRCodeSwitch(templateObject.optInt("enable") == 1);
                                shareSwitch.setQRCodeUrl(templateObject.optString("qrcode_url"));
                                shareSwitch.setHandleCpPic(templateObject.optInt("only_use_cp_picture") == 1);
                            }
                            // 微信分享
                            if (content.has("wechat")) {
                                JSONObject wechatObject = content.optJSONObject("wechat");
                                if (wechatObject != null) {
                                    // Platform settings are stored as raw JSONObjects keyed by
                                    // "wechat", "qq" and "weibo"; each platform's own code reads
                                    // the fields it needs.
                                    shareSwitch.getSharePlatformInfo().put("wechat", wechatObject);
                                }
                            }
                            // QQ分享
                            if (content.has("qq")) {
                                JSONObject qqObject = content.optJSONObject("qq");
                                if (qqObject != null) {
                                    shareSwitch.getSharePlatformInfo().put("qq", qqObject);
                                }
                            }
                            // 新浪分享
                            if (content.has("weibo")) {
                                JSONObject wbObject = content.optJSONObject("weibo");
                                if (wbObject != null) {
                                    shareSwitch.getSharePlatformInfo().put("weibo", wbObject);
                                }
                            }
                        }
                    }
                    responseResult.setData(shareSwitch);
                    responseResult.setStatusCode(1);
                } else {
                    responseResult.setMessage(result.getMessage());
                    responseResult.setStatusCode(0);
                }
                callBack.onFinished(responseResult);
            }
        });
    }

    /**
     * 获取小游戏url
     *
     * @param callBack
     */
    public static void getMicroGameUrl(final HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> map = new TreeMap<>();
        final ResponseResult<JSONObject> result = new ResponseResult<>();
        // Sends an empty parameter map; the URL data is returned raw.
        HttpHelper.postRequest(Url.BY_GET_MICRO_GAME_URL, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getMicroGameUrl responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) { // 接口调用成功
                    result.setData(responseResult.getData());
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                callBack.onFinished(result);
            }
        });
    }

    /**
     * 上报app-log日志
     *
     * @param json
     */
    public static void uploadMediaLog(String json) {
        TreeMap<String, Object> map = new TreeMap<>();
        // The log JSON is sent as one string under the key "context".
        map.put("context", json);
        final ResponseResult<JSONObject> result = new ResponseResult<>();
        // This call has no caller callback; success and failure are only written to the log.
        HttpHelper.postRequest(Url.BY_LOG_APP, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                if (responseResult.getStatusCode() == 1) { // 接口调用成功
                    Log.s("uploadMediaLog result:" + responseResult);
                } else {
                    Log.e("uploadMediaLog result:" + responseResult);
                }
            }
        });
    }

    /**
     * 获取vip信息
     *
     * @param accessToken
     * @param serverId
     * @param specificServerId
     * @param callBack
     */
    public static void getVipInfo(String accessToken, String serverId, String specificServerId, final HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("access_token", accessToken);//用户user的access_token
        map.put("server_id", serverId);
        // Here an empty or null specific server id becomes the string "0", whereas
        // getFloatMenuItem and uploadPlayerData send the integer 0.
        map.put("specific_server_id", specificServerId == null || specificServerId.isEmpty() ? "0" : specificServerId);
        final ResponseResult<JSONObject> result = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_GET_VIP_INFO, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getVipInfo responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) { // 接口调用成功
                    result.setData(responseResult.getData());
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                callBack.onFinished(result);
            }
        });
    }

    /**
     * 查询消息列表
     *
     * @param accessToken
     * @param callBack
     */
    public static void getMessageList(String accessToken, final HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> map = new TreeMap<>();
        // Only the access token is sent; the message list is returned as raw JSON.
        map.put("access_token", accessToken);//用户user的access_token

        final ResponseResult<JSONObject> result = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_GET_MESSAGE_LIST, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getMessageList responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) { // 接口调用成功
                    result.setData(responseResult.getData());
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                callBack.onFinished(result);
            }
        });
    }

    /**
     * 订阅消息通知
     *
     * @param accessToken
     * @param type
     * @param openId
     * @param reserved
     */
    public static void notifySubscribe(String accessToken, int type, String openId, String reserved) {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("access_token", accessToken);//用户user的access_token
        map.put("type", type);
        map.put("openid", openId);
        map.put("reserved", reserved);

        // This call has no caller callback; the result is only logged.
        HttpHelper.postRequest(Url.BY_NOTIFY_SUBSCRIBE, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("notifySubscribe responseResult:" + responseResult);
            }
        });
    }

    /**
     * 获取弹窗列表
     *
     * @param scene1
     * @param scene2
     * @param accessToken
     * @param callBack
     */
    public static void getPopupList(int scene1, String scene2, String accessToken, final HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("scene1", scene1);
        // scene2 is Base64-encoded from its bytes in the platform default charset before being
        // sent as "extend"; an empty or null scene2 leaves "extend" out.
        if (!TextUtils.isEmpty(scene2)) {
            map.put("extend", Base64.encode(scene2.getBytes()));
        }
        // The access token is added only for scene1 values above 1. For example, scene1 1 is sent
        // without a token and scene1 2 with one.
        if (scene1 > 1) {
            map.put("access_token", accessToken);
        }
        // The endpoint is the server2 address saved in ConfigInfo.UrlInfo by getSDKConfigInfo,
        // followed by "/app/popup", so that configuration must already be saved.
        String url = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getServer2Url() + "/app/popup";
        HttpHelper.postRequest(url, map, "", "", true, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getPopupList responseResult:" + responseResult);
                // The HTTP layer's result is forwarded unchanged, including its status and data.
                callBack.onFinished(responseResult);
            }
        });
    }

    /**
     * 获取红包创建角色落地页
     *
     * @param action
     * @param role
     * @param callback
     */
    public static void getRedEnvelopeCreateRole(int action, Role role, final HttpCallBack<String> callback) {
        TreeMap<String, Object> map = new TreeMap<>();
        // The token comes from the user UserDao returns as latest logged in, rather than from a
        // parameter.
        User user = UserDao.getInstance().getLatestLoginUser(0);
        map.put("access_token", user.getAccessToken());//用户user的access_token
        map.put("action", action);
        // Unlike getFloatMenuItem, the specific server id is sent as given, with no fallback to 0.
        map.put("specific_server_id", role.getSpecificServerId());
        map.put("server_id", role.getServerId());
        map.put("server_name", role.getServerName());
        map.put("server_at", role.getServerStartTime());
        map.put("role_id", role.getRoleId());
        map.put("role_name", role.getRoleName());
        map.put("role_level", role.getRoleLevel());
        map.put("role_created_at", role.getRoleCreateTime());
        final ResponseResult<String> result = new ResponseResult<>();

        HttpHelper.postRequest(Url.RED_ENVELOPE_POPUP, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getRedEnvelopeCreateRole responseResult:" + responseResult);
                // Any exception while reading the response, such as missing data, is caught and
                // reported to the caller as status 0 with the exception's message.
                try {
                    if (responseResult.getStatusCode() == 1) { // 接口调用成功
                        String url = responseResult.getData().optString("url");
                        // Success also requires a non-empty "url"; an empty value gives status 0
                        // without any message.
                        if (!TextUtils.isEmpty(url)) {
                            result.setData(url);
                            result.setStatusCode(1);
                        } else {
                            result.setStatusCode(0);
                        }
                    } else {
                        result.setMessage(responseResult.getMessage());
                        result.setStatusCode(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result.setMessage(e.getMessage());
                    result.setStatusCode(0);
                }
                callback.onFinished(result);
            }
        });
    }

    /**
     * 获取红包锚点落地页
     *
     * @param number
     * @param id
     * @param callback
     */
    public static void getRedEnvelopeAnchorPlace(String number, int id, final HttpCallBack<String> callback) {
        TreeMap<String, Object> map = new TreeMap<>();
        User user = UserDao.getInstance().getLatestLoginUser(0);
        map.put("access_token", user.getAccessToken());//用户user的access_token
        map.put("number", number);
        // The id parameter is sent under the key "type".
        map.put("type", id);
        final ResponseResult<String> result = new ResponseResult<>();

        HttpHelper.postRequest(Url.RED_ENVELOPE_PLACE, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getRedEnvelopeAnchorPlace responseResult:" + responseResult);
                try {
                    if (responseResult.getStatusCode() == 1) { // 接口调用成功
                        // The landing page address is read from "next", and an empty value counts
                        // as failure.
                        String url = responseResult.getData().optString("next");
                        if (!TextUtils.isEmpty(url)) {
                            result.setData(url);
                            result.setStatusCode(1);
                        } else {
                            result.setStatusCode(0);
                        }
                    } else {
                        result.setMessage(responseResult.getMessage());
                        result.setStatusCode(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result.setMessage(e.getMessage());
                    result.setStatusCode(0);
                }
                callback.onFinished(result);
            }
        });
    }

    /**
     * 获取月卡领取地址
     *
     * @param id
     * @param type
     * @param callBack
     */
    public static void getMoneyCardPayPlace(String id, int type, final HttpCallBack<String> callBack) {
        TreeMap<String, Object> map = new TreeMap<>();
        User user = UserDao.getInstance().getLatestLoginUser(0);
        map.put("access_token", user.getAccessToken());//用户user的access_token
        // The card id is sent as "number" next to the caller-chosen type.
        map.put("number", id);
        map.put("type", type);
        final ResponseResult<String> result = new ResponseResult<>();

        HttpHelper.postRequest(Url.SAVINGS_GO_PLACE, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getMoneyCardPayPlace responseResult:" + responseResult);
                try {
                    if (responseResult.getStatusCode() == 1) { // 接口调用成功
                        // Same rule as the other landing-page calls: an empty "next" becomes
                        // status 0 with no message.
                        String url = responseResult.getData().optString("next");
                        if (!TextUtils.isEmpty(url)) {
                            result.setData(url);
                            result.setStatusCode(1);
                        } else {
                            result.setStatusCode(0);
                        }
                    } else {
                        result.setMessage(responseResult.getMessage());
                        result.setStatusCode(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result.setMessage(e.getMessage());
                    result.setStatusCode(0);
                }
                callBack.onFinished(result);
            }
        });
    }

    /**
     * ad log.
     *
     * @param reward_no
     * @param status
     * @param message
     * @param extra
     */
    public static void uploadAdLog(String reward_no, int status, String message, String extra) {
        TreeMap<String, Object> map = new TreeMap<>();
        User user = UserDao.getInstance().getLatestLoginUser(0);
        map.put("access_token", user.getAccessToken());//用户user的access_token
        // The type is fixed at 1; the reward number, status, message and extra come from the
        // caller.
        map.put("type", 1);
        map.put("reward_no", reward_no);
        map.put("status", status);
        map.put("message", message);
        map.put("extra", extra);
        final ResponseResult<JSONObject> result = new ResponseResult<>();
        // There is no caller callback; the status and the outcome are only written to the log.
        HttpHelper.postRequest(Url.BY_LOG_AD, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                if (responseResult.getStatusCode() == 1) { // 接口调用成功
                    Log.s("uploadAdLog success:" + result + ",status= " + status);
                } else {
                    Log.e("uploadAdLog fail:" + result + ",status= " + status);
                }
            }
        });
    }

    /**
     * 用户上报打点
     *
     * @param top_behavior
     * @param sub_behavior
     * @param extend_data
     */
    public static void uploadBehaviorLog(String top_behavior, String sub_behavior, String extend_data) {
        TreeMap<String, Object> map = new TreeMap<>();
        User user = UserDao.getInstance().getLatestLoginUser(0);
        // The token is taken from the latest logged-in user in UserDao; the three behavior strings
        // are sent as given.
        map.put("access_token", user.getAccessToken());
        map.put("top_behavior", top_behavior);
        map.put("sub_behavior", sub_behavior);
        map.put("extend_data", extend_data);


        // There is no caller callback; the outcome is only logged.
        HttpHelper.postRequest(Url.BY_LOG_BEHAVIOR, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                if (responseResult.getStatusCode() == 1) { // 接口调用成功
                    Log.s("uploadBehaviorLog success:" + responseResult);
                } else {
                    Log.e("uploadBehaviorLog fail:" + responseResult);
                }
            }
        });
    }

    /**
     * 上报回调
     *
     * @param callBack
     */
    public static void uploadAppCallback(final HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> map = new TreeMap<>();
        User user = UserDao.getInstance().getLatestLoginUser(0);
        // With no logged-in user the method returns before any request, and the callback is never
        // called.
        if (user == null) {
            return;
        }
        map.put("access_token", user.getAccessToken());//用户user的access_token
        final ResponseResult<JSONObject> result = new ResponseResult<>();

        HttpHelper.postRequest(Url.BY_APP_CALLBACK, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("uploadAppCallback responseResult:" + responseResult);
                try {
                    if (responseResult.getStatusCode() == 1) { // 接口调用成功
                        JSONObject data = responseResult.getData();
                        result.setData(data);
                        result.setStatusCode(1);
                    } else {
                        result.setMessage(responseResult.getMessage());
                        result.setStatusCode(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result.setMessage(e.getMessage());
                    result.setStatusCode(0);
                }
                // Reached on every branch once a request has been sent, so the callback runs once
                // per response.
                callBack.onFinished(result);
            }
        });
    }

    /**
     * 检查红点
     *
     * @param items
     * @param callBack
     */
    public static void floatRedDotInit(List<Integer> items, final HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> map = new TreeMap<>();
        User user = UserDao.getInstance().getLatestLoginUser(0);
        final ResponseResult<JSONObject> result = new ResponseResult<>();
        map.put("access_token", user.getAccessToken());//用户user的access_token
        // The item list is placed into the map as a List; HttpHelper decides how it is encoded.
        map.put("items", items);
        HttpHelper.postRequest(Url.RED_DOT_INIT, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("floatRedDotInit responseResult:" + responseResult);
                try {
                    if (responseResult.getStatusCode() == 1) { // 接口调用成功
                        JSONObject data = responseResult.getData();
                        int enable = data.optInt("enable");
                        // The status follows the server's "enable" flag, not only HTTP success.
                        // The data is attached either way, so status 0 can still come with data.
                        if (enable == 1) {
                            result.setStatusCode(1);
                        } else {
                            result.setStatusCode(0);
                        }
                        result.setData(data);
                    } else {
                        result.setMessage(responseResult.getMessage());
                        result.setStatusCode(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result.setMessage(e.getMessage());
                    result.setStatusCode(0);
                }
                callBack.onFinished(result);
            }
        });
    }

    /**
     * 获取红点列表
     *
     * @param configIds
     * @param callBack
     */
    public static void getFloatRedDotList(List<Integer> configIds, final HttpCallBack<Map<Integer, JSONObject>> callBack) {
        TreeMap<String, Object> map = new TreeMap<>();
        User user = UserDao.getInstance().getLatestLoginUser(0);
        final ResponseResult<Map<Integer, JSONObject>> result = new ResponseResult<>();
        map.put("access_token", user.getAccessToken());//用户user的access_token
        map.put("config_id", configIds);
        HttpHelper.postRequest(Url.RED_DOT_LIST, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("floatRedDotList responseResult:" + responseResult);
                try {
                    if (responseResult.getStatusCode() == 1) { // 接口调用成功
                        JSONObject data = responseResult.getData();
                        // The list is re-indexed by each entry's "scene" value so callers can look
                        // up the entry for a scene directly.
                        JSONArray array = data.optJSONArray("list");
                        if (array != null && array.length() > 0) {
                            // This map shadows the request map above; it is built only from the
                            // response.
                            Map<Integer, JSONObject> map = new HashMap<>();
                            for (int i = 0; i < array.length(); i++) {
                                // A list entry that is not an object makes getJSONObject throw;
                                // the catch below turns that into status 0.
                                JSONObject json = array.getJSONObject(i);
                                int scene = json.optInt("scene");
                                // Entries without "scene" use key 0, and a repeated scene keeps
                                // only the last entry. For example, two entries with scene 3 leave
                                // just the second.
                                map.put(scene, json);
                            }
                            result.setStatusCode(1);
                            result.setData(map);
                            // The untouched response data is also attached, so callers can read
                            // fields outside "list".
                            result.setJsonObject(responseResult.getData());
                        } else {
                            // An empty or missing list gives status 0 with no message, even though
                            // the HTTP call succeeded.
                            result.setStatusCode(0);
                        }
                    } else {
                        result.setMessage(responseResult.getMessage());
                        result.setStatusCode(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result.setMessage(e.getMessage());
                    result.setStatusCode(0);
                }
                callBack.onFinished(result);
            }
        });
    }

    /**
     * 点击红点
     *
     * @param callBack
     */
    public static void clickFloatRedDot(final String record_id, final HttpCallBack<JSONObject> callBack) {
        // An empty record id, or the missing user checked below, ends the call before any request,
        // and the callback is never called.
        if (TextUtils.isEmpty(record_id)) {
            return;
        }
        User user = UserDao.getInstance().getLatestLoginUser(0);
        if (user == null) {
            return;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        final ResponseResult<JSONObject> result = new ResponseResult<>();
        // Only the token and the record id are sent; the callback reports just the status.
        map.put("access_token", user.getAccessToken());//用户user的access_token
        map.put("record_id", record_id);

        HttpHelper.postRequest(Url.RED_DOT_CLICK, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("clickFloatRedDot,record_id:" + record_id + " , responseResult:" + responseResult);
                try {
                    if (responseResult.getStatusCode() == 1) { // 接口调用成功
                        result.setStatusCode(1);
                    } else {
                        result.setMessage(responseResult.getMessage());
                        result.setStatusCode(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result.setMessage(e.getMessage());
                    result.setStatusCode(0);
                }
                callBack.onFinished(result);
            }
        });
    }

    /**
     * 获取商店领取地址
     *
     * @param url
     * @param id
     * @param type
     * @param callBack
     */
    public static void getMallPayPlace(String url, String id, int type, final HttpCallBack<String> callBack) {
        TreeMap<String, Object> map = new TreeMap<>();
        User user = UserDao.getInstance().getLatestLoginUser(0);
        // The endpoint comes from the caller's url argument, while the token comes from the latest
        // user in UserDao.
        map.put("access_token", user.getAccessToken());//用户user的access_token
        map.put("number", id);
        map.put("type", type);
        // The subtype is fixed at 1 for mall requests.
        map.put("subtype", 1);
        final ResponseResult<String> result = new ResponseResult<>();

        HttpHelper.postRequest(url, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getMallPayPlace responseResult:" + responseResult);
                try {
                    if (responseResult.getStatusCode() == 1) { // 接口调用成功
                        // This local url shadows the url parameter and holds the landing page read
                        // from "next"; an empty value counts as failure.
                        String url = responseResult.getData().optString("next");
                        if (!TextUtils.isEmpty(url)) {
                            result.setData(url);
                            result.setStatusCode(1);
                        } else {
                            result.setStatusCode(0);
                        }
                    } else {
                        result.setMessage(responseResult.getMessage());
                        result.setStatusCode(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result.setMessage(e.getMessage());
                    result.setStatusCode(0);
                }
                callBack.onFinished(result);
            }
        });
    }

    /**
     * 微信登录
     *
     * @param code     登录code
     * @param callBack
     */
    public static void wechatLogin(String code, final HttpCallBack<User> callBack) {
        Map<String, Object> logObject = EventTrackingUtil.xcLoginRequest(EventConstants.XC_LOGIN_WECHAT);
        EventTrackingUtil.getInstance().saveEvent(logObject);
        TreeMap<String, Object> map = new TreeMap<>();
        // The code is the one the WeChat authorization step returned to the app.
        map.put("code", code);
        final ResponseResult<User> result = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_WECHAT_LOGIN, map, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("wechatLogin responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) { // 接口调用成功
                    Map<String, Object> logObject = EventTrackingUtil.xcLoginResult(EventConstants.XC_LOGIN_WECHAT, EventConstants.SUCCEED, "");
                    EventTrackingUtil.getInstance().saveEvent(logObject);
                    User user = new User();
                    JSONObject resObject = responseResult.getData();
                    user.setAuthorizeCode(resObject.optString("authorize_code"));
                    user.setUserName(resObject.optString("username"));
                    // As with phone and one-key login, only a first login (is_first set to 1)
                    // returns a password and reports WECHAT_REGISTER_SUCCESS.
                    if (resObject.optInt("is_first") == 1) {
                        user.setRegister(true);
                        user.setPassword(resObject.optString("password"));
                        result.setStatusCode(StatusCode.WECHAT_REGISTER_SUCCESS);
                    } else {
                        user.setRegister(false);
                        result.setStatusCode(StatusCode.WECHAT_LOGIN_SUCCESS);
                    }
                    // The WECHAT user type is set on both the register and the login path.
                    user.setUserType(User.UserType.WECHAT);
                    result.setData(user);
                } else {
                    Map<String, Object> logObject = EventTrackingUtil.xcLoginResult(EventConstants.XC_LOGIN_WECHAT, EventConstants.FAIL, responseResult.getMessage());
                    EventTrackingUtil.getInstance().saveEvent(logObject);
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(StatusCode.WECHAT_LOGIN_FAIL);
                }
                // The response code is copied on both branches so the caller can inspect server
                // error codes after a failure as well.
                result.setResponseCode(responseResult.getResponseCode());
                callBack.onFinished(result);
            }
        });
    }


}
