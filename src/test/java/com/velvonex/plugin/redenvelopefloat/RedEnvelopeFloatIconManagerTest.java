/*
 * Tests RedEnvelopeFloatIconManager over a GameWindow whose added windows are inspected directly.
 * setUp turns on the server's red envelope option, binds the manager to the game activity and
 * shows the float icon. tearDown destroys the manager and idles the main looper so its delayed
 * removals run before the next test. Tests drive touches through GameWindow.touch and post page
 * messages through a web view's bridge. They then check layout params, visibility, the dialogs
 * opened, the requests the server received and the red point flag, which SharedPreferences keeps
 * under red_packet_point plus the role id. Timed states such as the icon sleeping are reached by
 * advancing the looper clock with idle.
 */
package com.velvonex.plugin.redenvelopefloat;

import static com.velvonex.support.GameWindow.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.WebImageChooserHelper;
import com.velvonex.plugin.floatmenu.FloatViewManagerTest;
import com.velvonex.plugin.redenvelopefloat.dialog.CreateRoleDialog;
import com.velvonex.plugin.redenvelopefloat.dialog.CustomerDialog;
import com.velvonex.plugin.redenvelopefloat.dialog.RedEnvelopeAccountJsImpl;
import com.velvonex.plugin.redenvelopefloat.dialog.RedEnvelopePayDialog;
import com.velvonex.plugin.redenvelopefloat.dialog.UserCenterDialog;
import com.velvonex.sdk.mkt.R;
import com.velvonex.support.GameWindow;
import com.velvonex.support.TestEnv;
import com.velvonex.support.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import vendorserver.VendorServer;

