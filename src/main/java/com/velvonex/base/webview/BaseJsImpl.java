/*
 * Bridges JavaScript in an embedded web page to native SDK features. Pages call postMessage with a
 * JSON envelope, which is parsed on the UI thread and routed by its "fun" name or its numeric
 * "action" to handler methods; other JavaScript-facing methods return user, app and package data
 * as JSON strings or write the page's changes into the local user store. Results go back to the
 * page through onCallback, which runs a "javascript:" URL on each web view that has been set.
 * getFloatSubmenuData registers a red-dot listener on first use, and onDestroy removes it. Closing
 * the view goes through the IJsWindow given to setJsWindow; without one, closeCurrentView does
 * nothing.
 */
package com.velvonex.base.webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.FloatData;
import com.velvonex.base.bean.FloatSubmenuData;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.event.FloatRedDotEvent;
import com.velvonex.base.event.GlobalEventManager;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.network.Url;
import com.velvonex.base.url.RequestUrl;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.FloatRedDotManager;
import com.velvonex.base.utils.LimitFastCallUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.base.webview.android.BaseAndroidWebView;
import com.velvonex.base.webview.presenter.GiftPresenter;
import com.velvonex.base.widget.dialog.SimpleDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several handlers are protected and empty or log-only here (permissionConfirm, sendRoleInfo,
 * resendRequest, the path-based jumpToFunctionByUrl), so a subclass supplies their behaviour while
 * the dispatch stays in this class.
 */
public class BaseJsImpl implements BaseJsInterface {

    /**
     * Either or both web views may be set; callbacks and URL loads go to every one that is
     * non-null.
     */
    protected BaseWebView mWebView;
    protected BaseAndroidWebView mAndroidWebView;
    protected final Context mContext;
    /**
     * Receives onWindowClose from closeCurrentView; while it is null, close and exit requests do
     * not close any window.
     */
    private IJsWindow mIJsWindow;
    /**
     * Created at most once by registerRedDotEvent and cleared by onDestroy, so the null check
     * tells whether a registration is live.
     */
    private GlobalEventManager.EventListener mRedDotEventListener;

    /**
     * Values matched against the "jump_type" field in jumpToOtherByH5; a missing field reads as 0,
     * which, like 5, leads to no action.
     */
    public static final int TYPE_JUMP_H5 = 1;//跳转到h5
    public static final int TYPE_JUMP_BROWSER = 2;//使用系统浏览器打开
    public static final int TYPE_JUMP_APP = 3;//使用其他app打开
    public static final int TYPE_JUMP_BROWSER_LOGIN = 4;//使用浏览器先登录，然后跳转到h5
    public static final int TYPE_JUMP_NOTHING = 5;//none
    public static final int TYPE_JUMP_SKD_PAGE = 6;//JUMP SDK PAGE

    /**
     * With no web view, onCallback and loadUrl reach no page until setWebView or setAndroidWebView
     * is called.
     */
    public BaseJsImpl(Context context) {
        this(context, null);
    }

