/*
 * Drives the floating game menu end to end through FloatViewManager against a VendorServer made
 * fresh for each test, then checks the windows, dialogs, started intents and server requests that
 * result. The helpers chain together: enterGame registers the listener and shows the float, icon
 * finds the icon window, openMenu taps it, openItem picks a menu group and returns its submenu,
 * tab switches that submenu's tab, page takes the shown page, and bridge and loaded read that
 * page's web view. The tests share the server, game, manager and logout count fields. tearDown
 * destroys whichever manager is current, so a test that swaps activities is cleaned up as well.
 */
package com.velvonex.plugin.floatmenu;

import static com.velvonex.support.GameWindow.text;
import static com.velvonex.support.GameWindow.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ListView;

import com.velvonex.base.bean.FloatMenuData;
import com.velvonex.base.bean.FloatSubmenuData;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.widget.dialog.CommonDialog;
import com.velvonex.base.widget.poplayer.PopLayerType;
import com.velvonex.plugin.floatmenu.floatwindow.FlipTipsAnimationDialog;
import com.velvonex.plugin.floatmenu.floatwindow.FloatIconManager;
import com.velvonex.plugin.floatmenu.menu.FloatMenuManager;
import com.velvonex.plugin.floatmenu.menu.FloatMenuView;
import com.velvonex.plugin.floatmenu.submenu.SubmenuManager;
import com.velvonex.plugin.floatmenu.submenu.SubmenuView;
import com.velvonex.plugin.floatmenu.submenu.account.AccountJsImpl;
import com.velvonex.plugin.floatmenu.submenu.account.delete.AccountDeleteDialog;
import com.velvonex.plugin.floatmenu.submenu.coupon.CouponDialog;
import com.velvonex.plugin.floatmenu.submenu.customer.CustomerJsImpl;
import com.velvonex.plugin.floatmenu.submenu.message.MsgDetailView;
import com.velvonex.plugin.floatmenu.submenu.message.MsgListView;
import com.velvonex.plugin.floatmenu.submenu.redpacket.RedPacketJsImpl;
import com.velvonex.plugin.floatmenu.submenu.ylmall.YlMallJsImpl;
import com.velvonex.plugin.floatmenu.submenu.ylmall.YlMallPayDialog;
import com.velvonex.sdk.mkt.R;
import com.velvonex.support.GameWindow;
import com.velvonex.support.TestEnv;
import com.velvonex.support.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Proxy;
import java.util.List;

import vendorserver.Popups;
import vendorserver.VendorServer;

