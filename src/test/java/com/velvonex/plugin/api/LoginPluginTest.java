/*
 * Drives LoginPlugin through init, login, onLoginResponse, reportRoleInfo and logout as the game
 * calls them, and walks the login screens it opens under Robolectric against VendorServer. setUp
 * resets a list of static singletons and the fast-call timestamp by reflection, clears
 * GlobalEventManager's listeners and re-initialises the popup action queue, so one test's state
 * does not reach the next. Each callback to the game is appended to told as a short tag, and tests
 * assert on that list. Screens are rebuilt from the intent the plug-in last started, and each
 * click moves the clock past the tap guard and idles the main looper.
 */
package com.velvonex.plugin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.google.gson.JsonArray;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.event.GlobalEventManager;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.ActionBus;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.StateManager;
import com.velvonex.base.widget.dialog.CommonDialog;
import com.velvonex.base.widget.poplayer.PopLayerType;
import com.velvonex.plugin.callback.InitListener;
import com.velvonex.plugin.callback.LoginListener;
import com.velvonex.plugin.callback.LogoutListener;
import com.velvonex.plugin.login.ui.AccountInfoErrorTipActivity;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.AccountRegisterActivity;
import com.velvonex.plugin.login.ui.AutoLoginTipDialog;
import com.velvonex.plugin.login.ui.ContactServiceActivity;
import com.velvonex.plugin.login.ui.ForgetPasswordActivity;
import com.velvonex.plugin.login.ui.LoginFailTipActivity;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.plugin.login.ui.PhoneLoginActivity;
import com.velvonex.plugin.login.ui.ProtocolActivity;
import com.velvonex.plugin.login.ui.QuickAccountActivity;
import com.velvonex.sdk.mkt.R;
import com.velvonex.support.GameWindow;
import com.velvonex.support.TestEnv;

import com.alvovel.doupozb1.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import vendorserver.VendorServer;

