/*
 * Drives the channel SDK facade the way a game shell would, using a Robolectric activity as the
 * game. The inner Shell records every callback as a short string in heard, so tests check exact
 * callback order alongside what the VendorServer received on each path. setUp gives every test a
 * fresh server, an empty AppLog record, no GlobalEventManager listeners and a created facade, then
 * advances the clock past the facade's guard against rapid calls. The helpers build on each other:
 * login runs initAndWait, then taps the login index's quick game and verifies the authorize code
 * as the game's server would, and loginResponse passes that account to onLoginResponse.
 */
package com.velvonex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.bytedance.applog.AppLog;
import com.google.gson.JsonElement;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.EventDao;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.event.GlobalEventManager;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.android.BaseAndroidWebView;
import com.velvonex.base.widget.dialog.ExitDialog;
import com.velvonex.core.ad.JhAdInitListener;
import com.velvonex.core.ad.JhRewardVideoAdListener;
import com.velvonex.core.agreement.AgreementDialog;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.social.ShareListener;
import com.velvonex.core.update.ForceUpdateProcessActivity;
import com.velvonex.core.update.ForceUpdateTipActivity;
import com.velvonex.core.update.InstallTipActivity;
import com.velvonex.core.update.SoftUpdateTipActivity;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.ui.PayDialog;
import com.velvonex.sdk.mkt.R;
import com.velvonex.support.TestEnv;
import com.velvonex.support.Views;
import com.velvonex.tobid.TobidAd;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import vendorserver.Account;
import vendorserver.Core;
import vendorserver.VendorServer;

