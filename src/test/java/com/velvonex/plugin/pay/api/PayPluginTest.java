/*
 * Drives the game's pay call from order to pay-app hand-off under Robolectric. setUp registers an
 * account on the vendor server, stores its id, name and token as the SDK's current user and sets
 * the role. pay() optionally fetches the SDK config and then hands a fixed order to PayPlugin. The
 * tests reach the dialog's web page through its bridge and post the page's JSON messages. They
 * check the dialog's views, toasts, intents started on the game activity, saved pay-result events
 * and the server's order status, and tapPay watches the paid list to know a hand-off took place.
 */
package com.velvonex.plugin.pay.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.EventDao;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.plugin.pay.ui.PayDialog;
import com.velvonex.plugin.pay.webview.PayJsImpl;
import com.velvonex.plugin.pay.webview.PayWebView;
import com.velvonex.sdk.mkt.R;
import com.velvonex.support.TestEnv;
import com.velvonex.support.Views;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import vendorserver.Account;
import vendorserver.VendorServer;

/**
 * The pay dialog as VelvoNexSDK opens it for the game, its page's bridge and the hand-off to the
 * pay app, against the vendor server stand-in. The page's script is played through its bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPluginTest {

    private VendorServer server;
    private Activity game;
    private Account account;
    /**
     * Order numbers that PayPlugin's callback reports, in call order, so the first successful
     * tap's number is at index 0 and the second's at 1.
     */
    private final List<String> paid = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestEnv.fresh();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<ResponseResult<User>> registered = new AtomicReference<>();
        // Registration answers through a callback, so await blocks until a result of any status
        // has been stored.
        HttpHelperUtils.accountRegister("payer01", "pass123", registered::set);
        TestEnv.await(() -> registered.get() != null);
        // The server's record supplies the id, name and token that the stored user needs, so later
        // SDK requests run as this account.
        account = server.account("payer01");
        User user = new User();
        user.setUserId(account.userId);
        user.setUserName(account.username);
        user.setAccessToken(account.accessToken);
        UserDao.getInstance().updateUser(user);
        RoleManager.getInstance().setRole(TestEnv.role());
    }

    /** The game's pay call with the pay URL configured as /app/init gives it, or not. */
    private PayDialog pay(boolean configured) {
        if (configured) {
            // Only this config fetch gives the SDK a pay URL; skipping it leaves the dialog with
            // no page to load.
            AtomicReference<ResponseResult<JSONObject>> config = new AtomicReference<>();
            HttpHelperUtils.getSDKConfigInfo(config::set);
            TestEnv.await(() -> config.get() != null);
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(account.userId);
        userInfo.setAccessToken(account.accessToken);
        Order order = new Order();
        order.setCpOrderId("cp-1");
        order.setProductId("gem60");
        order.setProductName("60 钻石");
        order.setProductCount(1);
        // The money value 600 is what the first test reads back from the page's order info.
        order.setMoney(600);
        PayPlugin.getInstance().pay(game, userInfo, order, paid::add);
        TestEnv.await(() -> true);
        return PayPlugin.getInstance().getPayDialog();
    }

    private static PayWebView page(PayDialog dialog) {
        return (PayWebView) Views.webView(dialog);
    }

    /** The page's bridge, once the page is loaded. */
    private static BaseJsImpl bridge(PayDialog dialog) {
        // The bridge is fetched only once the shadow web view reports a loaded URL, so the page's
        // script side is in place before messages are posted.
        TestEnv.await(() -> shadowOf(page(dialog).getView()).getLastLoadedUrl() != null);
        return Views.bridge(page(dialog));
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The page's pay button; waits until the order is placed and handed to the pay app. */
    private void tapPay(BaseJsImpl bridge, int type) {
        // The count is taken before posting, so the wait ends on this tap's callback and not on
        // one from an earlier tap.
        int before = paid.size();
        // Same JSON shape the page's script posts: fun names the bridge call and data.type picks
        // the pay app.
        bridge.postMessage("{\"fun\":\"pay\",\"data\":{\"type\":" + type + "}}");
        TestEnv.await(() -> paid.size() > before);
    }

    private static boolean failureSaved(String tip) {
        // Scans every stored event, so a tip saved by an earlier call in the same test also counts
        // as found.
        return EventDao.getInstance().queryEventData().stream().anyMatch(e ->
                e.getEvent().contains("xcsdk_pay_result") && e.getEvent().contains(tip));
    }

    private int orderStatus(String number) {
        AtomicReference<ResponseResult<JSONArray>> status = new AtomicReference<>();
        HttpHelperUtils.getOrderStatus(account.accessToken, Collections.singletonList(number), status::set);
        TestEnv.await(() -> status.get() != null);
        // Reads the single order asked for; optInt yields 0 when the field is absent, which the
        // tests below treat like unpaid (0), with 1 meaning paid.
        return status.get().getData().optJSONObject(0).optInt("status");
    }

    @Test
    public void theDialogOpensOnThePayPageWhichGetsTheOrderAndWallet() throws Exception {
        PayDialog dialog = pay(true);
        assertTrue(dialog.isShowing());
        PayJsImpl bridge = (PayJsImpl) bridge(dialog);
        assertEquals(server.baseUrl() + "/page/pay.html", Views.pageUrl(page(dialog)));
        JSONObject info = new JSONObject(bridge.getOrderInfo());
        assertEquals("cp-1", info.getString("cp_order_id"));
        assertEquals(600, info.getInt("money"));
        assertEquals(account.accessToken, info.getString("access_token"));
        // Only the key's presence is checked because the balance amount is whatever the server's
        // wallet holds.
        assertTrue(info.has("wallet_balance_money"));
    }

    @Test
    public void withNoPayUrlTheNetworkErrorShows() {
        PayDialog dialog = pay(false);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.xingchen_ll_network_error).getVisibility());
        // With no pay URL, no web view is put into the content container, so it has no children.
        assertEquals(0, ((ViewGroup) dialog.findViewById(R.id.xingchen_rl_pay_content)).getChildCount());
    }

    @Test
    public void wechatTipsWhenMissingAndOpensWhenInstalledTheOrderStayingUnpaid() {
        PayDialog dialog = pay(true);
        BaseJsImpl bridge = bridge(dialog);

        tapPay(bridge, PayDialog.WECHAT);
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        TestEnv.await(() -> failureSaved("请先安装微信客户端"));
        assertTrue(dialog.isShowing());
        // With the app missing, nothing is started on the game activity and the dialog stays open.
        assertNull(shadowOf(game).getNextStartedActivity());

        install("com.tencent.mm");
        tapPay(bridge, PayDialog.WECHAT);
        // The latest order number the bridge placed, compared with what the callback reported for
        // the second tap.
        String number = PayJsImpl.getVelvonexOrderId();
        assertEquals(number, paid.get(1));
        // Each tap places a new order, so the two callbacks carry different numbers.
        assertFalse(number.equals(paid.get(0)));
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The order number travels in the view intent's prepayid parameter.
        assertEquals("weixin://wap/pay?prepayid=" + number, opened.getDataString());
        assertFalse(dialog.isShowing());

        // Opening the pay app pays nothing; only the test's own call marks the order paid.
        assertEquals(0, orderStatus(number));
        server.markOrderPaid(number);
        assertEquals(1, orderStatus(number));
    }

    @Test
    public void alipayTipsWhenMissingAndClosesTheDialogWhenInstalled() {
        PayDialog dialog = pay(true);
        BaseJsImpl bridge = bridge(dialog);

        // The Alipay link is opened before the check, so it is handed on even when Alipay is missing.
        tapPay(bridge, PayDialog.ALIPAY);
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString().startsWith("alipays://"));
        assertEquals("未安装支付宝,请下载安装", ShadowToast.getTextOfLatestToast());
        TestEnv.await(() -> failureSaved("未安装支付宝,请下载安装"));
        assertTrue(dialog.isShowing());

        install("com.eg.android.AlipayGphone");
        tapPay(bridge, PayDialog.ALIPAY);
        assertEquals(PayJsImpl.getVelvonexOrderId(), paid.get(1));
        // The hand-off link ends with the number of the order placed by this tap.
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString().endsWith(paid.get(1)));
        assertFalse(dialog.isShowing());
        assertEquals(0, orderStatus(paid.get(1)));
    }

    @Test
    public void aRefusedOrderTipsAndOpensNothing() {
        PayDialog dialog = pay(true);
        BaseJsImpl bridge = bridge(dialog);
        // The order is changed after the dialog opened, so the pay request carries money 0 and is
        // refused with the amount-error tip.
        PayPlugin.getInstance().getOrder().setMoney(0);
        bridge.postMessage("{\"fun\":\"pay\",\"data\":{\"type\":1}}");
        // A refused order never reaches the callback, so the wait is on the toast instead of on
        // paid.
        TestEnv.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("订单金额错误", ShadowToast.getTextOfLatestToast());
        assertTrue(paid.isEmpty());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void theTitleShowsAndHidesAtThePagesCallAndClosesTheDialog() {
        PayDialog dialog = pay(true);
        BaseJsImpl bridge = bridge(dialog);
        View title = dialog.findViewById(R.id.xingchen_rl_title);

        bridge.postMessage("{\"fun\":\"showTitle\"}");
        assertEquals(View.VISIBLE, title.getVisibility());
        // Showing the title pushes the page down below it through a positive top margin; hiding it
        // sets the margin back to 0.
        assertTrue(((RelativeLayout.LayoutParams) page(dialog).getLayoutParams()).topMargin > 0);
        bridge.postMessage("{\"fun\":\"hideTitle\"}");
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(0, ((RelativeLayout.LayoutParams) page(dialog).getLayoutParams()).topMargin);

        // Clicking the title bar closes the whole dialog.
        title.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backGoesBackInThePageAndClosesTheDialogOnTheFirstPage() {
        PayDialog dialog = pay(true);
        BaseJsImpl bridge = bridge(dialog);
        String next = server.baseUrl() + "/page/go_next.html";
        // jump_type 1 loads jump_path into the same web view, which the wait below confirms
        // through the page URL.
        bridge.postMessage("{\"fun\":\"JumpToOther\",\"data\":{\"jump_type\":1,\"jump_path\":\"" + next + "\"}}");
        TestEnv.await(() -> next.equals(Views.pageUrl(page(dialog))));
        // Robolectric's web view keeps no history of its own: both pages are in it now.
        shadowOf(page(dialog).getView()).setCanGoBack(true);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // While the page can go back, back stays inside the page: the web view gets one goBack and
        // the dialog stays open.
        assertEquals(1, shadowOf(page(dialog).getView()).getGoBackInvocations());

        shadowOf(page(dialog).getView()).setCanGoBack(false);
        dialog.onBackPressed();
        // With no page history left, back closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