    public BaseJsImpl(Context context, BaseWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    public void setJsWindow(IJsWindow jsWindow) {
        mIJsWindow = jsWindow;
    }

    public void setWebView(BaseWebView baseWebView) {
        mWebView = baseWebView;
    }

    public void setAndroidWebView(BaseAndroidWebView androidWebView) {
        mAndroidWebView = androidWebView;
    }

    public static final String BASE_INTERFACE = "unionMessage";

    /**
     * JavaScript interface methods run on a WebView background thread, so the work is moved to the
     * UI thread before any view or dialog is touched.
     */
    @JavascriptInterface
    @Override
    public void postMessage(final String actionData) {
        Log.d("BaseJsImpl postMessage, actionData is " + actionData);
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(actionData);
                    // optInt yields 0 when "action" is missing or not numeric, and no case in
                    // performFunctionByAction matches 0.
                    int action = jsonObject.optInt("action");
                    JSONObject data = jsonObject.optJSONObject("data");
                    // A message without a data object is handled as one with an empty object.
                    if (data == null) {
                        data = new JSONObject();
                    }
                    String funName = jsonObject.optString("fun");
                    // A non-empty "fun" wins over "action": {"fun":"exitGame","action":1} runs
                    // exitGame and ignores action 1, while {"action":1} alone closes the view.
                    if (!TextUtils.isEmpty(funName)) {
                        performFunction(funName, data);
                    } else {
                        performFunctionByAction(action, data);
                    }
                } catch (JSONException e) {
                    // Text that is not valid JSON is logged here and the message is dropped with
                    // no callback to the page.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Unknown function names fall through to the default branch and are ignored without a reply to
     * the page.
     */
    protected void performFunction(String funName, JSONObject data) {
        switch (funName) {
            case "showPrompt":
                showPrompt(data);
                break;
            case "exitGame":
                exitGame();
                break;
            case "nativeAjax":
                sendRequestByAction(data);
                break;
            case "openApp":
                openAppByH5(data);
                break;
            case "JumpToOther":
                jumpToOtherByH5(data);
                break;
            case "sceneOfgetGift":
                sceneOfgetGift(data);
                break;
            case "permissionConfirm":
                permissionConfirm();
                break;
            case "benefitsInfo":
                benefitsInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Numeric codes map as follows: 1 closes the view, 2 resends, 3 sends a request as
     * "nativeAjax" does, 5 exits, 8 passes role data; any other code is ignored.
     */
    private void performFunctionByAction(int action, JSONObject data) {
        switch (action) {
            case 1:
                closeCurrentView();
                break;
            case 2:
                resendRequest(data);
                break;
            case 3:
                sendRequestByAction(data);
                break;
            case 5:
                exitGame();
                break;
            case 8:
                sendRoleInfo(data);
                break;
            default:
                break;
        }
    }

    /**
     * An empty "url" does nothing; an address off the server origin opens in the browser without
     * login instead of the in-app dialog.
     */
    protected void showPrompt(JSONObject data) {
        String url = data.optString("url");
        if (!TextUtils.isEmpty(url)) {
            if (!isServerOrigin(url)) {
                openUrlInBrowser(url, false);
                return;
            }
            SimpleDialog simpleDialog = new SimpleDialog(mContext, url);
            simpleDialog.show();
        }
    }

    /**
     * The view is closed first, and the kill is posted 100 ms later, so the close request and
     * queued UI work get a moment to run before the process ends.
     */
    protected void exitGame() {
        closeCurrentView();
        ThreadPoolUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("BaseJsImpl exitGame");
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 100L);
    }

    protected void resendRequest(JSONObject data) {
        Log.d("web call resendRequest");
    }

    /**
     * A missing "body" becomes an empty object, so sendRequest always has a map to build; a
     * missing "uri" becomes an empty string, which sendRequest appends to the domain URL.
     */
    protected void sendRequestByAction(JSONObject data) {
        String uri = data.optString("uri");
        JSONObject body = data.optJSONObject("body");
        String callback = data.optString("callback");
        sendRequest(uri, body == null ? new JSONObject() : body, callback);
    }

    /**
     * "url" falls back to "jump_path", which lets jumpToOtherByH5 pass its own data here for type
     * 3 unchanged.
     */
    protected void openAppByH5(JSONObject data) {
        String destUrl = data.optString("url");
        if (TextUtils.isEmpty(destUrl)) {
            destUrl = data.optString("jump_path");
        }
        final String callbackName = data.optString("callbackName");
        boolean result = openApp(destUrl);
        if (!result) {
            ToastUtil.getInstance(mContext).showLongToast("请安装该应用");
        }
        if (!TextUtils.isEmpty(callbackName)) {
            // The result is sent as the bare text true or false, which the page receives as a
            // JavaScript boolean argument.
            onCallback(callbackName, "" + result);
        }
    }

    protected void jumpToOtherByH5(JSONObject data) {
        try {
            int type = data.optInt("jump_type");
            final String jumpPath = data.optString("jump_path");
            // An empty path ends the jump before the type is read, so no type can open a blank
            // address.
            if (jumpPath.isEmpty()) {
                return;
            }
            switch (type) {
                case TYPE_JUMP_APP://使用其他app打开
                    Log.d("web open other app");
                    openAppByH5(data);
                    break;
                case TYPE_JUMP_BROWSER_LOGIN://使用浏览器打开并先登录
                    Log.d("web open url in browser and login");
                    // Login is requested only for addresses on the server origin; the same call
                    // for any other address opens it plainly.
                    boolean needLogin = isServerOrigin(jumpPath);
                    openUrlInBrowser(jumpPath, needLogin);
                    break;
                case TYPE_JUMP_BROWSER://使用浏览器打开
                    Log.d("web open url in browser");
                    openUrlInBrowser(jumpPath, false);
                    break;
                case TYPE_JUMP_H5://跳转到h5
                    Log.d("web loading url");
                    // Only server-origin pages load in this web view; any other address leaves it
                    // for the browser.
                    if (isServerOrigin(jumpPath)) {
                        loadUrl(jumpPath);
                    } else {
                        openUrlInBrowser(jumpPath, false);
                    }
                    break;
                case TYPE_JUMP_SKD_PAGE://跳转到sdk 的一些功能
                    Log.d("web jump to sdk fun");
                    jumpToFunctionByUrl(jumpPath);
                    break;
                case TYPE_JUMP_NOTHING://跳转到空
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether an address a page gave is on the SDK server's own origin: only such a page is
     * loaded with this bridge, which hands out the user's token and data, or gets the token in
     * the browser; any other opens in the browser as it is.
     */
    private static boolean isServerOrigin(String url) {
        Uri uri = Uri.parse(url);
        for (String server : new String[]{RequestUrl.BASE_URL, RequestUrl.SPARE_URL}) {
            Uri serverUri = Uri.parse(server);
            if (TextUtils.equals(uri.getScheme(), serverUri.getScheme())
                    && TextUtils.equals(uri.getEncodedAuthority(), serverUri.getEncodedAuthority())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posting to each view's own queue runs loadUrl on that view's thread whichever thread called
     * here.
     */
    private void loadUrl(final String url) {
        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("BaseJsImpl mWebView loadUrl");
                    mWebView.loadUrl(url);
                }
            });
        }

        if (mAndroidWebView != null) {
            mAndroidWebView.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("BaseJsImpl mAndroidWebView loadUrl");
                    mAndroidWebView.loadUrl(url);
                }
            });
        }

    }

    protected void sceneOfgetGift(JSONObject data) {
        // A null "data" gives an empty callback name, which still reaches onCallback.
        String callbackName = data == null ? "" : data.optString("callbackName");
        // The page is told "true" before the gift request starts, so this reply does not carry the
        // request's result.
        onCallback(callbackName, "true");
        // The presenter is given this bridge, and the request data is passed on whole.
        GiftPresenter giftPresenter = new GiftPresenter(this);
        giftPresenter.getGift(mContext, data);
    }

    protected void permissionConfirm() {

    }

    /**
     * Sends the two contact-info values to the fixed page function getBenefitsInfo; Gson escapes
     * them, so the reply is a valid object literal.
     */
    private void benefitsInfo() {
        JsonObject jsonObject = new JsonObject();
        String mp = SharedPreferencesHelper.getObject(ConfigInfo.ContactInfo.class).getGongZhongHao();
        String mp_key = SharedPreferencesHelper.getObject(ConfigInfo.ContactInfo.class).getGameShortName();
        jsonObject.addProperty("mp", mp);
        jsonObject.addProperty("mp_key", mp_key);
        onCallback("getBenefitsInfo", jsonObject.toString());
    }

    /**
     * Both jumpToOtherByH5 and showPrompt route off-origin addresses through this one method.
     */
    protected void openUrlInBrowser(String url, boolean needLogin) {
        CommonUtils.openBrowser(mContext, url, needLogin);
    }

    /**
     * Only addresses containing the custom scheme marker are parsed; anything else is ignored
     * without a reply.
     */
    protected void jumpToFunctionByUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        try {
            // contains matches the marker anywhere in the text, not only at the start.
            if (url.contains("velvonex://")) {
                boolean hasParam = url.contains("?");
                String[] paths = null;
                HashMap<String, Object> paramsMap = new HashMap<>();
                if (hasParam) {
                    String[] pathAndParam = url.split("\\?");
                    // Splitting on "://" or "/" puts the scheme first and each path segment after
                    // it.
                    paths = pathAndParam[0].split("://|/");
                    String[] paramsArray = pathAndParam[1].split("&");
                    for (String temp : paramsArray) {
                        String[] paramArray = temp.split("=");
                        if (paramArray.length == 2) {
                            paramsMap.put(paramArray[0], paramArray[1]);
                        }
                    }
                } else {
                    paths = url.split("://|/");
                }
                // paramsMap is always non-null, empty when there is no "?".
                jumpToFunctionByUrl(paths, paramsMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void jumpToFunctionByUrl(String[] paths, HashMap<String, Object> paramsMap) {

    }

    protected void sendRoleInfo(JSONObject data) {

    }

    /**
     * Also used by postMessage action 1, exitGame and callExit, all of which need an IJsWindow to
     * close anything.
     */
    public void closeCurrentView() {
        if (mIJsWindow != null) {
            mIJsWindow.onWindowClose();
        }
    }

    /**
     * Every body value becomes a string through optString, so numbers and nested objects reach the
     * server as their text; the TreeMap sends keys in sorted order.
     */
    private void sendRequest(String url, final JSONObject body, final String callBackName) {
        Iterator<String> iterator = body.keys();
        TreeMap<String, Object> bodyMap = new TreeMap<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            bodyMap.put(key, body.optString(key));
        }
        String requestPath;
        // Any address starting with "http", including "https", is used as given; anything else,
        // such as "/user/info", is prefixed with the domain URL.
        if (url.startsWith("http")) {
            requestPath = url;
        } else {
            requestPath = Url.getDomainUrl() + url;
        }
        HttpHelper.postOtherRequest(requestPath, bodyMap, "", "", new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> response) {
                int statusCode = response.getStatusCode();
                // Status 1 is handled as success; any other code takes the failure path, and the
                // page gets a reply either way.
                if (statusCode == 1) {
                    Log.s("BaseJsImpl sendRequest onSuccess, data is " + response.getData());
                    // The password update runs before the page is told of success, so the local
                    // store is updated by the time the callback fires.
                    modifyPassword(callBackName, body);
                    // The response data is placed into the script unquoted, so it must already be
                    // a valid JavaScript expression such as JSON.
                    onCallback(callBackName, response.getData());
                } else {
                    String message = response.getMessage();
                    Log.e("sendRequest onFail:" + message);
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.getInstance(mContext).showLongToast(message);
                    }
                    // The failure message is quoted as a JSON string, so the page receives a
                    // string literal rather than raw text.
                    onCallback(callBackName, JSONObject.quote(message));
                }
            }
        });
    }

    /**
     * Keyed only on the callback name "modifyPassword": the "new_password" sent in the request
     * body is stored on the latest login user, and the change flag is set. Exceptions are logged,
     * and the callback still follows.
     */
    private void modifyPassword(String callbackName, JSONObject body) {
        try {
            if ("modifyPassword".equals(callbackName)) {
                Log.d("User modifyPassword");
                User user = UserDao.getInstance().getLatestLoginUser(0);
                String newPassword = body.optString("new_password");
                user.setPassword(newPassword);
                user.setWhetherChangePassword(true);
                UserDao.getInstance().updatePassword(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * params go into the script as the argument expression, so callers pass JSON, a quoted string
     * or a literal; method must be a function name on the page.
     */
    protected void onCallback(final String method, final String params) {
        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    Log.s("BaseJsInterfaceImpl mWebView callback method = " + method + ", params = " + params);
                    // Only "getCoupon" on mWebView has its argument percent-encoded with
                    // Uri.encode; the other view always gets it as given.
                    if ("getCoupon".equals(method)) {
                        mWebView.loadUrl("javascript:" + method + "(" + Uri.encode(params) + ")");
                    } else {
                        mWebView.loadUrl("javascript:" + method + "(" + params + ")");
                    }
                }
            });
        }
        if (mAndroidWebView != null) {
            mAndroidWebView.post(new Runnable() {
                @Override
                public void run() {
                    Log.s("BaseJsInterfaceImpl mAndroidWebView callback method = " + method + ", params = " + params);
                    mAndroidWebView.loadUrl("javascript:" + method + "(" + params + ")");
                }
            });
        }
    }

    /**
     * The object is never filled, so the page always receives "{}".
     */
    @JavascriptInterface
    @Override
    public String getRoleInfo() {
        Log.d("getOrderInfo was called");
        JsonObject roleInfoJson = new JsonObject();
        return roleInfoJson.toString();
    }

    @JavascriptInterface
    @Override
    public void callExit() {
        Log.d("BaseJsImpl callExit was called");
        // Marshalled to the UI thread because IJsWindow closing is done on the view side.
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeCurrentView();
            }
        });
    }

    @JavascriptInterface
    @Override
    public String getUser() {
        Log.d("getUser was called");
        // Returns an empty string, not JSON, when no user is logged in, so the page must check
        // before parsing.
        User user = UserDao.getInstance().getLatestLoginUser(0);
        if (user == null) {
            Log.e("getUser error");
            return "";
        }
        JsonObject userJson = new JsonObject();
        userJson.addProperty("user_id", user.getUserId());
        userJson.addProperty("access_token", user.getAccessToken());
        userJson.addProperty("id_card", user.getIdCard());
        userJson.addProperty("is_adult", user.isAdult());
        userJson.addProperty("auth_identity", user.getAuthIdentity());
        userJson.addProperty("country_certification", user.isCountryCertification());
        userJson.addProperty("strict_tourist_mode", user.isStrictTouristMode());
        userJson.addProperty("certification_status", user.getCertificationStatus());
        userJson.addProperty("certification_pi", user.getPi());
        userJson.addProperty("certification_failure_time", user.getCertificationFailureTime());
        userJson.addProperty("certification_failure_content", user.getCertificationFailureContent());
        // The money-save-card flag is sent as 1 or 0 rather than a boolean.
        userJson.addProperty("is_open", user.isMoneySaveCard() ? 1 : 0);
        userJson.addProperty("first_pay_at", user.getFirstPayTime());
        return userJson.toString();
    }

    @JavascriptInterface
    @Override
    public String getAppInfo() {
        Log.d("getAppInfo was called");
        JsonObject jsonObject = new JsonObject();
        // Values are read fresh on each call from device, metadata and package helpers; nothing is
        // cached here.
        jsonObject.addProperty("client_id", DeviceInfo.getClientId());
        jsonObject.addProperty("game_id", MetaInfo.getGameId());
        jsonObject.addProperty("channel_id", MetaInfo.getChannelId());
        jsonObject.addProperty("app_id", MetaInfo.getAppId());
        jsonObject.addProperty("ad_id", PackageInfo.getAdId());
        jsonObject.addProperty("package_id", MetaInfo.getPackageId());
        jsonObject.addProperty("appkey", MetaInfo.getAppKey());
        jsonObject.addProperty("open_simple_login", MetaInfo.openSimpleLogin());
        jsonObject.addProperty("middleware_sdk_version", PackageInfo.getMiddlewareVersion());
        jsonObject.addProperty("xc_sdk_version", PackageInfo.getSDKVersion());
        return jsonObject.toString();
    }

    @JavascriptInterface
    public String getPackageInfo() {
        Log.d("getPackageInfo was called");
        JsonObject packageInfo = new JsonObject();
        packageInfo.addProperty("channelId", MetaInfo.getChannelId());
        packageInfo.addProperty("open_simple_login", MetaInfo.openSimpleLogin());
        return packageInfo.toString();
    }

    @JavascriptInterface
    public boolean isScreenOrientationLandscape() {
        Log.d("isScreenOrientationLandscape was called");
        // Reflects the context's current orientation at call time.
        return CommonUtils.isScreenOrientationLandscape(mContext);
    }

    @JavascriptInterface
    @Override
    public void onEvent(String track) {
        Log.eventLog("BaseJsImpl onEvent was called: " + track);
        try {
            // The track text must be a JSON object; invalid text throws here and is logged, so the
            // event is not saved.
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.sendH5Event(new JSONObject(track), true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getAccountInfo() {
        Log.d("getAccountInfo was called");
        // Like getUser, an empty string is returned when there is no logged-in user.
        User user = UserDao.getInstance().getLatestLoginUser(0);
        if (user == null) {
            Log.e("user == null");
            return "";
        }
        JsonObject userJson = new JsonObject();
        userJson.addProperty("user_name", user.getUserName());
        userJson.addProperty("access_token", user.getAccessToken());
        userJson.addProperty("phone_number", user.getPhoneNumber());
        userJson.addProperty("insensitive_phone_number", user.getInsensitivePhoneNumber());
        userJson.addProperty("certification_status", user.getCertificationStatus());
        userJson.addProperty("real_name", user.getRealName());
        userJson.addProperty("id_card", user.getIdCard());
        userJson.addProperty("vip_level", user.getVipLevel());
        userJson.addProperty("vip_score", user.getVipScore());
        userJson.addProperty("vip_next_score", user.getVipNextScore());
        return userJson.toString();
    }

    @JavascriptInterface
    public void updatePhone(String phoneNumber) {
        Log.d("updatePhone was called:" + phoneNumber);
        // An empty number returns early; otherwise the number is stored and marked as bound on the
        // latest login user.
        if (phoneNumber.isEmpty()) return;
        User user = UserDao.getInstance().getLatestLoginUser(0);
        user.setPhoneNumber(phoneNumber);
        user.setWhetherBindPhone(true);
        UserDao.getInstance().updateUser(user);
    }

    @JavascriptInterface
    public void updateCertificationInfo(String certificationInfo) {
        Log.d("updateCertificationInfo was called:" + certificationInfo);
        try {
            JSONObject jsonObject = new JSONObject(certificationInfo);
            // Missing fields read as 0 or an empty string and still overwrite the stored values,
            // so the page must send all three.
            int certificationStatus = jsonObject.optInt("certification_status");
            String realName = jsonObject.optString("real_name");
            String idCard = jsonObject.optString("id_card");
            User user = UserDao.getInstance().getLatestLoginUser(0);
            user.setCertificationStatus(certificationStatus);
            user.setRealName(realName);
            user.setIdCard(idCard);
            UserDao.getInstance().updateCertificationStatus(user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openBrowser(String uri) {
        CommonUtils.openBrowser(mContext, uri);
    }

    @JavascriptInterface
    public boolean openApp(String uri) {
        // The boolean goes straight back to the page; openAppByH5 uses the same call for its toast
        // and callback.
        return CommonUtils.openApp(mContext, uri);
    }

    @JavascriptInterface
    public String getFloatSubmenuData() {
        Log.d("getFloatSubmenuData");
        try {
            // Registering before reading makes later red-dot events push updates to the page
            // through setFloatSubmenuData.
            registerRedDotEvent();
            if (FloatRedDotManager.getInstance().getFloatSubmenuData() != null) {
                return FloatRedDotManager.getInstance().getFloatSubmenuData().toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string is returned when there is no submenu data or the lookup throws.
        return "";
    }

    private void registerRedDotEvent() {
        // The null check makes repeated calls register only one listener.
        if (mRedDotEventListener == null) {
            mRedDotEventListener = new GlobalEventManager.EventListener() {
                @Override
                public void onEvent(Object o) {
                    try {
                        if (o instanceof FloatRedDotEvent) {
                            Log.d("BaseJsImpl floatRedDotEvent");
                            // With no current submenu entry there is nothing to match, so the
                            // event is dropped.
                            if (FloatRedDotManager.getInstance().getFloatSubmenuData() == null) {
                                return;
                            }
                            FloatRedDotEvent floatRedDotEvent = (FloatRedDotEvent) o;
                            FloatData floatData = floatRedDotEvent.getFloatData();
                            // Each child of every content group is compared by item with the
                            // current entry; on a match the stored entry is replaced and the page
                            // is sent the new data.
                            for (int i = 0; i < floatData.getContent().size(); i++) {
                                for (int j = 0; j < floatData.getContent().get(i).getChild().size(); j++) {
                                    FloatSubmenuData submenuData = floatData.getContent().get(i).getChild().get(j);
                                    if (submenuData.getItem() == FloatRedDotManager.getInstance().getFloatSubmenuData().getItem()) {
                                        FloatRedDotManager.getInstance().setFloatSubmenuData(submenuData);
                                        onCallback("setFloatSubmenuData", FloatRedDotManager.getInstance().getFloatSubmenuData().toString());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            GlobalEventManager.getInstance().register(FloatRedDotEvent.class, mRedDotEventListener);
        }
    }

    @JavascriptInterface
    public void disappearRedDot() {
        Log.d("disappearRedDot");
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (FloatRedDotManager.getInstance().getFloatSubmenuData() == null) {
                        return;
                    }
                    // Only an entry showing its dot is reported, and calls that
                    // LimitFastCallUtil.isFastCall(1000) flags are dropped, so taps in quick
                    // succession make one server call.
                    if (FloatRedDotManager.getInstance().getFloatSubmenuData().isShowRedDot()) {
                        if (LimitFastCallUtil.isFastCall(1000)) {
                            return;
                        }
                        HttpHelperUtils.clickFloatRedDot(FloatRedDotManager.getInstance().getFloatSubmenuData().getRecordId(), new HttpCallBack<JSONObject>() {
                            @Override
                            public void onFinished(ResponseResult<JSONObject> response) {
                                if (response.getStatusCode() == 1) {
                                    // The item is read when the response arrives, so the reset
                                    // applies to whatever entry is current at that time.
                                    FloatRedDotManager.getInstance().reSetRedDotState(FloatRedDotManager.getInstance().getFloatSubmenuData().getItem());
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void disappearSubmenuRedDot() {
        // Same checks as disappearRedDot, but the dot is reset locally with no server call.
        Log.d("disappearSubmenuRedDot");
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (FloatRedDotManager.getInstance().getFloatSubmenuData() == null) {
                        return;
                    }
                    if (FloatRedDotManager.getInstance().getFloatSubmenuData().isShowRedDot()) {
                        if (LimitFastCallUtil.isFastCall(1000)) {
                            return;
                        }
                        FloatRedDotManager.getInstance().reSetRedDotState(FloatRedDotManager.getInstance().getFloatSubmenuData().getItem());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void onDestroy() {
        try {
            Log.d("BaseJsImpl onDestroy");
            if (mRedDotEventListener != null) {
                GlobalEventManager.getInstance().unregister(FloatRedDotEvent.class, mRedDotEventListener);
                // Clearing the field lets a later getFloatSubmenuData register a new listener.
                mRedDotEventListener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