/**
 * The channel SDK as the game shell calls it: an activity of Robolectric's stands for the game.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelApiTest {

    /**
     * Replaced by TestEnv.fresh before each test; tests set its options to steer the SDK and read
     * back the bodies it received per path.
     */
    private VendorServer server;
    private Activity game;
    private ChannelApi api;
    /**
     * Callbacks in arrival order; initAndWait and some tests clear it so later assertions compare
     * whole lists.
     */
    private final List<String> heard = new ArrayList<>();
    /** The game's listeners: each answer is written down in heard. */
    private final Shell shell = new Shell();

    /**
     * Each callback appends a fixed string, some with an argument; login and pay keep their
     * prefixes so helpers can cut the value back out.
     */
    private class Shell implements InitListener, LoginListener, PayListener, ExitListener,
            CallBackListener<String>, JhAdInitListener, JhRewardVideoAdListener, ShareListener {
        public void initSuccess() {
            heard.add("initSuccess");
        }

        public void initFail(int code, String message) {
            heard.add("initFail " + code + " " + message);
        }

        /**
         * login strips this "login " prefix to recover the code, so the two must match.
         */
        public void onLoginSuccess(String authorizeCode) {
            heard.add("login " + authorizeCode);
        }

        public void onLoginFail(int code, String message) {
            heard.add("login fail " + code);
        }

        /**
         * The pay test strips "paid " to get the order number that polling and the event log are
         * searched for.
         */
        public void paySuccess(String orderId) {
            heard.add("paid " + orderId);
        }

        public void payFail() {
            heard.add("pay fail");
        }

        public void exitSuccess() {
            heard.add("exit");
        }

        public void exitCancel() {
            heard.add("stay");
        }

        public void onSuccess(String result) {
            heard.add("privacy ok");
        }

        public void onFailure(int code, String message) {
            heard.add("privacy fail");
        }

        public void onAdInitSuccess() {
            heard.add("ad ready");
        }

        public void onAdInitFail(String error) {
            heard.add("ad fail");
        }

        /**
         * Records nothing, so the expected ad sequence contains no click.
         */
        public void onAdClicked() {
        }

        public void onAdClosed() {
            heard.add("closed");
        }

        public void onAdFailed(String message) {
            heard.add("failed");
        }

        public void onAdShowed() {
            heard.add("showed");
        }

        public void onAdRewarded(String message) {
            heard.add("rewarded");
        }

        public void onShareSuccess() {
            heard.add("shared");
        }

        public void onShareFail(String message) {
            heard.add("not shared");
        }
    }

    @Before
    public void setUp() throws ReflectiveOperationException {
        server = TestEnv.fresh();
        AppLog.RECORDED.clear();
        TestEnv.clearGame();
        // The manager is reached through getInstance, so listeners registered in an earlier test
        // would otherwise remain in its private map; reflection reaches it.
        Field listeners = GlobalEventManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((Map<?, ?>) listeners.get(GlobalEventManager.getInstance())).clear();
        // setup() takes the activity through create, start and resume before the facade sees it.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        api = ChannelApi.getInstance();
        api.onCreate(game);
        // Without this pause, the test's first facade call could fall inside the guard window
        // opened by onCreate.
        pause();
    }

    @After
    public void tearDown() {
        TestEnv.endGame();
    }

    /** Past the facade's guard against calls in quick succession. */
    private static void pause() {
        // Advancing the paused main looper two seconds runs tasks posted for that span and moves
        // the clock past the guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void init() {
        api.init(game, shell);
    }

    private void initAndWait() {
        init();
        // Init answers asynchronously; clearing afterwards leaves heard empty for the test's own
        // callbacks.
        TestEnv.await(() -> heard.contains("initSuccess"));
        heard.clear();
    }

    /** The game's login: the login index's quick game; the account it made on the server. */
    private Account login() {
        initAndWait();
        api.login(shell);
        // Login answers by starting a screen rather than with a callback.
        Intent screen = awaitStarted();
        assertEquals(LoginIndexActivity.class.getName(), screen.getComponent().getClassName());
        // Robolectric records started activities without launching them, so the screen is built
        // from the captured intent.
        Activity index = Robolectric.buildActivity(LoginIndexActivity.class, screen).setup().get();
        pause();
        index.findViewById(R.id.xingchen_quick_game).performClick();
        // heard was cleared by initAndWait, so the first entry is the "login <code>" line.
        TestEnv.await(() -> !heard.isEmpty());
        // What the game's server does with the authorize code.
        AtomicReference<ResponseResult<JSONObject>> token = new AtomicReference<>();
        // Cuts off the prefix, e.g. "login abc" gives "abc", and verifies it as the game's server
        // would.
        HttpHelperUtils.tokenVerify(heard.get(0).substring("login ".length()), 1001, "", "", token::set);
        TestEnv.await(() -> token.get() != null);
        // The verified username selects the server's record of the account the quick game created.
        return server.account(token.get().getData().optString("username"));
    }

    /** The game's onLoginRsp, with what its server got for the account; waits for the online report. */
    private void loginResponse(Account account) {
        UserInfo userInfo = new UserInfo();
        userInfo.setAccessToken(account.accessToken);
        userInfo.setUserId(account.userId);
        // The unique id is set to the user id.
        userInfo.setUniqueId(account.userId);
        api.onLoginResponse(userInfo);
        // onLoginResponse posts its report asynchronously; waiting for the first /log/event lets
        // callers assert on it.
        TestEnv.await(() -> !server.received("/log/event").isEmpty());
    }

    private static Order order() {
        Order order = new Order();
        order.setCpOrderId("cp-9");
        order.setProductId("gem60");
        order.setProductName("60 钻石");
        order.setProductCount(1);
        order.setMoney(600);
        return order;
    }

    /**
     * Reads the integer "action" of each body, in order, for comparing report sequences.
     */
    private static List<Integer> actions(List<JsonElement> bodies) {
        List<Integer> actions = new ArrayList<>();
        for (JsonElement body : bodies) {
            actions.add(body.getAsJsonObject().get("action").getAsInt());
        }
        return actions;
    }

    /** The next activity started, by the SDK or by one of its screens. */
    private static Intent awaitStarted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // peek waits without consuming; getNextStartedActivity then removes the intent so the next
        // call sees the following start.
        TestEnv.await(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    private static BaseJsImpl agreementPage(Dialog dialog) {
        // Takes the first web view in the dialog's tree; calling postMessage on the interface
        // registered under BASE_INTERFACE acts as the page would.
        BaseAndroidWebView page = Views.find(dialog.getWindow().getDecorView(), BaseAndroidWebView.class).get(0);
        return (BaseJsImpl) shadowOf(page).getJavascriptInterface(BaseJsImpl.BASE_INTERFACE);
    }

    private static String agreementUrl(Dialog dialog) {
        return shadowOf(Views.find(dialog.getWindow().getDecorView(), BaseAndroidWebView.class).get(0)).getLastLoadedUrl();
    }

    // ---- init ----

    @Test
    public void initRunsConfigActivationAndChannelInitToInitSuccess() {
        initAndWait();
        // Exactly one activation per init.
        assertEquals(1, server.received("/app/active").size());
        assertFalse(server.received("/app/init").isEmpty());
        // Without the agreement switch, init proceeds without the agreement dialog.
        assertFalse("no agreement asked", ShadowDialog.getLatestDialog() instanceof AgreementDialog);
        assertTrue(SharedPreferencesHelper.getLong("first_active_time") > 0);
    }

    @Test
    public void initShowsTheAgreementWhenTheServerAsksAndGoesOnOnceAgreed() {
        // Turning on the server's agreement_confirm switch makes init show the agreement before
        // anything else.
        server.options().switches.addProperty("agreement_confirm", 1);
        init();
        TestEnv.await(() -> ShadowDialog.getLatestDialog() instanceof AgreementDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The failure message is the actual URL.
        assertTrue(agreementUrl(dialog), agreementUrl(dialog).startsWith(server.baseUrl() + "/page/agreement_confirm.html?sdkVersion="));
        // Activation is held back while the agreement waits.
        assertTrue(server.received("/app/active").isEmpty());

        // Agreeing as the page would lets init finish and closes the dialog.
        agreementPage(dialog).postMessage("{\"fun\":\"agree\"}");
        TestEnv.await(() -> heard.contains("initSuccess"));
        assertFalse(dialog.isShowing());
        assertTrue(SharedPreferencesHelper.getBoolean("IS_PRIVACY_AGREED"));
    }

    @Test
    public void initAsksForThePhonePermissionWhenTheServerSaysAndGoesOnWhateverTheAnswer() {
        server.options().switches.addProperty("permission_request", 1);
        init();
        // Init pauses until the game receives the permission request.
        TestEnv.await(() -> shadowOf(game).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        assertTrue("activation waits for the answer", server.received("/app/active").isEmpty());

        // Denial is passed back through the facade; init still reaches initSuccess.
        api.onRequestPermissionsResult(game, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        TestEnv.await(() -> heard.contains("initSuccess"));
    }

    // ---- update ----

    @Test
    public void aSoftUpdateIsOfferedAndOnceRefusedForGoodIsSkipped() {
        // With update set to 1 the server's answer makes init offer SoftUpdateTipActivity and
        // wait.
        server.options().update = 1;
        init();
        Intent offer = awaitStarted();
        assertEquals(SoftUpdateTipActivity.class.getName(), offer.getComponent().getClassName());
        assertTrue("init waits for the answer", heard.isEmpty());
        Activity tip = Robolectric.buildActivity(SoftUpdateTipActivity.class, offer).setup().get();
        ((CheckBox) tip.findViewById(ResourceUtils.getId(tip, "jh_update_no_notify"))).setChecked(true);
        tip.findViewById(ResourceUtils.getId(tip, "jh_update_cancel")).performClick();
        assertTrue(tip.isFinishing());
        TestEnv.await(() -> heard.contains("initSuccess"));

        heard.clear();
        init();
        TestEnv.await(() -> heard.contains("initSuccess"));
        // The first offer was consumed by awaitStarted, so null here means the second init started
        // nothing.
        assertNull("remembered: no offer", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aForcedUpdateHoldsTheGameAndDownloadsToTheInstallTip() {
        server.options().update = 2;
        init();
        Intent force = awaitStarted();
        assertEquals(ForceUpdateTipActivity.class.getName(), force.getComponent().getClassName());
        Activity tip = Robolectric.buildActivity(ForceUpdateTipActivity.class, force).setup().get();
        // Back does not close the forced tip, so the game stays held.
        tip.onBackPressed();
        assertFalse(tip.isFinishing());
        tip.findViewById(ResourceUtils.getId(tip, "jh_update_confirm")).performClick();
        Intent process = awaitStarted();
        assertEquals(ForceUpdateProcessActivity.class.getName(), process.getComponent().getClassName());

        // Building the progress screen is enough to lead to the install tip.
        Activity progress = Robolectric.buildActivity(ForceUpdateProcessActivity.class, process).setup().get();
        Intent install = awaitStarted();
        assertEquals(InstallTipActivity.class.getName(), install.getComponent().getClassName());
        Activity installTip = Robolectric.buildActivity(InstallTipActivity.class, install).setup().get();
        // The install tip has no cancel button in the forced flow.
        assertEquals(View.GONE, installTip.findViewById(ResourceUtils.getId(installTip, "jh_update_cancel")).getVisibility());
        installTip.findViewById(ResourceUtils.getId(installTip, "jh_update_confirm")).performClick();
        Intent installer = awaitStarted();
        // The installer intent carries the APK MIME type and a content URI.
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content", installer.getData().getScheme());
        // Init never completes while the forced update is under way.
        assertTrue("the game waits", heard.isEmpty());
    }

    // ---- privacy ----

    @Test
    public void showPrivacyShowsTheAgreementWhichRefusingOnlyCloses() {
        initAndWait();
        // The dialog is checked right away, with no wait.
        api.showPrivacy();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog);
        // Disagreeing closes the dialog; this call has no listener.
        agreementPage(dialog).postMessage("{\"fun\":\"disagree\"}");
        assertFalse(dialog.isShowing());

        // The listener variant reports the result through onSuccess.
        api.showPrivacy(game, shell);
        TestEnv.await(() -> heard.contains("privacy ok"));
    }

    // ---- login response, pay, media back-report, exit ----

    @Test
    public void theLoginResponseSavesTheUserReportsOnlineAndStartsAMinorsHeartbeat() {
        Account account = login();
        // Set to minor before the login response; the saved user must then be not adult and the
        // /log/online heartbeat is awaited.
        account.adult = false;
        loginResponse(account);
        TestEnv.await(() -> !server.received("/log/online").isEmpty());
        // Type 0 returns the latest login of any type, as UserDaoTest shows.
        User saved = UserDao.getInstance().getLatestLoginUser(0);
        assertEquals(account.userId, saved.getUserId());
        assertEquals(account.accessToken, saved.getAccessToken());
        assertFalse(saved.isAdult());
        // Exactly one event, with action 1, follows the login response.
        assertEquals(List.of(1), actions(server.received("/log/event")));
        assertEquals(account.accessToken, server.received("/log/online").get(0).getAsJsonObject().get("access_token").getAsString());
    }

    @Test
    public void payNeedsTheLoginResponseThenOpensThePayDialogAndThePaidOrderIsFoundOnThePayResponse() {
        Account account = login();
        heard.clear();
        pause();
        api.pay(order(), shell);
        // Before the login response, pay fails at once and synchronously.
        assertEquals(List.of("pay fail"), heard);

        loginResponse(account);
        // Reports the role at level 1 before paying.
        api.uploadRoleInfo(TestEnv.role(), 1);
        pause();
        api.pay(order(), shell);
        PayDialog dialog = PayPlugin.getInstance().getPayDialog();
        assertTrue(dialog.isShowing());
        // The page URL may be null or the string "null" until the pay page loads.
        TestEnv.await(() -> Views.pageUrl(Views.webView(dialog)) != null && !"null".equals(Views.pageUrl(Views.webView(dialog))));
        // Chooses pay type 1 as the page would.
        Views.bridge(Views.webView(dialog)).postMessage("{\"fun\":\"pay\",\"data\":{\"type\":1}}");
        // Two entries: the earlier "pay fail" and the new "paid <number>".
        TestEnv.await(() -> heard.size() == 2);
        String number = heard.get(1).substring("paid ".length());
        // Polled every order_polling interval (5 s) since the login response.
        TestEnv.await(() -> server.received("/go/status").toString().contains(number));

        // Once the server has the order paid, onPayResponse queries it, and the stored success
        // event must name that order.
        server.markOrderPaid(number);
        api.onPayResponse();
        TestEnv.await(() -> EventDao.getInstance().queryEventData().stream().anyMatch(e ->
                e.getEvent().contains("agentsdk_on_cp_query_order_success") && e.getEvent().contains(number)));
    }

    @Test
    public void mediaBackReportEventsReachThePluginsAtTheServersInterval() {
        // Sets the server's report interval to 1 so callback polls come quickly.
        Core.reportInterval = 1;
        // Reruns the plugins' application setup so they take up the server's statistics config;
        // waiting for report type 1 confirms it was stored.
        PluginManager.getInstance().onApplicationOnCreate(RuntimeEnvironment.getApplication());
        TestEnv.await(() -> SharedPreferencesHelper.getObject(ConfigInfo.SDKStatisticsInfo.class).getReportType() == 1);
        loginResponse(login());
        // The new account's registration is waiting in its back-report queue.
        TestEnv.await(() -> AppLog.RECORDED.contains("register UNKNOWN true"));
        // So are its login and then its role's level-up and behaviour log, as the app reports them.
        api.uploadRoleInfo(TestEnv.role(), 3);
        api.uploadBehaviorLog("task", "done", "{\"id\":3}");
        TestEnv.await(() -> AppLog.RECORDED.containsAll(List.of("login UNKNOWN true", "level 10",
                "event task {\"sub_behavior\":\"done\",\"extend_data\":\"{\\\"id\\\":3}\"}")));
        int polls = server.received("/app/callback").size();
        // Two more /app/callback polls after the count was taken show polling repeats.
        TestEnv.await(() -> server.received("/app/callback").size() >= polls + 2);
    }

    @Test
    public void exitShowsTheExitDialogWhoseAnswerTheGameHears() {
        initAndWait();
        api.exit(game, shell);
        TestEnv.await(() -> ShadowDialog.getLatestDialog() instanceof ExitDialog);
        // The first tap leads to exitCancel, recorded as "stay".
        Views.tap(ShadowDialog.getLatestDialog(), "取消");
        // Lets the second exit pass the rapid-call guard.
        pause();
        api.exit(game, shell);
        // An ExitDialog from the first call is still the latest, so the wait is for a showing one.
        TestEnv.await(() -> ShadowDialog.getLatestDialog().isShowing());
        Views.tap(ShadowDialog.getLatestDialog(), "退出");
        assertEquals(List.of("stay", "exit"), heard);
    }

    // ---- ads ----

    @Test
    public void rewardVideosPlayThroughTheAdModuleWithTheConfiguredPositionForPlaceholders() {
        api.initAd(game, shell);
        api.showRewardVideoAd(game, "1", shell);
        // Ad callbacks arrive synchronously in this order.
        assertEquals(List.of("ad ready", "showed", "rewarded", "closed"), heard);
        pause();
        api.showRewardVideoAd(game, "pos-7", shell);
        List<String> positions = TobidAd.getInstance().shownPositions();
        // Only the last two shown positions are compared: the placeholder "1" was shown as 9001,
        // while "pos-7" passed unchanged.
        assertEquals(List.of("9001", "pos-7"), positions.subList(positions.size() - 2, positions.size()));
    }

    // ---- the other calls ----

    @Test
    public void shareFollowsTheServersSwitchAndAGiftPurchaseReachesTheAnalytics() {
        initAndWait();
        api.setActivity(game);
        // The server reports sharing off, and sharing then fails; setting Core.share turns it on.
        api.getShareSwitch(open -> heard.add("share " + open));
        TestEnv.await(() -> heard.contains("share false"));
        api.screenshotAndShare(1, null, shell);
        assertTrue(heard.contains("not shared"));
        Core.share = true;
        api.getShareSwitch(open -> heard.add("share " + open));
        TestEnv.await(() -> heard.contains("share true"));
        api.screenshotAndShare(1, null, shell);
        assertTrue(heard.contains("shared"));
        // A successful share opens the system chooser.
        assertEquals(Intent.ACTION_CHOOSER, awaitStarted().getAction());

        Order gift = new Order();
        gift.setMoney(600);
        gift.setProductId("gift-1");
        api.onBuyGift(gift);
        // The gift purchase reaches AppLog as "purchase gift-1"; the failure message is the whole
        // record.
        assertTrue(AppLog.RECORDED.toString(), AppLog.RECORDED.toString().contains("purchase gift-1"));
    }
}