/**
 * The login plug-in as VelvoNexSDK drives it: LoginPlugin.init / login / onLoginResponse / logout /
 * reportRoleInfo, and the login screens it opens, against the vendor server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPluginTest {

    private VendorServer server;
    private Application app;
    private Activity game;
    /** What the plug-in told the game: "init", "login:<code>", "fail:<code>", "register", "logout". */
    private final List<String> told = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestEnv.fresh();
        app = RuntimeEnvironment.getApplication();
        for (String[] singleton : new String[][]{{"com.velvonex.plugin.api.AccountAction", "instance"},
                {"com.velvonex.plugin.api.OneKeyLoginAction", "onekeyLoginAction"},
                {"com.velvonex.plugin.utils.WeChatManager", "instance"},
                {"com.chuanglan.shanyan_sdk.OneKeyLoginManager", "instance"},
                {"com.velvonex.base.utils.LimitFastCallUtil", "lastCallTime"},
                {"com.velvonex.plugin.floatmenu.FloatViewManager", "mFloatViewManager"},
                {"com.velvonex.plugin.floatmenu.menu.FloatMenuManager", "mFloatMenuManager"},
                {"com.velvonex.plugin.floatmenu.floatwindow.FloatIconManager", "mFloatIconManager"},
                {"com.velvonex.plugin.floatmenu.submenu.SubmenuManager", "mSubmenuManager"},
                {"com.velvonex.plugin.redenvelopefloat.RedEnvelopeFloatIconManager", "mFloatIconManager"}}) {
            // Each pair names a class and one of its static fields; setAccessible lets a private
            // field be written.
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            // Long fields get 0L, because null cannot go into a primitive; every other field gets
            // null.
            field.set(null, field.getType() == long.class ? (Object) 0L : null);
        }
        // Screens of earlier tests are never destroyed: drop their event listeners.
        Field listeners = GlobalEventManager.class.getDeclaredField("listeners");
        // The listener map is private, so it is reached by reflection and cleared in place.
        listeners.setAccessible(true);
        ((Map<?, ?>) listeners.get(GlobalEventManager.getInstance())).clear();
        // init drops any steps an earlier test left queued under ACTION_POPUP.
        ActionBus.getInstance().init("ACTION_POPUP");
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestEnv.settle();
    }

    // ---- the game's side, as VelvoNexSDK calls the plug-in ----

    private void init() {
        // The SDK configuration and the device activation are each awaited before LoginPlugin.init
        // runs. The logout listener is set on every init, so any logout is recorded in told.
        call(HttpHelperUtils::getSDKConfigInfo);
        // The explicit lambda type lets call infer T as JSONObject.
        call((HttpCallBack<org.json.JSONObject> cb) -> HttpHelperUtils.deviceActive(null, cb));
        LoginPlugin.getInstance().init(game, new InitListener() {
            @Override
            public void initSuccess() {
                told.add("init");
            }

            @Override
            public void initFail(int code, String msg) {
                told.add("initFail");
            }
        });
        LoginPlugin.getInstance().setLogoutListener(logoutListener());
    }

    private void login() {
        // Each callback appends a tag, and failures carry their code, so a test can match
        // "fail:22".
        LoginPlugin.getInstance().login(new LoginListener() {
            @Override
            public void onLoginSuccess(String authorizeCode) {
                told.add("login:" + authorizeCode);
            }

            @Override
            public void onLoginFail(int code, String msg) {
                told.add("fail:" + code);
            }

            @Override
            public void onRegisterSuccess() {
                told.add("register");
            }

            @Override
            public void onRegisterFail() {
                told.add("registerFail");
            }
        });
    }

    private LogoutListener logoutListener() {
        return new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                told.add("logout");
            }

            @Override
            public void onLogoutFail() {
                told.add("logoutFail");
            }
        };
    }

    /** The authorize code of the last login the game was told of; waits for it. */
    private String loggedIn() {
        // Waits for any "login:" entry.
        TestEnv.await(() -> told.stream().anyMatch(t -> t.startsWith("login:")));
        // Takes the last "login:" entry and strips its six-character prefix: "login:abc" gives
        // "abc".
        String code = told.stream().filter(t -> t.startsWith("login:")).reduce((a, b) -> b).get().substring(6);
        assertFalse(code.isEmpty());
        return code;
    }

    private static <T> ResponseResult<T> call(Consumer<HttpCallBack<T>> request) {
        // The callback may run on another thread, so the result is passed through an
        // AtomicReference and polled until set.
        AtomicReference<ResponseResult<T>> result = new AtomicReference<>();
        request.accept(result::set);
        TestEnv.await(() -> result.get() != null);
        return result.get();
    }

    /** The screen the plug-in opened last, started from its intent. */
    private <T extends Activity> T opened(Class<T> screen) {
        // peek waits without consuming; getNextStartedActivity then removes the intent, so the
        // next opened call sees the one after it.
        TestEnv.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails if the plug-in started a different screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the intent hands its extras to the screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void click(Activity screen, int id) {
        // Past the plug-in's guard against fast repeated taps.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // performClick returns true only when a click listener ran, so this also checks that one
        // is set.
        assertTrue(screen.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps and waits for the toast that answers it. */
    private static void clickForToast(Activity screen, int id, String toast) {
        // The count is taken before the tap, so a toast shown earlier cannot end the wait.
        int before = ShadowToast.shownToastCount();
        click(screen, id);
        TestEnv.await(() -> ShadowToast.shownToastCount() > before);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T shownDialog(Class<T> type) {
        // Scans every dialog shown so far and returns the first of the type that is still showing,
        // or null.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return (T) dialog;
            }
        }
        return null;
    }

    /** A server account, kept as the last login on this device. */
    private User savedUser(String name) {
        User user = new User();
        user.setUserName(name);
        user.setPassword("pass123");
        // The authorize code comes from a real registration, so a login with this saved user is
        // accepted by the server.
        user.setAuthorizeCode(call((HttpCallBack<User> cb) -> HttpHelperUtils.accountRegister(name, "pass123", cb))
                .getData().getAuthorizeCode());
        UserDao.getInstance().saveUser(user);
        return user;
    }

    /** Whether a window over the game holds this view. */
    private boolean overGame(int id) {
        // Shadow.extract gives the window manager's shadow, whose views are the windows added over
        // the game.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        return windows.getViews().stream().anyMatch(view -> view.findViewById(id) != null);
    }

    /** A server account bound to this phone, made by an SMS login. */
    private void phoneAccount(String phone) {
        // The code is sent first, and the login then uses the code the server recorded for that
        // phone.
        call((HttpCallBack<String> cb) -> HttpHelperUtils.sendCode(phone, HttpHelperUtils.PHONE_LOGIN_AND_REGISTER, "", cb));
        call((HttpCallBack<User> cb) -> HttpHelperUtils.phoneLogin(phone, server.smsCode(phone), cb));
    }

    // ---- the jobs ----

    @Test
    public void initEndsInSuccessThoughTheNumberPreFetchFailsTheActivityMayComeFirst() throws Exception {
        // A host that sets its activity before the plug-in's first init.
        Field action = LoginPlugin.class.getDeclaredField("mAccountAction");
        // Clearing mAccountAction on the singleton puts the plug-in back in its state before any
        // init.
        action.setAccessible(true);
        action.set(LoginPlugin.getInstance(), null);
        // setActivity must still hand the activity to AccountAction.
        LoginPlugin.getInstance().setActivity(game);
        assertSame(game, AccountAction.getInstance().getGameContext());

        // With the one-key switch on, HAS_PHONE_INFO preset to true and no phone number set, the
        // pre-fetch fails: init clears the flag and still reports only "init".
        server.options().switches.addProperty("onekey", 1);
        SharedPreferencesHelper.save("HAS_PHONE_INFO", true);
        init();
        assertEquals(List.of("init"), told);
        assertFalse(SharedPreferencesHelper.getBoolean("HAS_PHONE_INFO"));
    }

    @Test
    public void quickGameFromTheIndexLogsInAndSavesTheScreenshot() {
        init();
        login();
        LoginIndexActivity index = opened(LoginIndexActivity.class);
        // One tap registers and logs in, and the toast confirms the saved screenshot.
        clickForToast(index, R.id.xingchen_quick_game, "账号密码已保存在手机图库中");
        loggedIn();
        assertTrue(told.contains("register"));
        // The index finishes once the login succeeds.
        assertTrue(index.isFinishing());

        // When the server asks for a choice, the generated pair is shown first and registered on
        // entering, with the agreement ticked.
        server.options().switches.addProperty("quick_reg_need_select", 1);
        // Init runs again, so the changed switch is read from a fresh configuration.
        init();
        told.clear();
        login();
        click(opened(LoginIndexActivity.class), R.id.xingchen_quick_game);
        QuickAccountActivity quick = opened(QuickAccountActivity.class);
        String name = text(quick, R.id.xingchen_edit_account);
        // The generated name is not registered until the player enters.
        assertNull(server.account(name));
        // Without the agreement ticked, entering is refused with a toast.
        clickForToast(quick, R.id.xingchen_enter_game, "请先同意用户协议哦");
        ((CheckBox) quick.findViewById(R.id.xingchen_protocol_checkbox)).setChecked(true);
        click(quick, R.id.xingchen_enter_game);
        loggedIn();
        // The server's password equals the one shown on the screen.
        assertEquals(text(quick, R.id.xingchen_edit_password), server.account(name).password);
    }

    @Test
    public void accountLoginWithTheSavedAccountsAndTheTipsAfterThreeWrongPasswords() {
        // player01 exists on the server with "pass123", while both local records hold "old-pass".
        call((HttpCallBack<User> cb) -> HttpHelperUtils.accountRegister("player01", "pass123", cb));
        for (String name : new String[]{"player01", "player02"}) {
            User saved = new User();
            saved.setUserId(name);
            saved.setUserName(name);
            saved.setPassword("old-pass");
            UserDao.getInstance().saveUser(saved);
        }
        // A logout asked for the switch: the account screen, with the last account filled in.
        SharedPreferencesHelper.save("IS_SWITCH_ACCOUNT", true);
        init();
        login();
        AccountLoginActivity screen = opened(AccountLoginActivity.class);
        // The latest saved account, player02, is filled in.
        assertEquals("player02", text(screen, R.id.xingchen_edit_account));

        // The dropdown lists the latest first: pick the other one, then delete the latest. A
        // password shown before the pick is masked again.
        type(screen, R.id.xingchen_edit_account, "player0");
        click(screen, R.id.xingchen_password_visibility);
        click(screen, R.id.xingchen_account_record_icon);
        ListView list = shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.xingchen_account_record_list_view);
        // Row 1 is player01, because the latest, player02, is row 0.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("player01", text(screen, R.id.xingchen_edit_account));
        assertTrue(((EditText) screen.findViewById(R.id.xingchen_edit_password)).getTransformationMethod()
                instanceof PasswordTransformationMethod);
        // The row's delete button carries its row's position as its id.
        assertTrue(list.getAdapter().getView(0, null, list).findViewById(0).performClick());
        // Confirming the delete dialog removes player02 from the local store.
        assertTrue(GameWindow.text(shownDialog(CommonDialog.class).getWindow().getDecorView(), "确定").performClick());
        assertEquals(1, UserDao.getInstance().queryAllUser(0).size());
        assertEquals("player01", UserDao.getInstance().queryAllUser(0).get(0).getUserName());

        type(screen, R.id.xingchen_edit_account, "");
        // An empty account name is refused before any request.
        clickForToast(screen, R.id.xingchen_enter_game, "请先输入账号");
        // Each wrong password gives a toast; after the third the screen finishes and opens the
        // error tip.
        for (int i = 1; i <= 3; i++) {
            type(screen, R.id.xingchen_edit_account, "player01");
            type(screen, R.id.xingchen_edit_password, "wrong" + i);
            clickForToast(screen, R.id.xingchen_enter_game, "密码错误");
        }
        assertTrue(screen.isFinishing());
        opened(AccountInfoErrorTipActivity.class);

        // A new screen with the right password logs in.
        AccountLoginActivity again = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        type(again, R.id.xingchen_edit_account, "player01");
        type(again, R.id.xingchen_edit_password, "pass123");
        click(again, R.id.xingchen_enter_game);
        loggedIn();
        // Index 3 is the fourth login request, after the three wrong tries; its "type" is "1".
        assertEquals("1", server.received("/account/login").get(3).getAsJsonObject().get("type").getAsString());
    }

    @Test
    public void registerThenPhoneLoginBySmsThenForgetPasswordBackToAccountLoginByPhone() {
        init();
        login();
        // The index's account button opens the register screen.
        click(opened(LoginIndexActivity.class), R.id.xingchen_account_login);
        AccountRegisterActivity register = opened(AccountRegisterActivity.class);
        type(register, R.id.xingchen_edit_account, "player");
        type(register, R.id.xingchen_edit_password, "pass123");
        // "player" fails the format check before the agreement is looked at.
        clickForToast(register, R.id.xingchen_enter_game, "请输入6-20位英文加数字进行账号注册");
        type(register, R.id.xingchen_edit_account, "player03");
        // The name now passes, but the agreement is not ticked.
        clickForToast(register, R.id.xingchen_enter_game, "请先同意用户协议哦");
        ((CheckBox) register.findViewById(R.id.xingchen_protocol_checkbox)).setChecked(true);
        click(register, R.id.xingchen_enter_game);
        loggedIn();
        assertTrue(told.contains("register"));
        assertEquals("pass123", server.account("player03").password);

        // Phone login: the code is sent and counted down; three failures open the fail tip.
        told.clear();
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        type(phone, R.id.xingchen_edit_phone, "13800000001");
        clickForToast(phone, R.id.xingchen_get_verify_code, "验证码已发送，请注意查收");
        // The countdown starts at 59s, and the button stays unclickable while it runs.
        TestEnv.await(() -> text(phone, R.id.xingchen_get_verify_code).equals("重新获取(59s)"));
        assertFalse(phone.findViewById(R.id.xingchen_get_verify_code).isClickable());
        ((CheckBox) phone.findViewById(R.id.xingchen_protocol_checkbox)).setChecked(true);
        for (int i = 1; i <= 3; i++) {
            // The codes 000001 to 000003 are all wrong.
            type(phone, R.id.xingchen_edit_verify_code, "00000" + i);
            clickForToast(phone, R.id.xingchen_enter_game, "验证码错误");
        }
        // The third failure opens the fail tip, while the phone screen stays usable.
        LoginFailTipActivity failTip = opened(LoginFailTipActivity.class);
        type(phone, R.id.xingchen_edit_verify_code, server.smsCode("13800000001"));
        click(phone, R.id.xingchen_enter_game);
        loggedIn();
        // The successful login finishes the fail tip.
        assertTrue(failTip.isFinishing());

        // Forget password: a new one by SMS, then back on the account screen, by phone number.
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.xingchen_edit_phone, "13800000001");
        clickForToast(forget, R.id.xingchen_get_verify_code, "验证码已发送，请注意查收");
        type(forget, R.id.xingchen_edit_verify_code, server.smsCode("13800000001"));
        type(forget, R.id.xingchen_edit_password, "newpass1");
        clickForToast(forget, R.id.xingchen_reset_password, "密码修改成功~");
        // A successful reset opens the account screen with the new password filled in.
        AccountLoginActivity account = opened(AccountLoginActivity.class);
        assertEquals("newpass1", text(account, R.id.xingchen_edit_password));
        told.clear();
        click(account, R.id.xingchen_enter_game);
        loggedIn();
        // This is the first request to /account/login, and its "type" is "2".
        assertEquals("2", server.received("/account/login").get(0).getAsJsonObject().get("type").getAsString());
    }

    @Test
    public void oneKeyLoginPageLogsInOrOffersTheOtherWays() {
        // The phone account exists first, so a one-key login of that number finds it.
        phoneAccount("13800000002");
        server.options().switches.addProperty("onekey", 1);
        OneKeyLoginManager.getInstance().setPhoneNumber("13800000002");
        init();
        // With a number available, init sets HAS_PHONE_INFO, unlike the pre-fetch failure in the
        // first test.
        assertTrue(SharedPreferencesHelper.getBoolean("HAS_PHONE_INFO"));
        login();
        // Login goes to the one-key auth page instead of the index.
        assertTrue(OneKeyLoginManager.getInstance().isAuthPageOpen());
        OneKeyLoginManager.getInstance().pressLoginButton();
        loggedIn();
        assertFalse(OneKeyLoginManager.getInstance().isAuthPageOpen());

        login();
        // Custom view 0 opens the index and closes the auth page.
        OneKeyLoginManager.getInstance().clickCustomView(0);
        opened(LoginIndexActivity.class);
        assertFalse(OneKeyLoginManager.getInstance().isAuthPageOpen());
    }

    @Test
    public void wechatLoginTipsWhenNotInstalledElseSendsTheRequestAndOnlyItsScreenLogsInWithTheReply() {
        init();
        login();
        LoginIndexActivity index = opened(LoginIndexActivity.class);
        click(index, R.id.xingchen_wechat_login);
        // Without the app installed, a dialog is shown instead of a request.
        assertNotNull(shownDialog(CommonDialog.class));

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        // The count before the tap makes get(sent) the new request.
        int sent = WXAPIFactory.getSentRequests().size();
        click(index, R.id.xingchen_wechat_login);
        SendAuth.Req req = (SendAuth.Req) WXAPIFactory.getSentRequests().get(sent);
        assertEquals("snsapi_userinfo", req.scope);

        // Another login screen alive behind it leaves the reply to the screen that asked.
        PhoneLoginActivity other = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        // The reply carries the request's state. Only the index that sent the request finishes,
        // and the phone screen alive behind it stays open.
        Intent reply = new Intent(app, WXEntryActivity.class).putExtra("errCode", 0).putExtra("code", "wx1")
                .putExtra("state", req.state);
        Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
        loggedIn();
        // Exactly one wechatLogin request is sent.
        assertEquals(1, server.received("/account/wechatLogin").size());
        assertTrue(index.isFinishing());
        assertFalse(other.isFinishing());
    }

    @Test
    public void aSavedUserLogsInWithTheWelcomeTipWhoseSwitchLogsOut() {
        // A saved user with a valid code logs in without any screen, and the welcome tip shows.
        savedUser("player04");
        init();
        login();
        loggedIn();
        AutoLoginTipDialog tip = shownDialog(AutoLoginTipDialog.class);
        assertEquals("player04，欢迎进入游戏", ((TextView) tip.findViewById(R.id.xingchen_account_welcome)).getText().toString());
        // The tip's switch logs out and dismisses the tip; the next login opens the account
        // screen.
        assertTrue(tip.findViewById(R.id.xingchen_switch_account).performClick());
        assertTrue(told.contains("logout"));
        assertFalse(tip.isShowing());

        login();
        opened(AccountLoginActivity.class);
    }

    @Test
    public void simpleLoginTellsTheGameOnceWhenTheSavedUserIsRefused() {
        // The meta-data flag JH_SIMPLE_LOGIN is set to "1" in the package's application info.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("JH_SIMPLE_LOGIN", "1");
        User user = new User();
        user.setUserName("player06");
        // The server knows no such code, so the auto-login is refused and the game gets code 22.
        user.setAuthorizeCode("unknown-code");
        UserDao.getInstance().saveUser(user);
        init();
        login();
        TestEnv.await(() -> told.contains("fail:22"));
        // One more round trip after the failure gives any second report time to come; told still
        // holds a single failure and the server a single autoLogin.
        call(HttpHelperUtils::getSDKConfigInfo);
        assertEquals(List.of("init", "fail:22"), told);
        assertEquals(1, server.received("/account/autoLogin").size());
    }

    @Test
    public void loginResponseStoresTheUserAndQueuesThePopLayersRoleShowsTheFloatLogoutTearsDown() {
        // LOGIN_AFTER is given an empty popup list.
        server.options().popups.put(PopLayerType.LOGIN_AFTER.getScene(), new JsonArray());
        User user = savedUser("player05");
        init();
        login();
        String code = loggedIn();
        // What core's AccountAction.saveAccountInfo stores before the plug-in is told.
        user.setAuthorizeCode(code);
        UserDao.getInstance().updateUser(user);
        // The stored user gains this id and token and keeps its authorize code, and the login
        // state is set.
        LoginPlugin.getInstance().onLoginResponse("10001", "token1");
        User stored = UserDao.getInstance().getLatestLoginUser(0);
        assertEquals("10001", stored.getUserId());
        assertEquals("token1", stored.getAccessToken());
        assertEquals(code, stored.getAuthorizeCode());
        assertTrue(StateManager.getInstance().isLogin());
        // No popup request is sent until the action queue is advanced.
        assertTrue(server.received("/app/popup").isEmpty());
        // Advancing ACTION_POPUP sends the popup request.
        ActionBus.getInstance().next("ACTION_POPUP");
        TestEnv.await(() -> !server.received("/app/popup").isEmpty());

        // Project keeps the role before the channel hears of it.
        Role role = new Role();
        role.setRoleId("r1");
        RoleManager.getInstance().setRole(role);
        // Reporting the role brings the float logo over the game.
        LoginPlugin.getInstance().reportRoleInfo(1, role);
        TestEnv.await(() -> overGame(R.id.xingchen_float_logo));
        // Logout removes the float, clears the login state and sets IS_SWITCH_ACCOUNT.
        LoginPlugin.getInstance().logout(logoutListener());
        assertTrue(told.contains("logout"));
        assertFalse(overGame(R.id.xingchen_float_logo));
        assertFalse(StateManager.getInstance().isLogin());
        assertTrue(SharedPreferencesHelper.getBoolean("IS_SWITCH_ACCOUNT", false));

        // With a red envelope url the red envelope icon stands for the float menu.
        server.options().redEnvelope = true;
        // Init runs again to read the red envelope option from a fresh configuration.
        init();
        LoginPlugin.getInstance().onLoginResponse("10001", "token1");
        // The red envelope icon appears at onLoginResponse, before any role report.
        assertTrue(overGame(R.id.xingchen_float_icon));
        RoleManager.getInstance().setRole(role);
        LoginPlugin.getInstance().reportRoleInfo(1, role);
        // Reporting the role then adds no float logo.
        assertFalse(overGame(R.id.xingchen_float_logo));
        LoginPlugin.getInstance().logout(logoutListener());
        // Logout removes the red envelope icon too.
        assertFalse(overGame(R.id.xingchen_float_icon));
    }

    @Test
    public void contactServiceCopiesTheContactAndTheAgreementPageShows() {
        init();
        ContactServiceActivity contact = Robolectric.buildActivity(ContactServiceActivity.class).setup().get();
        assertEquals("游戏公众号", text(contact, R.id.tv_gongzhonghao_name));
        // Tapping the name copies it to the clipboard, and a toast confirms the copy.
        clickForToast(contact, R.id.tv_gongzhonghao_name, "复制成功");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("游戏公众号", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        login();
        click(opened(LoginIndexActivity.class), R.id.xingchen_account_login);
        // From the register screen, the protocol link opens ProtocolActivity.
        click(opened(AccountRegisterActivity.class), R.id.xingchen_user_protocol);
        ProtocolActivity protocol = opened(ProtocolActivity.class);
        assertEquals("用户注册服务协议", text(protocol, R.id.xingchen_protocol_title));
        ViewGroup content = protocol.findViewById(R.id.xingchen_protocol_content);
        // The content's first child is an smtt WebView; getView gives the platform WebView, whose
        // shadow records the loaded URL.
        WebView page = ((com.tencent.smtt.sdk.WebView) content.getChildAt(0)).getView();
        // The page loaded is the register URL from the saved UrlInfo.
        assertEquals(SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getRegisterUrl(),
                shadowOf(page).getLastLoadedUrl());
    }
}