/**
 * The red envelope icon, page and dialogs over the game, driven as AccountAction drives them in
 * red envelope mode, against the vendor server.
 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeFloatIconManagerTest {

    private VendorServer server;
    private GameWindow game;
    private RedEnvelopeFloatIconManager manager;
    /**
     * Counts calls to the manager's listener, which the user centre's logout reaches in the third
     * test.
     */
    private int logouts;

    /** As AccountAction.onLoginResponse when /app/init gives a red envelope url. */
    @Before
    public void setUp() {
        server = TestEnv.fresh();
        server.options().redEnvelope = true;
        game = new GameWindow(server);
        manager = RedEnvelopeFloatIconManager.getInstance();
        manager.init(game.activity);
        manager.setRedEnvelopeFloatListener(() -> logouts++);
        // The icon window is added here, so every test starts with it in game.windows().
        manager.showFloat();
    }

    @After
    public void tearDown() {
        // Pending work is settled first so that destroy finds no half-finished requests or
        // dialogs; idling afterwards lets its delayed window removals run.
        TestEnv.settle();
        manager.destroy();
        idle(1000);
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock and runs every task due within that time, which
        // is how the timed sleep and removals are reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View icon() {
        // The icon's window is recognised by the icon view inside it; null while the page is open,
        // because the icon window is removed then.
        for (View view : game.windows()) {
            if (view.findViewById(R.id.xingchen_float_icon) != null) {
                return view;
            }
        }
        return null;
    }

    private RedEnvelopeMainView openPage() {
        // Down and up at the same point make a tap rather than a drag, which opens the page; the
        // result is null if the page window was not added.
        touch(icon(), 5, 5, 5, 5);
        return game.window(RedEnvelopeMainView.class);
    }

    private static BaseWebView webView(View root) {
        // Takes the first BaseWebView found under the root; each page or tab here holds one.
        return Views.find(root, BaseWebView.class).get(0);
    }

    private static Dialog dialog(Class<? extends Dialog> type) {
        // Waits until the latest dialog is of the wanted type, so an older dialog still showing
        // does not match.
        TestEnv.await(() -> type.isInstance(ShadowDialog.getLatestDialog()));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theIconDocksSleepsToItsHalfAndWakesOnTouchWithItsRedPoint() {
        View icon = icon();
        // Released after a rightward drag, the icon docks at the right edge: its window x equals
        // the screen width.
        touch(icon, 10, 100, 300, 120);
        assertEquals(DensityUtil.getScreenWidth(), ((WindowManager.LayoutParams) icon.getLayoutParams()).x);
        assertEquals(View.GONE, icon.findViewById(R.id.xingchen_float_icon_left_point).getVisibility());
        SharedPreferencesHelper.save("red_packet_point" + game.role.getRoleId(), true);
        // refreshRedPoint reads the per-role flag just saved, so the point appears without
        // reopening anything.
        manager.refreshRedPoint();
        // Docked right, the point faces left.
        assertEquals(View.VISIBLE, icon.findViewById(R.id.xingchen_float_icon_left_point).getVisibility());

        // At 3 s after release the icon is still whole; by 5 s it has slept into its half form,
        // keeping the left point.
        idle(3000);
        assertEquals(View.VISIBLE, icon.findViewById(R.id.xingchen_float_icon).getVisibility());
        idle(2000);
        assertEquals(View.VISIBLE, icon.findViewById(R.id.xingchen_float_half_icon).getVisibility());
        assertEquals(View.VISIBLE, icon.findViewById(R.id.xingchen_float_half_icon_left_point).getVisibility());
        // Sleeping scrolls the window's content aside so only half of the icon shows; the wake
        // below scrolls it back to 0.
        assertNotEquals(0, icon.getScrollX());

        touch(icon, 300, 120, 300, 300);
        assertEquals(View.VISIBLE, icon.findViewById(R.id.xingchen_float_icon).getVisibility());
        assertEquals(0, icon.getScrollX());
    }

    @Test
    public void aTapOpensThePageWithTheTokenAndAnOutsideTapOrBackClosesIt() {
        RedEnvelopeMainView page = openPage();
        // The icon window is removed while the page is shown.
        assertNull(icon());
        // The page URL carries the game's token as its token query parameter.
        assertTrue(Views.pageUrl(webView(page)).endsWith("/page/red_envelope.html?token=" + game.token));

        // A tap on the page's root, outside its content, brings the icon back at once, while the
        // page window only goes after a delay.
        page.findViewById(R.id.xingchen_root).performClick();
        assertNotNull(icon());
        idle(1000);
        assertNull(game.window(RedEnvelopeMainView.class));

        page = openPage();
        // The back key's up event is consumed by the page and closes it the same way as an outside
        // tap.
        assertTrue(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        idle(1000);
        assertNull(game.window(RedEnvelopeMainView.class));
        assertNotNull(icon());
    }

    @Test
    public void thePageOpensTheUserCentreCustomerServiceAndPayAndSetsTheRedPoint() {
        BaseJsImpl js = Views.bridge(webView(openPage()));
        String pages = server.baseUrl() + "/page/";
        js.postMessage("{\"fun\":\"goToPerson\",\"data\":{\"url\":\"" + pages + "user_center.html\",\"delete_url\":\""
                + pages + "delete_account.html\"}}");
        Dialog userCentre = dialog(UserCenterDialog.class);
        assertTrue(Views.pageUrl(Views.webView(userCentre)).endsWith("/page/user_center.html"));
        ((RedEnvelopeAccountJsImpl) Views.bridge(Views.webView(userCentre))).logout(true);
        TestEnv.await(() -> logouts == 1);
        assertFalse(userCentre.isShowing());

        js.postMessage("{\"fun\":\"goToCustomer\",\"data\":{\"url_service\":\"" + pages + "customer.html\",\"url_order\":\""
                + pages + "work_order.html\"}}");
        Dialog customer = dialog(CustomerDialog.class);
        ViewGroup webRoot = customer.findViewById(R.id.xingchen_web_root);
        ViewGroup tabs = customer.findViewById(R.id.xingchen_navigation_bar);
        // The customer dialog has three tabs: the service URL, the work order URL and a native
        // list that the third tab fills with three entries.
        assertEquals(3, tabs.getChildCount());
        assertTrue(Views.pageUrl(webView(webRoot)).endsWith("/page/customer.html"));
        tabs.getChildAt(1).performClick();
        assertTrue(Views.pageUrl(webView(webRoot)).endsWith("/page/work_order.html"));
        tabs.getChildAt(2).performClick();
        assertEquals(3, ((ListView) webRoot.findViewById(R.id.xingchen_faq_list_view)).getAdapter().getCount());

        // The pay place is a page, not WeChat: it opens in the pay dialog. A failed image or script
        // leaves the payment going; a failed page ends it.
        js.postMessage("{\"fun\":\"redEnvelopePay\",\"data\":{\"number\":\"N2\",\"type\":1,\"callbackName\":\"paid\"}}");
        Dialog pay = dialog(RedEnvelopePayDialog.class);
        // Placing the red envelope payment posts the message's number to the server's place
        // endpoint before the pay page shows.
        assertEquals("N2", server.received("/red_envelope/mq/anchor/place").get(0).getAsJsonObject().get("number").getAsString());
        android.webkit.WebView payPage = Views.webView(pay).getView();
        WebViewClient client = shadowOf(payPage).getWebViewClient();
        // request(false) is the sub-resource case from the comment above: the dialog stays open;
        // request(true), the page itself, closes it.
        client.onReceivedError(payPage, FloatViewManagerTest.request(false), null);
        assertTrue(pay.isShowing());
        client.onReceivedError(payPage, FloatViewManagerTest.request(true), null);
        assertFalse(pay.isShowing());

        // A request the page sends without a body goes out with no parameters.
        js.postMessage("{\"action\":3,\"data\":{\"uri\":\"/app/vip\",\"callback\":\"cb\"}}");
        TestEnv.await(() -> server.received("/app/vip").size() == 1);

        js.postMessage("{\"fun\":\"checkRedDot\",\"data\":{\"redDot\":true}}");
        // checkRedDot with redDot true saves the per-role red point flag.
        TestEnv.await(() -> SharedPreferencesHelper.getBoolean("red_packet_point" + game.role.getRoleId()));
    }

    /** A game window whose window manager refuses the red envelope page, as a dead token is. */
    public static class RefusingActivity extends Activity {
        /**
         * Static so the test can reset it and read it whichever instance refused; it counts
         * refused page additions.
         */
        static int refused;

        @Override
        public Object getSystemService(String name) {
            Object service = super.getSystemService(name);
            // Only the window service is wrapped; every other system service is returned as is.
            if (!WINDOW_SERVICE.equals(name)) {
                return service;
            }
            return Proxy.newProxyInstance(WindowManager.class.getClassLoader(), new Class<?>[]{WindowManager.class},
                    (proxy, method, args) -> {
                        // Only the red envelope page is refused, so the icon window can still be
                        // added to this activity.
                        if ("addView".equals(method.getName()) && args[0] instanceof RedEnvelopeMainView) {
                            refused++;
                            throw new WindowManager.BadTokenException("refused");
                        }
                        try {
                            return method.invoke(service, args);
                        } catch (InvocationTargetException e) {
                            // Rethrows the real cause so callers see the window manager's own
                            // exception rather than InvocationTargetException.
                            throw e.getCause();
                        }
                    });
        }
    }

    @Test
    public void aNewGameActivityTakesTheIconAndPageAndAPageItRefusesBringsTheIconBack() {
        // The page is closed first so the icon is back before the manager is torn down and
        // rebound.
        openPage().findViewById(R.id.xingchen_root).performClick();
        manager.destroy();
        idle(1000);
        game.activity.finish();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        manager.init(next);
        manager.showFloat();
        // After rebinding, both the icon and the page take the new activity's window token, not
        // the finished one's.
        Object token = next.getWindow().getAttributes().token;
        assertNotNull(token);
        assertSame(token, ((WindowManager.LayoutParams) icon().getLayoutParams()).token);
        assertSame(token, ((WindowManager.LayoutParams) openPage().getLayoutParams()).token);

        manager.destroy();
        idle(1000);
        // Reset because the count is static and shared across instances.
        RefusingActivity.refused = 0;
        manager.init(Robolectric.buildActivity(RefusingActivity.class).setup().get());
        manager.showFloat();
        // A refused page gives no window and brings the icon back, so a second tap can try again;
        // both attempts are counted.
        assertNull(openPage());
        assertNull(openPage());
        assertEquals(2, RefusingActivity.refused);
    }

    /** The next content picker started for a result, past the permission dialogs; null if none. */
    private static ShadowActivity.IntentForResult picker(ShadowActivity activity) {
        ShadowActivity.IntentForResult next;
        do {
            // Skips the permission dialogs' results until the first content-picker intent; null
            // once none are left.
            next = activity.getNextStartedActivityForResult();
        } while (next != null && !Intent.ACTION_GET_CONTENT.equals(next.intent.getAction()));
        return next;
    }

    @Test
    public void theWorkOrderPageGetsTheImagePickedOnceTheReadPermissionIsGrantedOrNothing() {
        WebImageChooserHelper chooser = WebImageChooserHelper.getInstance();
        // The helper must be bound to the activity, or it has nowhere to request permissions or
        // start the picker.
        chooser.bind(game.activity); // as Project.onCreate binds the game activity
        String pages = server.baseUrl() + "/page/";
        Views.bridge(webView(openPage())).postMessage("{\"fun\":\"goToCustomer\",\"data\":{\"url_service\":\""
                + pages + "customer.html\",\"url_order\":\"" + pages + "work_order.html\"}}");
        Dialog customer = dialog(CustomerDialog.class);
        ((ViewGroup) customer.findViewById(R.id.xingchen_navigation_bar)).getChildAt(1).performClick();
        android.webkit.WebView page = webView(customer.findViewById(R.id.xingchen_web_root)).getView();
        List<Uri[]> got = new ArrayList<>();
        ShadowActivity activity = shadowOf(game.activity);

        // The page's file input, without the permission: it is asked for; refused, the page gets null
        // and no picker opens.
        assertTrue(page.getWebChromeClient().onShowFileChooser(page, got::add, null));
        ShadowActivity.PermissionsRequest asked = activity.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // Project hands the activity's answers and results to the helper.
        chooser.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(got.get(0));
        assertNull(picker(activity));

        // Granted: the image picker opens, and the image picked reaches the page.
        page.getWebChromeClient().onShowFileChooser(page, got::add, null);
        // The new request is answered with the first request's code and permissions; granted, the
        // helper starts an image picker for a result.
        chooser.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = picker(activity);
        assertEquals("image/*", picker.intent.getType());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // The picked content URI reaches the page as a one-element array.
        chooser.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, got.get(1));

        // With the permission the picker opens at once; cancelled, the page gets null.
        shadowOf(game.activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        page.getWebChromeClient().onShowFileChooser(page, got::add, null);
        picker = picker(activity);
        chooser.onActivityResult(picker.requestCode, Activity.RESULT_CANCELED, null);
        // Each of the three file inputs gets exactly one answer, and the cancelled pick answers
        // null.
        assertEquals(3, got.size());
        assertNull(got.get(2));
        // Releases the binding made at the start of this test.
        chooser.unBind();
    }

    @Test
    public void aCreatedRoleGetsThePopupWhoseOpenCallShowsThePageAtItsTypeAndIndex() {
        // As AccountAction.reportRoleInfo(2, role) in red envelope mode.
        HttpHelperUtils.getRedEnvelopeCreateRole(2, game.role, result -> {
            // Status 1 shows the popup and sets the red point flag; the icon's point is refreshed
            // either way.
            if (result.getStatusCode() == 1) {
                new CreateRoleDialog(game.activity, result.getData()).show();
                SharedPreferencesHelper.save("red_packet_point" + game.role.getRoleId(), true);
            }
            manager.refreshRedPoint();
        });
        Dialog popup = dialog(CreateRoleDialog.class);
        // With the icon not docked right, the saved flag shows the right-side point rather than
        // the left one.
        assertEquals(View.VISIBLE, icon().findViewById(R.id.xingchen_float_icon_right_point).getVisibility());
        assertTrue(Views.pageUrl(Views.webView(popup)).contains("/page/red_envelope_create_role.html"));

        Views.bridge(Views.webView(popup)).postMessage("{\"fun\":\"openRedEnvelope\",\"data\":{\"type\":\"2\",\"index\":\"1\"}}");
        TestEnv.await(() -> game.window(RedEnvelopeMainView.class) != null);
        // The popup's type and index are appended to the page URL as query parameters after the
        // token.
        assertTrue(Views.pageUrl(webView(game.window(RedEnvelopeMainView.class))).endsWith("&type=2&index=1"));
        assertFalse(popup.isShowing());
        // Opening the page from the popup closes the popup and removes the icon window as a tap
        // does.
        assertNull(icon());
    }
}
