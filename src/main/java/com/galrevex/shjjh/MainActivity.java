/*
 * Hosts an Egret native game and links it to a channel SDK reached through ChannelApi. onCreate
 * reads the app id and game URL from string resources and starts SDK init. Only after initSuccess
 * does it create the engine, register the named interfaces the game's script calls, and load the
 * game URL into the game_frame layout. Native code answers the game through callExternalInterface
 * with nativeLoginSuccess, onSdkLogout and onAdAward. Each overridden lifecycle and result
 * callback is forwarded to ChannelApi, and the engine is paused and resumed with the activity once
 * it exists.
 */
package com.galrevex.shjjh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvonex.api.ChannelApi;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.callback.StatusCode;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.TimeUtil;
import com.velvonex.core.ad.JhAdInitListener;
import com.velvonex.core.ad.JhRewardVideoAdListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.okhttp3.OkHttpClient;
import com.velvonex.okhttp3.Request;
import com.velvonex.okhttp3.Response;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;


public class MainActivity extends Activity {
    private final String TAG = MainActivity.class.getSimpleName();
    /**
     * Null until the SDK reports initSuccess. The lifecycle methods and the failure dialog check
     * for null, while the interface handlers use it directly since they are registered only after
     * it is created.
     */
    private EgretNativeAndroid nativeAndroid;
    /**
     * Defaults only: onCreate replaces both values from string resources before sdkInit runs.
     */
    private String yyAppId = "com.galrevex.game_hundun_test";
    private String gameUrl = "https://game-cdn.example/game_hundun_test/index_nav.html?yyplat=alvovel&appFlag=1&iaa=1&jh_gcid=1003&isLog=1";

    /**
     * Cutout height reported by the SDK, kept after startGame caps it at 80.
     */
    private int notchScreenHeight=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // On Android 9 and later the short-edge cutout mode lets the game draw under a notch, and
        // startGame then passes the notch height to the page in its URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//允许内容延伸到刘海区域
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // ResourceUtils looks resources up by name, so the strings named yyAppId and yyGameUrl
        // must exist or the lookup fails before the game starts.
        yyAppId = getResources().getString(ResourceUtils.getStringId(this, "yyAppId"));
        Log.d("yyAppId",yyAppId);
        gameUrl = getResources().getString(ResourceUtils.getStringId(this, "yyGameUrl"));
        Log.d("gameUrl",gameUrl);

        // The layout must contain the game_frame container and the loadingBg, loadingText and
        // loadingBox views that later code finds by name.
        setContentView(ResourceUtils.getLayoutId(this, "jz_activity"));

        // sdk的接口
        ChannelApi.getInstance().onCreate(MainActivity.this);