/**
 * The float menu over the game, driven as AccountAction drives it, against the vendor server.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatViewManagerTest {

    /**
     * Tests change its options before the float is shown and count the requests it received on
     * each path.
     */
    private VendorServer server;
    /**
     * Built by enterGame unless a test built it first, as the flip test does so that it can add a
     * sensor before the float is shown.
     */
    private GameWindow game;
    /**
     * Replaced when a test recreates the activity, so tearDown always destroys the latest one.
     */
    private FloatViewManager manager;
    /**
     * Counts calls of the float menu listener set in enterGame; the account test waits for it to
     * reach 1 on logout and 2 on deletion.
     */
    private int logouts;

    @Before
    public void setUp() {
        // A fresh server keeps request counts per test, so the single /red_dot/list fetch can be
        // asserted as exactly 1.
        server = TestEnv.fresh();
    }

    @After
    public void tearDown() {
        // Pending work settles before destroy so that late callbacks do not touch a destroyed
        // manager; manager stays null in a test that never entered the game.
        TestEnv.settle();
        if (manager != null) {
            manager.destroy();
        }
    }

    /** As AccountAction.reportRoleInfo(1): the logout listener, then showFloat. */
    private void enterGame() {
        if (game == null) {
            game = new GameWindow(server);
        }
        // The listener goes in before showFloat, so a logout from any page opened later reaches
        // the counter.
        manager = FloatViewManager.getInstance(game.activity);
        manager.setFloatMenuListener(() -> logouts++);
        manager.showFloat();
        // The icon is not checked straight after showFloat; tests go on only once FloatIconManager
        // reports it added.
        TestEnv.await(() -> FloatIconManager.getInstance().isAdd());
    }

    private View icon() {
        for (View view : game.windows()) {
            // The menu view also holds the float logo, so it is skipped; the first other window
            // holding the logo is the icon, and null means no icon is shown, as after destroy.
            if (!(view instanceof FloatMenuView) && view.findViewById(R.id.xingchen_float_logo) != null) {
                return view;
            }
        }
        return null;
    }

    private FloatMenuView openMenu() {
        // The touch starts and ends at the same point, so it is a tap that opens the menu rather
        // than a drag that moves the icon.
        touch(icon(), 5, 5, 5, 5);
        return game.window(FloatMenuView.class);
    }

    private SubmenuView openItem(String name) {
        ((View) text(openMenu(), name).getParent()).performClick();
        SubmenuView submenu = game.window(SubmenuView.class);
        // The submenu's shown entry is set after it opens; waiting keeps getItem checks from
        // reading null.
        TestEnv.await(() -> submenu.getShowData() != null);
        return submenu;
    }

    private static void tab(SubmenuView submenu, String name) {
        ViewGroup bar = submenu.findViewById(R.id.xingchen_navigation_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Every bar child holding the name is clicked, and the empty await then lets the
            // resulting work run before the caller reads the page.
            if (text(bar.getChildAt(i), name) != null) {
                bar.getChildAt(i).performClick();
            }
        }
        TestEnv.await(() -> true);
    }

    private static View page(SubmenuView submenu) {
        // The content frame holds the current tab's page as its first child, so this reflects each
        // tab switch and the message detail swap.
        return ((ViewGroup) submenu.findViewById(R.id.xingchen_fl_content)).getChildAt(0);
    }

    private static BaseJsImpl bridge(View page) {
        // The page's first BaseWebView carries the JS bridge, whose class tells which kind of page
        // is shown.
        return Views.bridge(Views.find(page, BaseWebView.class).get(0));
    }

    private static String loaded(View page) {
        List<BaseWebView> webViews = Views.find(page, BaseWebView.class);
        // A page without a web view gives an empty string, so endsWith and contains checks fail
        // instead of throwing.
        return webViews.isEmpty() ? "" : Views.pageUrl(webViews.get(0));
    }

    private String startedUrl() {
        // Each call consumes the next started activity, so successive jump tabs are checked in
        // order; null when none was started.
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void theIconShowsOnceTheMenuAndRedDotsAreFetchedAndNotWhenDisabled() {
        enterGame();
        // Entering the game fetches the red dot list exactly once.
        assertEquals(1, server.received("/red_dot/list").size());
        assertNotNull(icon());
        // The new player's unread message and coupon: a dot facing away from the left edge.
        assertEquals(View.VISIBLE, icon().findViewById(R.id.xingchen_float_logo_right_red_point).getVisibility());

        // After destroy the icon window is gone and the float data is dropped, so showMoneyCard
        // has nothing to open.
        manager.destroy();
        assertNull(icon());
        // The page's money card call after destroy finds no data: nothing opens.
        manager.showMoneyCard();
        assertFalse(SubmenuManager.getInstance().isAdd());
        // With floatEnable 0 the data is still fetched, but the icon is never added.
        server.options().floatEnable = 0;
        manager.showFloat();
        TestEnv.await(() -> manager.getFloatData() != null);
        assertFalse(FloatIconManager.getInstance().isAdd());
    }

    @Test
    public void aTapOpensTheMenuOnTheIconsSideAndItsLogoFoldsItBack() {
        enterGame();
        // The drag ends away from both edges, yet the icon docks at the right edge: its x equals
        // the screen width.
        touch(icon(), 10, 100, 300, 120);
        int width = DensityUtil.getScreenWidth();
        assertEquals(width, ((WindowManager.LayoutParams) icon().getLayoutParams()).x);

        FloatMenuView menu = openMenu();
        // Opening the menu removes the icon, and the menu takes the icon's docked x.
        assertFalse(FloatIconManager.getInstance().isAdd());
        assertEquals(width, ((WindowManager.LayoutParams) menu.getLayoutParams()).x);
        // Docked right, the logo closes the menu at the right edge.
        assertNotNull(menu.getChildAt(menu.getChildCount() - 1).findViewById(R.id.xingchen_float_logo));
        // Red dots: on the group holding the message and coupon, none on the others.
        assertEquals(View.VISIBLE, ((ViewGroup) text(menu, "个人中心").getParent()).getChildAt(0).getVisibility());
        // Child 0 of a group's item is its red dot; the welfare group has nothing unread, so its
        // dot is invisible rather than gone.
        assertEquals(View.INVISIBLE, ((ViewGroup) text(menu, "福利").getParent()).getChildAt(0).getVisibility());

        menu.findViewById(R.id.xingchen_float_logo).performClick();
        // Folding the menu back re-adds the icon at the same docked x.
        assertFalse(FloatMenuManager.getInstance(game.activity).isShowMenu());
        assertEquals(width, ((WindowManager.LayoutParams) icon().getLayoutParams()).x);
    }

    @Test
    public void thePersonalGroupOpensAtItsCouponsThenTheirDotIsClickedAndCleared() {
        enterGame();
        SubmenuView submenu = openItem("个人中心");
        // While a coupon is unclaimed the personal group opens at entry 2, the coupon tab; after
        // it is handed out it opens at 1.
        assertEquals(2, submenu.getShowData().getItem());
        // Opening at the coupon tab also shows the coupon dialog listing the received coupons.
        CouponDialog dialog = (CouponDialog) ShadowDialog.getLatestDialog();
        ListView coupons = dialog.findViewById(R.id.lv_received_coupon);
        assertNotNull(text(coupons.getAdapter().getView(0, null, coupons), "新手满减券"));
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());

        // Confirming clears the coupon tab's dot and sends one /red_dot/click, while the message
        // tab's dot at index 4 stays visible.
        TestEnv.await(() -> submenu.mSubmenuReaDotMap.get(2).getView()
                .findViewById(R.id.xingchen_iv_red_point).getVisibility() == View.INVISIBLE);
        assertEquals(1, server.received("/red_dot/click").size());
        assertEquals(View.VISIBLE, submenu.mSubmenuReaDotMap.get(4).getView()
                .findViewById(R.id.xingchen_iv_red_point).getVisibility());

        // Messages: list, then a message's detail, then back.
        TestEnv.await(() -> server.received("/profile/message").size() == 1);
        // The tab switch waits for the message fetch and a settled window, so the list shows its
        // one message.
        GameWindow.settle();
        tab(submenu, "消息");
        ListView list = page(submenu).findViewById(R.id.lv_msg);
        assertEquals(1, list.getAdapter().getCount());
        // Picking a message opens its detail inside the same page; back removes the detail again.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MsgDetailView detail = Views.find(page(submenu), MsgDetailView.class).get(0);
        assertNotNull(text(detail, "欢迎来到游戏"));
        detail.findViewById(R.id.xingchen_back).performClick();
        assertTrue(Views.find(page(submenu), MsgDetailView.class).isEmpty());

        // Closing the submenu brings the icon back.
        submenu.findViewById(R.id.xingchen_close).performClick();
        assertFalse(SubmenuManager.getInstance().isAdd());
        assertTrue(FloatIconManager.getInstance().isAdd());
        // The coupon was handed out: the next time the group opens at its first tab.
        assertEquals(1, openItem("个人中心").getShowData().getItem());
    }

    @Test
    public void theAccountPageLogsOutAndDeletesTheAccountAfterItsPopLayer() {
        // The cancellation pop layer is registered on the server before the game is entered.
        Popups.add(server, PopLayerType.CANCELLATION.getScene(), "注销须知");
        enterGame();
        SubmenuView submenu = openItem("个人中心");
        tab(submenu, "账号");
        AccountJsImpl js = (AccountJsImpl) bridge(page(submenu));
        // The page's config JSON marks account deletion as shown.
        assertTrue(js.personPageConfigInfo().contains("\"is_show_delete_account\":true"));
        // Logging out from the page calls the listener once.
        js.logout(true);
        TestEnv.await(() -> logouts == 1);

        // The cancellation pop layer first; once it is closed, the tips, then the deletion page.
        js.deleteAccount();
        // Deletion first shows the pop layer page; a message with action 1 closes it and leads to
        // the CommonDialog tips.
        TestEnv.await(() -> loaded(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("/page/popup.html"));
        bridge(ShadowDialog.getLatestDialog().getWindow().getDecorView()).postMessage("{\"action\":1}");
        TestEnv.await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        // Confirming the tips opens the deletion dialog with its own page.
        Views.tap(ShadowDialog.getLatestDialog(), "确定");
        TestEnv.await(() -> ShadowDialog.getLatestDialog() instanceof AccountDeleteDialog);
        AccountDeleteDialog delete = (AccountDeleteDialog) ShadowDialog.getLatestDialog();
        assertTrue(Views.pageUrl(Views.webView(delete)).endsWith("/page/delete_account.html"));
        // Backing out of the deletion page counts as the second logout.
        delete.findViewById(R.id.xingchen_back).performClick();
        TestEnv.await(() -> logouts == 2);
    }

    @Test
    public void openCouponShowsTheCouponsAndOtherGroupsTheirPages() {
        enterGame();
        // showCoupon opens the personal group at its coupon tab directly, without the menu, and
        // shows the coupon dialog.
        manager.showCoupon();
        TestEnv.await(() -> SubmenuManager.getInstance().isAdd() && game.window(SubmenuView.class).getShowData() != null);
        SubmenuView submenu = game.window(SubmenuView.class);
        assertEquals(2, submenu.getShowData().getItem());
        assertTrue(ShadowDialog.getLatestDialog() instanceof CouponDialog);
        // The coupon description link loads its page within the same tab.
        page(submenu).findViewById(R.id.tv_coupon_desc).performClick();
        assertTrue(loaded(page(submenu)).endsWith("/page/coupon_desc.html"));
        submenu.findViewById(R.id.xingchen_close).performClick();

        submenu = openItem("福利");
        // The gift page and my-gift page carry the game's token in their query.
        assertTrue(loaded(page(submenu)).contains("/page/gift.html?token=" + game.token));
        page(submenu).findViewById(R.id.xingchen_tv_mygift).performClick();
        assertTrue(loaded(page(submenu)).contains("/page/my_gift.html?token="));
        tab(submenu, "VIP");
        assertTrue(loaded(page(submenu)).endsWith("/page/vip.html"));
        submenu.findViewById(R.id.xingchen_close).performClick();

        submenu = openItem("客服");
        assertTrue(bridge(page(submenu)) instanceof CustomerJsImpl);
        tab(submenu, "常见问题");
        // The FAQ tab lists three entries.
        assertEquals(3, ((ListView) page(submenu).findViewById(R.id.xingchen_faq_list_view)).getAdapter().getCount());
    }

    @Test
    public void aGroupOpensAtItsFirstPageTabWhileJumpTabsOpenAppsAndTheBrowser() {
        enterGame();
        SubmenuView submenu = openItem("更多");
        // The first tab is a browser jump: it opens, and the first page tab is shown.
        assertEquals(6, submenu.getShowData().getItem());
        assertTrue(bridge(page(submenu)) instanceof RedPacketJsImpl);
        assertTrue(startedUrl().endsWith("/page/welfare.html"));
        tab(submenu, "公众号");
        // The official account tab opens a fixed scheme URL; the forum tab opens a page with the
        // token appended. Neither jump tab changes the shown entry, which stays 6.
        assertEquals("weixin://dl/officialaccounts", startedUrl());
        tab(submenu, "论坛");
        assertTrue(startedUrl().endsWith("/page/welfare.html?token=" + game.token));
        assertEquals(6, submenu.getShowData().getItem());

        tab(submenu, "活动");
        // The activity tab's page is a bare BaseWebView, not a view wrapping one.
        assertSame(BaseWebView.class, page(submenu).getClass());
        assertTrue(loaded(page(submenu)).endsWith("/page/welfare.html"));
        tab(submenu, "工单");
        assertTrue(bridge(page(submenu)) instanceof CustomerJsImpl);
        tab(submenu, "金卡");
        assertTrue(loaded(page(submenu)).endsWith("/page/money_card.html"));

        // Mall pay: the order's pay place is a page, so it opens in the pay dialog.
        tab(submenu, "商城");
        // A mallPay message with order N1 sends that number to /shop/orderPlace, and the pay
        // dialog opens.
        bridge(page(submenu)).postMessage("{\"fun\":\"mallPay\",\"data\":{\"number\":\"N1\",\"type\":1,\"callbackName\":\"paid\"}}");
        TestEnv.await(() -> ShadowDialog.getLatestDialog() instanceof YlMallPayDialog);
        assertTrue(bridge(page(submenu)) instanceof YlMallJsImpl);
        assertEquals("N1", server.received("/shop/orderPlace").get(0).getAsJsonObject().get("number").getAsString());
        // A failed image or script leaves the payment going; a failed page ends it.
        YlMallPayDialog pay = (YlMallPayDialog) ShadowDialog.getLatestDialog();
        android.webkit.WebView payPage = Views.webView(pay).getView();
        WebViewClient client = shadowOf(payPage).getWebViewClient();
        // A failed resource load leaves the pay dialog open; a failed main-frame load dismisses
        // it.
        client.onReceivedError(payPage, request(false), null);
        assertTrue(pay.isShowing());
        client.onReceivedError(payPage, request(true), null);
        assertFalse(pay.isShowing());
    }

    /** A failed load's request, for the page itself or for one of its resources. */
    public static WebResourceRequest request(boolean mainFrame) {
        // Every method call on the proxy returns the boxed flag, so isForMainFrame reports it; a
        // method returning any non-boolean type, such as getUrl, would throw ClassCastException.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    @Test
    public void newMenuDataShowsAtTheSameIndexAndMessagesWithoutContentShowEmpty() {
        enterGame();
        SubmenuView submenu = openItem("福利");
        List<FloatSubmenuData> other = null;
        for (FloatMenuData group : manager.getFloatData().getContent()) {
            if ("客服".equals(group.getName())) {
                other = group.getChild();
            }
        }
        // The customer service group's entries replace the welfare entries in the open submenu;
        // select(0) then shows that very first entry with its customer bridge.
        submenu.setMenuData(other);
        submenu.select(0);
        assertSame(other.get(0), submenu.getShowData());
        assertTrue(bridge(page(submenu)) instanceof CustomerJsImpl);

        // A message list built from an empty JSON object shows its empty view once attached.
        MsgListView messages = new MsgListView(game.activity, new JSONObject());
        ((ViewGroup) game.activity.findViewById(android.R.id.content)).addView(messages);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void aRecreatedGameTakesTheIconMenuAndSubmenuIntoItsOwnWindow() {
        enterGame();
        openItem("福利");
        manager.destroy();
        // The old activity is finished and a new one takes its place, as when the game is
        // recreated.
        game.activity.finish();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // As AccountAction does with the game activity it is given.
        manager = FloatViewManager.getInstance(next);
        manager.showFloat();
        TestEnv.await(() -> FloatIconManager.getInstance().isAdd());
        Object token = next.getWindow().getAttributes().token;
        assertNotNull(token);
        // The icon and menu take the new window's attributes token, while the submenu takes the
        // decor view's window token.
        assertSame(token, ((WindowManager.LayoutParams) icon().getLayoutParams()).token);
        FloatMenuView menu = openMenu();
        assertSame(token, ((WindowManager.LayoutParams) menu.getLayoutParams()).token);
        menu.findViewById(R.id.xingchen_float_logo).performClick();
        SubmenuView submenu = openItem("福利");
        assertSame(next.getWindow().getDecorView().getWindowToken(),
                ((WindowManager.LayoutParams) submenu.getLayoutParams()).token);
    }

    @Test
    public void flippingHidesTheIconAfterItsTipsUntilNotAskedAgainAndShowsItBack() {
        // floatEnable 2 is set before the window is built and the float is shown, so flips act on
        // the icon.
        server.options().floatEnable = 2;
        game = new GameWindow(server);
        SensorManager sensors = (SensorManager) game.activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        // The gravity sensor is added before enterGame, so it exists when the float is shown.
        shadowOf(sensors).addSensor(gravity);
        enterGame();

        // The first flip shows the tips; ticking "no more" and confirming stores NO_SHOW_FLIP_TIPS
        // and hides the icon.
        flip(sensors, gravity);
        FlipTipsAnimationDialog tips = (FlipTipsAnimationDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) tips.findViewById(R.id.xingchen_flip_tips_no_more)).setChecked(true);
        tips.findViewById(R.id.xingchen_flip_tips_confirm).performClick();
        assertTrue(SharedPreferencesHelper.getBoolean("NO_SHOW_FLIP_TIPS"));
        assertFalse(FloatIconManager.getInstance().isAdd());

        // Later flips toggle the icon without new tips, so the latest dialog is still the first
        // one.
        flip(sensors, gravity);
        assertTrue(FloatIconManager.getInstance().isAdd());
        flip(sensors, gravity);
        assertFalse(FloatIconManager.getInstance().isAdd());
        assertSame(tips, ShadowDialog.getLatestDialog());
    }

    private static void flip(SensorManager sensors, Sensor gravity) {
        // Two gravity readings with z of opposite sign, -9.8 then 9.8, make one flip.
        for (float z : new float[]{-9.8f, 9.8f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(gravity).setValues(new float[]{0, 0, z}).build());
        }
        TestEnv.await(() -> true);
    }

    @Test
    public void rotationClosesTheMenusAndReDocksTheIconResumeKeepsTheSubmenuImmersive() {
        enterGame();
        touch(icon(), 10, 100, 300, 120);
        int portraitWidth = DensityUtil.getScreenWidth();
        // In landscape the screen is wider, and the config change re-docks the icon at the new
        // width.
        RuntimeEnvironment.setQualifiers("+land");
        manager.onConfigurationChanged(game.activity);
        assertTrue(DensityUtil.getScreenWidth() > portraitWidth);
        assertEquals(DensityUtil.getScreenWidth(), ((WindowManager.LayoutParams) icon().getLayoutParams()).x);
        openMenu();
        // A config change closes an open menu; showFloat then brings the icon back.
        manager.onConfigurationChanged(game.activity);
        assertFalse(FloatMenuManager.getInstance(game.activity).isShowMenu());
        manager.showFloat();

        SubmenuView submenu = openItem("福利");
        // With the submenu's UI flags cleared, onResume sets immersive sticky on it again.
        submenu.setSystemUiVisibility(0);
        manager.onResume();
        assertTrue((submenu.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        // A config change also removes the submenu.
        manager.onConfigurationChanged(game.activity);
        assertFalse(SubmenuManager.getInstance().isAdd());

        manager.showFloat();
        // Destroy right after showFloat still removes the icon and clears the float data.
        manager.destroy();
        assertFalse(FloatIconManager.getInstance().isAdd());
        assertNull(manager.getFloatData());
    }
}
