/*
 * Runs the app from its launcher activity under Robolectric and plays the game script's calls into
 * the engine object, then checks what reached the vendor server and what came back to the engine.
 * setUp gives each test a new server, so a test can set options on it before calling launch.
 * launch walks from the splash to MainActivity; started also waits for a new engine. game, calls,
 * login and loginResponse build on that engine in this order: a login needs the engine, and
 * loginResponse needs the authorize_code that login returns. The server, main and engine fields
 * are shared between these helpers within one test.
 */
package com.galrevex.shjjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.webkit.WebView;
import android.widget.ImageView;

import com.velvonex.base.db.EventDao;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.widget.dialog.ExitDialog;
import com.velvonex.core.agreement.AgreementDialog;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.ui.PayDialog;
import com.velvonex.project.splash.SplashActivity;
import com.velvonex.sdk.mkt.R;
import com.velvonex.support.TestEnv;
import com.velvonex.support.Views;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import vendorserver.Account;
import vendorserver.VendorServer;

/**
 * The game host as the launcher starts it, the game script's calls played through the Egret
 * stand-in: each call reaches the SDK, and the SDK's answers reach the game.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The names the first test requires the engine to have registered once the SDK is ready; each
     * is checked on its own, with the name as the failure message.
     */
    private static final String[] INTERFACES = {"nativeLogin", "nativeZF", "uploadRoleData", "onLoginRsp", "sdkLogout",
            "sdkShowPrivacy", "sdkOnPayResponse", "openNativeWebview", "copyToClipboard", "@onError", "@onJSError",
            "sdkAdShow", "uploadBehaviorLog"};

    /**
     * Tests set its options before launching the app, and read back what it received, path by
     * path.
     */
    private VendorServer server;
    private Application app;
    /**
     * Kept so that a test can drive configurationChange, pause and resume on the same MainActivity
     * that launch built.
     */
    private ActivityController<MainActivity> main;
    /**
     * Set by started() or by the first test; game() and calls() read it, so they need it set
     * first.
     */
    private EgretNativeAndroid engine;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // A new server for each test, so options set by one test do not carry into the next.
        server = TestEnv.fresh();
        app = RuntimeEnvironment.getApplication();
        TestEnv.clearGame();
    }

    @After
    public void tearDown() {
        TestEnv.endGame();
    }

    /**
     * The launcher's activity, as the system starts it: the image splash (the placeholder, an
     * orange circle) for 1.5 s, then the one it opens; a notch of 120 px.
     */
    private MainActivity launch() {
        // The launch intent is resolved from the manifest; the next assertion checks that it
        // points at SplashActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The splash is expected to be a single ImageView, the first child of the content view.
        ImageView image = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        // getCurrent() returns the drawable now shown, so a container drawable still yields a
        // bitmap here.
        Bitmap frame = ((BitmapDrawable) image.getDrawable().getCurrent()).getBitmap();
        // Compares the centre pixel with a fixed ARGB colour.
        assertEquals(0xfff97316, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        assertFalse(splash.isFinishing());
        // Moves the main looper on by 1.5 s of virtual time, which runs the splash's delayed
        // finish; the two isFinishing checks bracket that moment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(splash.isFinishing());
        // Builds MainActivity from the very intent the splash started, so it receives that
        // intent's extras.
        main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
        ViewRootImpl root = main.get().getWindow().getDecorView().getViewRootImpl();
        // Gives the window's insets state a 120 px top cutout; the first test expects
        // statusBarH=80 from this value.
        root.getInsetsController().getState().setDisplayCutout(
                new DisplayCutout(Insets.of(0, 120, 0, 0), null, null, null, null));
        // Clears the cached insets so that the next insets request is computed again, this time
        // with the cutout.
        ReflectionHelpers.setField(root, "mLastWindowInsets", null);
        return main.get();
    }

    /** Launched, the SDK initialised, the engine created. */
    private MainActivity started() {
        // The engine from before launch, so that the wait below stops only on a newly created one.
        EgretNativeAndroid before = EgretNativeAndroid.last();
        MainActivity activity = launch();
        TestEnv.await(() -> EgretNativeAndroid.last() != before);
        engine = EgretNativeAndroid.last();
        return activity;
    }

    private Intent started(Class<? extends Activity> type) {
        ShadowApplication shadow = shadowOf(app);
        // peek waits without consuming; getNextStartedActivity then consumes the start, so the
        // next call sees the start after it.
        TestEnv.await(() -> shadow.peekNextStartedActivity() != null);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The game script calls a registered interface; past the SDK's guard against quick calls. */
    private void game(String name, String data) {
        // Two seconds of looper time pass before each call; playCall returning false, for a name
        // with no interface, fails the test with that name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(name, engine.playCall(name, data));
        // Runs whatever the call posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The data of each call the engine received under this name, in the order it received them.
     */
    private List<String> calls(String name) {
        List<String> data = new ArrayList<>();
        for (EgretNativeAndroid.Call call : engine.calls()) {
            if (call.name.equals(name)) {
                data.add(call.data);
            }
        }
        return data;
    }

    /** nativeLogin through the login index's quick game: what the game gets. */
    private JSONObject login() throws Exception {
        game("nativeLogin", "");
        // The login screen is built from the intent that nativeLogin started; the 2 s idle lets it
        // settle before the quick-game button is clicked.
        Activity index = Robolectric.buildActivity(LoginIndexActivity.class, started(LoginIndexActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        index.findViewById(R.id.xingchen_quick_game).performClick();
        TestEnv.await(() -> !calls("nativeLoginSuccess").isEmpty());
        // Only the first nativeLoginSuccess counts; any later ones are ignored.
        return new JSONObject(calls("nativeLoginSuccess").get(0));
    }

    /** onLoginRsp with what the game server got for the code; waits for the online report. */
    private Account loginResponse(JSONObject login) throws Exception {
        // Does what a game server would do: verifies the code with app id 1001, the same app_id
        // the login test reads back.
        AtomicReference<ResponseResult<JSONObject>> token = new AtomicReference<>();
        HttpHelperUtils.tokenVerify(login.getString("authorize_code"), 1001, "", "", token::set);
        TestEnv.await(() -> token.get() != null);
        // Looks up the server's account by the username in the verify reply; its accessToken and
        // userId become the onLoginRsp payload.
        Account account = server.account(token.get().getData().optString("username"));
        game("onLoginRsp", "{\"loginInfo\":{\"token\":\"" + account.accessToken + "\",\"uid\":\"" + account.userId
                + "\",\"unique_id\":\"" + account.userId + "\"}}");
        // The first /log/event is the online report; the method returns only after it has arrived.
        TestEnv.await(() -> !server.received("/log/event").isEmpty());
        return account;
    }

    /**
     * The level is inserted unquoted, so passing "\"high\"" makes roleLevel a JSON string; the
     * combat value 3000000000 is above int's maximum of 2147483647.
     */
    private static String role(int dataType, String level) {
        return "{\"dataType\":" + dataType + ",\"serverId\":\"s1\",\"serverName\":\"一区\",\"roleId\":\"r1\","
                + "\"roleName\":\"剑客\",\"roleLevel\":" + level + ",\"roleVip\":0,\"roleBalance\":\"10\","
                + "\"guildName\":\"\",\"gcid\":\"1003\",\"serverOpenTime\":\"1700000000\",\"combat\":\"3000000000\"}";
    }

    @Test
    public void theLauncherStartsTheGamePageInItsFrameOnceTheSdkIsReady() {
        // Init waits for the permission answer, which MainActivity hands on.
        server.options().switches.addProperty("permission_request", 1);
        EgretNativeAndroid before = EgretNativeAndroid.last();
        MainActivity activity = launch();
        // Init waits here until the activity has asked for a permission; the answer is then given
        // as a single denied result.
        TestEnv.await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        TestEnv.await(() -> EgretNativeAndroid.last() != before);
        engine = EgretNativeAndroid.last();
        // The app reached /app/active before the engine existed.
        assertFalse(server.received("/app/active").isEmpty());
        for (String name : INTERFACES) {
            assertTrue(name, engine.isRegistered(name));
        }
        // The notch is capped at 80.
        assertEquals(activity.getString(ResourceUtils.getStringId(activity, "yyGameUrl")) + "&statusBarH=80&statusBarB=24",
                engine.getGameUrl());
        ViewGroup frame = activity.findViewById(R.id.game_frame);
        // The engine's root layout is the first child of game_frame.
        assertSame(engine.getRootFrameLayout(), frame.getChildAt(0));
        // The loading background stays visible until a login.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingBg).getVisibility());
    }

    @Test
    public void aFailedInitAsksWhetherToLeaveTheGame() {
        // initFails makes init fail; the engine recorded before launch lets the last assertion
        // prove that no engine was made.
        server.options().initFails = true;
        EgretNativeAndroid before = EgretNativeAndroid.last();
        launch();
        // The dialog must both exist and be showing; the first can be true before the second.
        TestEnv.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog question = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("初始化失败，是否退出游戏?", question.getMessage());
        assertSame("no engine", before, EgretNativeAndroid.last());
    }

    @Test
    public void loginHidesTheLoadingViewsAndTheGameGetsTheCodeThenItsResponseLogsTheUserIn() throws Exception {
        MainActivity activity = started();
        JSONObject login = login();
        // After a login all three loading views are INVISIBLE, not GONE.
        for (int id : new int[]{R.id.loadingBg, R.id.loadingText, R.id.loadingBox}) {
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals("1001", login.getString("app_id"));
        Account account = loginResponse(login);
        assertEquals(login.getString("authorize_code"), account.authorizeCode);
        // The online report carries the same access token the account holds.
        assertEquals(account.accessToken, server.received("/log/event").get(0).getAsJsonObject().get("access_token").getAsString());
    }

    @Test
    public void payOpensThePayDialogInCentsAndThePayResponseQueriesTheOrders() throws Exception {
        started();
        loginResponse(login());
        // A role is entered (dataType 3) before paying.
        game("uploadRoleData", role(3, "1"));
        game("nativeZF", "{\"price\":6,\"cpOrderId\":\"cp-1\",\"productId\":\"gem60\",\"goodsName\":\"60 钻石\","
                + "\"goodsCount\":1,\"productDesc\":\"\",\"notify\":\"\",\"extend\":\"x\"}");
        PayDialog dialog = PayPlugin.getInstance().getPayDialog();
        assertTrue(dialog.isShowing());
        // The price of 6 becomes 600 in the order, so money is counted in cents.
        assertEquals(600, PayPlugin.getInstance().getOrder().getMoney());
        // Views.pageUrl gives the text "null" until the dialog's web view has loaded a page.
        TestEnv.await(() -> !"null".equals(Views.pageUrl(Views.webView(dialog))));
        // Posts the page's pay message with type 1 to the web view's bridge, as the page script
        // would.
        Views.bridge(Views.webView(dialog)).postMessage("{\"fun\":\"pay\",\"data\":{\"type\":1}}");
        // Placed, and handed to WeChat, which this machine lacks.
        TestEnv.await(() -> ShadowToast.showedToast("请先安装微信客户端"));
        game("sdkOnPayResponse", "");
        // Backslashes are removed first because the event text holds the order data as escaped
        // JSON.
        TestEnv.await(() -> EventDao.getInstance().queryEventData().stream().anyMatch(e ->
                e.getEvent().contains("xcsdk_query_order_status") && e.getEvent().replace("\\", "").contains("\"from\":\"cp\"")));
    }

    @Test
    public void rolesAreUploadedAsCreateEnterAndLevelUpEnteringShowsTheFloatMenuAndLogoutReportsOfflineAndReachesTheGame() throws Exception {
        MainActivity activity = started();
        loginResponse(login());
        // dataType 2, 3, 4: create, enter, level up; a level that is no number drops the upload.
        int[][] types = {{2, 2}, {3, 1}, {4, 3}};
        for (int i = 0; i < types.length; i++) {
            // A final copy of the count for the lambda; the i-th upload must be the i-th /log/role
            // the server sees.
            int uploads = i + 1;
            game("uploadRoleData", role(types[i][0], "1"));
            TestEnv.await(() -> server.received("/log/role").size() == uploads);
            assertEquals(types[i][1], server.received("/log/role").get(i).getAsJsonObject().get("action").getAsInt());
        }
        // A combat power past int's range is passed on as it is.
        assertEquals("3000000000", server.received("/log/role").get(2).getAsJsonObject().get("role_fight").getAsString());
        // After an enter, the float menu appears among the window manager's views.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        TestEnv.await(() -> windows.getViews().stream().anyMatch(v -> v.findViewById(R.id.xingchen_float_logo) != null));
        // The non-numeric level is sent before the behaviour log, so waiting for the behaviour log
        // gives the dropped upload time to show if it were sent.
        game("uploadRoleData", role(4, "\"high\""));
        game("uploadBehaviorLog", "{\"top_behavior\":\"task\",\"sub_behavior\":\"done\",\"extend_data\":\"{}\"}");
        TestEnv.await(() -> !server.received("/log/behavior").isEmpty());
        assertEquals(3, server.received("/log/role").size());
        assertEquals("task", server.received("/log/behavior").get(0).getAsJsonObject().get("top_behavior").getAsString());

        game("sdkLogout", "");
        TestEnv.await(() -> !calls("onSdkLogout").isEmpty());
        // Logout sends a second /log/event, with action 0.
        TestEnv.await(() -> server.received("/log/event").size() == 2);
        assertEquals(0, server.received("/log/event").get(1).getAsJsonObject().get("action").getAsInt());
    }

    @Test
    public void adsPrivacyClipboardAndTheNativeWebPage() {
        MainActivity activity = started();
        game("sdkAdShow", "");
        // An ad shown gives exactly one onAdAward, with empty data.
        assertEquals(List.of(""), calls("onAdAward"));
        game("sdkShowPrivacy", "");
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgreementDialog);
        game("copyToClipboard", "邀请码 A1");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 A1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The page lies on the test server, so loading it needs no outside network.
        String page = server.baseUrl() + "/page/notice.html";
        game("openNativeWebview", page);
        // The web activity is built from the intent that openNativeWebview started.
        Activity web = Robolectric.buildActivity(JzWebActivity.class, started(JzWebActivity.class)).setup().get();
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.jzWebView)).getLastLoadedUrl());
        // The back button in the page finishes its activity.
        web.findViewById(R.id.jzBtnBack).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void backAsksBeforeLeavingAndTheLifecycleReachesTheEngineAndTheSdk() {
        MainActivity activity = started();
        activity.onBackPressed();
        TestEnv.await(() -> ShadowDialog.getLatestDialog() instanceof ExitDialog);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Dismissed, so the agreement dialog becomes the latest dialog.
        exit.dismiss();

        game("sdkShowPrivacy", "");
        Dialog agreement = ShadowDialog.getLatestDialog();
        int portraitWidth = agreement.getWindow().getAttributes().width;
        // The landscape qualifier takes effect once configurationChange passes the new
        // configuration to the activity; the agreement's window width must then differ from
        // portrait.
        RuntimeEnvironment.setQualifiers("+land");
        main.configurationChange(activity.getResources().getConfiguration());
        assertTrue("the agreement is sized anew", agreement.getWindow().getAttributes().width != portraitWidth);
        // Pause and resume on the controller must reach the engine.
        main.pause();
        assertTrue(engine.isPaused());
        main.resume();
        assertFalse(engine.isPaused());
    }
}