        sdkInit();
    }

    private void reqestGameUrl(){
        final String url = "https://config-cdn.example/nativeUrl.php?bundleid=" + yyAppId + "&r=" + System.currentTimeMillis();
        Log.d("reqestGameUrl",url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(url).get().build();
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String nativeUrlJson = response.body().string();
                        Log.d("nativeUrl",nativeUrlJson);

                        try {
                            JSONObject nativeUrlObject = new JSONObject(nativeUrlJson);
                            gameUrl = nativeUrlObject.getString("game_url");
                            sdkInit();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sdkInit();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    sdkInit();
                }
            }
        }).start();
    }


    /**
     * Both outcomes of SDK init are handled here: success builds and starts the game, and failure
     * asks the player whether to quit.
     */
    private void sdkInit(){
        // Captured so the listener can pass the activity, since inside the anonymous InitListener
        // "this" is the listener.
        final MainActivity context = this;
        ChannelApi.getInstance().init(this, new InitListener() {
            @Override
            public void initSuccess() {
                //真实初始化引擎
                Context appContext = MainActivity.this.getApplicationContext();
                // Crash reporting is set up again here with the same channel string that
                // YYApplication uses at process start.
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(appContext);
                strategy.setAppChannel(getSDKVersion());
                CrashReport.initCrashReport(appContext, "YOUR_BUGLY_APP_ID", false, strategy);

                nativeAndroid = new EgretNativeAndroid(context);

                // When the check fails the method stops after the toast, so no interfaces, no game
                // view and no logout listener are set up.
                if (!nativeAndroid.checkGlEsVersion()) {
                    Toast.makeText(context, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
                    return;
                }

                nativeAndroid.config.showFPS = false; // 是否显示帧率
                nativeAndroid.config.fpsLogTime = 30; // 帧率信息尽次数，设置为30表示每30帧打印一次。
                nativeAndroid.config.disableNativeRender = true; // 设置关闭OpenGL纹理的渲染
                nativeAndroid.config.clearCache = false; // 清楚WebView 缓存
                nativeAndroid.config.loadingTimeout = 0; // 设置资源加载超时时间
                nativeAndroid.config.useCutout = true;//使用安全区域。
                nativeAndroid.config.immersiveMode = true;

                // Interfaces are registered before startGame initializes the engine with the URL.
                // The logout listener is attached only after that, so onSdkLogout reaches an
                // engine that already exists.
                setExternalInterfaces();
                startGame();
                ChannelApi.getInstance().setLogoutListener(new LogoutListener() {
                    @Override
                    public void onLogoutSuccess() {
                        nativeAndroid.callExternalInterface("onSdkLogout", "");
                    }

                    @Override
                    public void onLogoutFail() {

                    }
                });
            }

            @Override
            public void initFail(int code, String message) {
                // Cancel only closes the dialog, which leaves the activity open with no engine and
                // no new init attempt.
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("退出")
                        .setMessage("初始化失败，是否退出游戏?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 初始化失败时引擎可能尚未创建
                                if (nativeAndroid != null) {
                                    nativeAndroid.exitGame();
                                }
                                MainActivity.this.finish();
                                // System.exit ends the whole process right after finish, so no
                                // activity or SDK state survives.
                                System.exit(0);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }


    /**
     * Builds the crash-report channel as "<middleware version>#<channel version>" from two asset
     * files. A missing file or key leaves that side empty: versions "2.1" and none give "2.1#",
     * and two misses give "#".
     */
    public String getSDKVersion() {
        JSONObject info = getConfigJson("xc_jh_sdk/mkt_middleware_info.json");
        String mkt_version = "";
        if (info != null) {
            mkt_version = info.optString("version", "");
        }
        JSONObject channelInfo = getConfigJson("xc_jh_sdk/xc_channel_config.json");
        String sdkVersion = "";
        if (channelInfo != null) {
            sdkVersion = channelInfo.optString("version", "");
        }
        return mkt_version + "#" + sdkVersion;
    }


    /**
     * Reads an asset file line by line. readLine drops the line breaks, so the lines are joined
     * with nothing between them before parsing. Any failure, such as a missing file or invalid
     * JSON, prints the stack trace and returns null.
     */
    private JSONObject getConfigJson(String fileName) {
        try {
            StringBuilder sb = new StringBuilder();
            AssetManager am = getApplicationContext().getAssets();
            BufferedReader br = new BufferedReader(new InputStreamReader(am.open(fileName)));
            String next = "";
            while (true) {
                next = br.readLine();
                if (next == null) {
                    break;
                }
                sb.append(next);
            }
            br.close();
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    private void startGame() {
        notchScreenHeight = ChannelApi.getInstance().getNotchScreenHeight(MainActivity.this);
        Log.i("notchScreenHeight",notchScreenHeight+ "");
        // A cutout of 96 is capped to 80, and "&statusBarH=80&statusBarB=24" is appended, while
        // zero or less leaves the URL unchanged. Because the parameters start with "&", the URL is
        // expected to carry a query string already.
        if(notchScreenHeight >0){
                if(notchScreenHeight>80){
                    notchScreenHeight = 80;
                }
                gameUrl = gameUrl + "&statusBarH="+notchScreenHeight + "&statusBarB=24";
        }


        // If the engine rejects the URL, the method returns after the toast and the game view is
        // never attached.
        if (!nativeAndroid.initialize(gameUrl)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        FrameLayout runtimeLayer = findViewById(ResourceUtils.getId(MainActivity.this, "game_frame"));
        // The engine's root layout is added on top inside game_frame. The loading views stay
        // visible until the game calls nativeLogin.
        runtimeLayer.addView(nativeAndroid.getRootFrameLayout());
    }
    /**
     * 登录接口
     */
    private void sdkLogin() {
        // The loading overlay is hidden when the game asks for login, since the engine has drawn
        // by then. Posted to the UI thread, since the game's call comes from the engine thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView loadingBg= findViewById(ResourceUtils.getId(MainActivity.this, "loadingBg"));
                loadingBg.setVisibility(View.INVISIBLE);
                TextView loadingText= findViewById(ResourceUtils.getId(MainActivity.this, "loadingText"));
                loadingText.setVisibility(View.INVISIBLE);
                ImageView loadingBox= findViewById(ResourceUtils.getId(MainActivity.this, "loadingBox"));
                loadingBox.setVisibility(View.INVISIBLE);
            }
        });
        // On success the game receives a JSON object with authorize_code and app_id through
        // nativeLoginSuccess. Ads are initialized only after that, and ad init results are only
        // logged. A failed login is also only logged, and the game is not told.
        ChannelApi.getInstance().login(new LoginListener() {
            @Override
            public void onLoginSuccess(String authorizeCode) {
                try {
                    final JSONObject parmObject = new JSONObject();
                    // A failed put is only printed, so the game can receive an object missing one
                    // of the two keys.
                    try {
                        parmObject.put("authorize_code", authorizeCode);
                        parmObject.put("app_id", ChannelApi.getInstance().getAppId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    nativeAndroid.callExternalInterface("nativeLoginSuccess", parmObject.toString());
                    ChannelApi.getInstance().initAd(MainActivity.this, new JhAdInitListener(){
                        @Override
                        public void onAdInitSuccess() {
                            Log.d("sdkAdShow：初始化 onAdInitSuccess", "");
                        }

                        @Override
                        public void onAdInitFail(String errMsg) {
                            Log.d("sdkAdShow：初始化 onAdInitFail", "");
                        }
                    });
                } catch (Exception e) {
                }
            }

            @Override
            public void onLoginFail(int code, String message) {
                Log.d("登录失败", message);
            }
        });
    }

    /**
     * 登出接口
     */
    private void sdkLogout() {
        // The result arrives through the logout listener set in sdkInit, which tells the game via
        // onSdkLogout; a failed logout does nothing.
        ChannelApi.getInstance().logout();
    }

    /**
     * dataType 2, 3 and 4 map to SDK types 2 (create), 1 (enter) and 3 (level up); other values
     * are ignored. Any missing key or non-number level, VIP level or open time drops the whole
     * upload; balance and combat power are passed on as the strings they arrive as.
     */
    private void uploadRoleData(String param_str) {
        try {
            final JSONObject paramObject = new JSONObject(param_str);

            int _dataType = paramObject.getInt("dataType");

            // Every field is read before any upload, so one bad value stops all three kinds of
            // report.
            Role role = new Role();
            role.setServerId(paramObject.getString("serverId"));
            role.setServerName(paramObject.getString("serverName"));
            role.setRoleId(paramObject.getString("roleId"));
            role.setRoleName(paramObject.getString("roleName"));
            role.setRoleLevel(paramObject.getInt("roleLevel"));
            // Rebirth level is always sent as 0. The create time is stamped only for dataType 2
            // and the update time only for 4, both from TimeUtil.unixTime.
            role.setRebirthLevel(0);
            role.setVipLevel(paramObject.getInt("roleVip"));
            // These three fields arrive as strings; only the open time is parsed to int.
            role.setBalance(paramObject.getString("roleBalance"));
            role.setPartyName(paramObject.getString("guildName"));
            role.setSpecificServerId(paramObject.getString("gcid"));
            role.setServerStartTime(Integer.valueOf(paramObject.getString("serverOpenTime")));
            role.setCombatPower(paramObject.getString("combat"));

            if (_dataType == 2) {
                role.setRoleCreateTime(TimeUtil.unixTime());
                ChannelApi.getInstance().uploadRoleInfo(role, StatusCode.CREATE_ROLE); // 角色创建
            } else if (_dataType == 3) {
                ChannelApi.getInstance().uploadRoleInfo(role, StatusCode.ENTER_SERVER); // 角色进入游戏
            } else if (_dataType == 4) {
                role.setRoleUpdateTime(TimeUtil.unixTime());
                ChannelApi.getInstance().uploadRoleInfo(role, StatusCode.UPDATE_LEVEL); // 角色升级
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void sdkPay(final String paramStr) {
        // Posted to the UI thread like the login overlay change, since the request also comes from
        // an engine callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject paramObject = new JSONObject(paramStr);
                    Order order = new Order();
                    // The price is taken as a whole number and multiplied by 100, so "price": 6
                    // becomes money 600; the product type is fixed at 1. A missing key or a
                    // non-number price or count throws JSONException, and no payment starts.
                    order.setMoney(paramObject.getInt("price") * 100);
                    order.setCpOrderId(paramObject.getString("cpOrderId"));
                    order.setProductId(paramObject.getString("productId"));
                    order.setProductName(paramObject.getString("goodsName"));
                    order.setProductCount(paramObject.getInt("goodsCount"));
                    order.setProductDescription(paramObject.getString("productDesc"));
                    order.setNotifyUrl(paramObject.getString("notify"));// 支付回调url
                    order.setProductType(1);
                    order.setPayExtraData(paramObject.getString("extend"));
                    // Payment results are only logged; this listener does not call back into the
                    // game.
                    ChannelApi.getInstance().pay(order, new PayListener() {
                        @Override
                        public void paySuccess(String paySn) {
                            Log.i(TAG, "sdk返回支付成功");
                        }

                        @Override
                        public void payFail() {// 支付失败
                            Log.i(TAG, "sdk返回支付失败");
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    // 演示退出，这里并未进行任何有效的校验
    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly but goes through the SDK exit flow. Confirming
        // ends the process, and cancelling leaves the game running.
        ChannelApi.getInstance().exit(this, new ExitListener() {
            @Override
            public void exitSuccess() {
                MainActivity.this.finish();
                System.exit(0);
            }

            @Override
            public void exitCancel() {

            }
        });
    }

    /**
     * Each name registered here is one the game's script can call. data is JSON for the handlers
     * that parse it, and a plain URL or text for openNativeWebview and copyToClipboard. Every
     * handler logs it before acting.
     */
    private void setExternalInterfaces(){
        nativeAndroid.setExternalInterface("nativeLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String data) {
                Log.d("sdkLogin", data);
                // The payload is only logged; sdkLogin takes no arguments from the game.
                sdkLogin();
            }
        });

        nativeAndroid.setExternalInterface("nativeZF", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String data) {
                Log.d("sdkPay", data);
                sdkPay(data);
            }
        });

        nativeAndroid.setExternalInterface("uploadRoleData", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String data) {
                Log.d("uploadRoleData", data);
                uploadRoleData(data);
            }
        });

        // loginInfo must hold token, uid and unique_id, which become the UserInfo handed to the
        // SDK. If any is missing, the SDK call is skipped.
        nativeAndroid.setExternalInterface("onLoginRsp",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String data) {
                Log.d("onLoginRsp", data);
                try {
                    // 解析data参数
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject loginInfo = jsonObject.getJSONObject("loginInfo");
                    UserInfo user = new UserInfo();
                    user.setAccessToken(loginInfo.getString("token"));
                    user.setUserId(loginInfo.getString("uid"));
                    user.setUniqueId(loginInfo.getString("unique_id"));
                    ChannelApi.getInstance().onLoginResponse(user);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        nativeAndroid.setExternalInterface("sdkLogout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String data) {
                Log.d("sdkLogout", data);
                sdkLogout();
            }
        });

        // The payload is only logged, and the SDK shows its privacy page with no input from the
        // game.
        nativeAndroid.setExternalInterface("sdkShowPrivacy", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String data) {
                Log.d("sdkShowPrivacy", data);
                ChannelApi.getInstance().showPrivacy();
            }
        });

        // The data string is only logged, and onPayResponse is called with no arguments.
        nativeAndroid.setExternalInterface("sdkOnPayResponse", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String data) {
                Log.d("sdkOnPayResponse", data);
                ChannelApi.getInstance().onPayResponse();
            }
        });

        nativeAndroid.setExternalInterface("openNativeWebview", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String data) {
                Log.d("openNativeWebview", data);
                // data is used as the URL itself, not parsed as JSON.
                openNativeWebview(data);
            }
        });

        nativeAndroid.setExternalInterface("copyToClipboard", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String data) {
                Log.d("copyToClipboard", data);
                copyToClipboard(data);
            }
        });

        // These two handlers only write what arrives to the error log.
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String data) {
                Log.e(TAG, "Native get onError message: " + data);
            }
        });

        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String data) {
                Log.e(TAG, "Get @onJSError: " + data);
            }
        });
        nativeAndroid.setExternalInterface("sdkAdShow", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String data) {
                Log.d("sdkAdShow：", data);
                // Ad slot "1" is requested on every call. Only onAdRewarded tells the game,
                // through onAdAward; the other callbacks just log the data of the original
                // request.
                ChannelApi.getInstance().showRewardVideoAd(MainActivity.this, "1", new JhRewardVideoAdListener() {
                    @Override
                    public void onAdClicked() {
                        Log.d("sdkAdShow：广告点击回调", data);
                    }
                    @Override
                    public void onAdClosed() {
                        Log.d("sdkAdShow：广告关闭回调", data);
                    }
                    @Override
                    public void onAdFailed(String msg) {
                        Log.d("sdkAdShow：广告播放失败回调", data);
                    }

                    @Override
                    public void onAdShowed() {
                        Log.d("sdkAdShow：广告打开回调", data);
                    }
                    @Override
                    public void onAdRewarded(String msg) {
                        Log.d("sdkAdShow：广告播放完毕", data);
                        nativeAndroid.callExternalInterface("onAdAward", "");
                    }
                });

            }
        });

        nativeAndroid.setExternalInterface("uploadBehaviorLog", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String data) {
                Log.d("uploadBehaviorLog", data);
                try {
                    // 解析data参数
                    JSONObject jsonObject = new JSONObject(data);
                    // top_behavior, sub_behavior and extend_data must all be present; if one is
                    // missing, JSONException skips the upload.
                    ChannelApi.getInstance().uploadBehaviorLog(jsonObject.getString("top_behavior"),jsonObject.getString("sub_behavior"),jsonObject.getString("extend_data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 打开原生webview
     */
    public void openNativeWebview(String url) {
        // Shows the URL in the app's own web view, JzWebActivity.
        Intent intent = new Intent(this, JzWebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * 复制文本
     */
    public void copyToClipboard(String msg) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // "simple text" is only the clip's description; msg is the copied text and replaces the
        // current primary clip.
        ClipData mClipData = ClipData.newPlainText("simple text", msg);
        cm.setPrimaryClip(mClipData);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The engine is paused and resumed only once initSuccess has created it, but ChannelApi
        // receives both events in every case.
        if (nativeAndroid != null) {
            nativeAndroid.pause();

        }
        ChannelApi.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
        ChannelApi.getInstance().onResume(this);
    }

    /**
     * This and the following overrides call super first and then hand the same arguments to
     * ChannelApi; none of them touch the engine.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ChannelApi.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ChannelApi.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChannelApi.getInstance().onDestroy(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ChannelApi.getInstance().onStart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChannelApi.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ChannelApi.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChannelApi.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ChannelApi.getInstance().onConfigurationChanged(this, newConfig);
    }
}
