/*
 * Exercises BaseJsImpl as the JavaScript bridge of a StructureWebView inside a Robolectric
 * activity, with the VendorServer from TestEnv.fresh answering network calls. Messages go in
 * through postMessage as JSON with a "fun" name and a "data" value, and post idles the main looper
 * so the bridge's UI work has run before any assertion. Answers to the page are read back as the
 * "javascript:callback(...)" URL last loaded into the web view, and network answers are polled
 * with TestEnv.await. loggedInPlayer registers through the server and saves that account locally
 * for the calls that need a logged-in user.
 */
package com.velvonex.base.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.EventDao;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.statistics.EventBean;
import com.velvonex.base.widget.dialog.SimpleDialog;
import com.velvonex.support.TestEnv;
import com.velvonex.support.Views;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import vendorserver.Account;
import vendorserver.VendorServer;

/**
 * A page's bridge, window.unionMessage, as a page built with StructureWebView reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseJsImplTest {

    private VendorServer server;
    private Activity activity;
    private StructureWebView webView;
    private BaseJsImpl bridge;

    @Before
    public void setUp() {
        server = TestEnv.fresh();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view is built with a BaseJsImpl for this activity and set as content before
        // addJsInterface; Views.bridge then returns the bridge object registered on it.
        webView = new StructureWebView.Builder(activity).setBaseJs(new BaseJsImpl(activity)).build();
        activity.setContentView(webView);
        webView.addJsInterface();
        bridge = Views.bridge(webView);
    }

    private void post(String fun, String data) {
        // data is spliced in as raw JSON, so callers pass an object literal; only fun is wrapped
        // in quotes here.
        bridge.postMessage("{\"fun\":\"" + fun + "\",\"data\":" + data + "}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Account loggedInPlayer() {
        AtomicBoolean done = new AtomicBoolean();
        // Registration answers through a callback, so the flag is polled before the server's
        // account record is read.
        HttpHelperUtils.accountRegister("player01", "pass123", result -> done.set(true));
        TestEnv.await(done::get);
        Account account = server.account("player01");
        // The local user copies name, id, token and password from the server's record, so local
        // and server state agree.
        User user = new User();
        user.setUserName(account.username);
        user.setUserId(account.userId);
        user.setAccessToken(account.accessToken);
        user.setPassword(account.password);
        UserDao.getInstance().saveUser(user);
        return account;
    }

    @Test
    public void showPromptOpensThePageInADialogThatThePageCloses() {
        String url = server.baseUrl() + "/page/notice.html";
        post("showPrompt", "{\"url\":\"" + url + "\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SimpleDialog && dialog.isShowing());
        // The dialog holds its own web view; a message with action 1 sent through that page's
        // bridge must dismiss the dialog.
        BaseWebView page = Views.webView(dialog);
        assertEquals(url, Views.pageUrl(page));
        Views.bridge(page).postMessage("{\"action\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nativeAjaxPostsToTheServerAndHandsTheBodyBackToThePage() {
        Account account = loggedInPlayer();
        // The body carries the token from loggedInPlayer and "pass123", the password it registered
        // with.
        post("nativeAjax", "{\"uri\":\"/profile/modifyPassword\",\"callback\":\"modifyPassword\",\"body\":{"
                + "\"access_token\":\"" + account.accessToken + "\",\"old_password\":\"pass123\",\"new_password\":\"pass456\"}}");
        // The message's callback name becomes the JavaScript function called, with the response
        // body as its argument.
        TestEnv.await(() -> Views.pageUrl(webView).startsWith("javascript:modifyPassword("));
        assertTrue(Views.pageUrl(webView).contains("\"code\":200"));
        // account is the server's own record, so this shows the change reached the server.
        assertEquals("pass456", account.password);
        // The password the page changed is kept for the next login too.
        assertEquals("pass456", UserDao.getInstance().getLatestLoginUser(0).getPassword());
    }

    @Test
    public void jumpToOtherOpensAPageHereOrInTheBrowser() {
        String url = server.baseUrl() + "/page/gift.html";
        // jump_type 1 loads the url into this web view; jump_type 2 starts an ACTION_VIEW intent
        // for it.
        post("JumpToOther", "{\"jump_type\":1,\"jump_path\":\"" + url + "\"}");
        assertEquals(url, Views.pageUrl(webView));
        post("JumpToOther", "{\"jump_type\":2,\"jump_path\":\"" + url + "?browser\"}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url + "?browser", intent.getDataString());
        // A page of another site opens in the browser, not here with the bridge.
        String other = "https://other.example/page.html";
        post("JumpToOther", "{\"jump_type\":1,\"jump_path\":\"" + other + "\"}");
        assertEquals(other, shadowOf(activity).getNextStartedActivity().getDataString());
        // The other site's link did not replace the page loaded earlier.
        assertEquals(url, Views.pageUrl(webView));
    }

    @Test
    public void messagesWithoutDataOrBodyAndFailedRequestsStillAnswerThePage() {
        // A message with no "data" opens no dialog.
        bridge.postMessage("{\"fun\":\"showPrompt\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        // Without a "body" the request is still sent, and the page gets a JSON object, seen by the
        // "({" after the callback name.
        post("nativeAjax", "{\"uri\":\"/app/vip\",\"callback\":\"vip\"}");
        TestEnv.await(() -> Views.pageUrl(webView).startsWith("javascript:vip({"));
        // A request that fails hands the page its message as a string.
        server.options().transportFailures = 1;
        post("nativeAjax", "{\"uri\":\"/app/vip\",\"callback\":\"vipFailed\",\"body\":{}}");
        TestEnv.await(() -> Views.pageUrl(webView).startsWith("javascript:vipFailed("));
        // The pattern allows only one quoted, non-empty string as the argument.
        assertTrue(Views.pageUrl(webView), Views.pageUrl(webView).matches("javascript:vipFailed\\(\".+\"\\)"));
    }

    @Test
    public void directCallsAnswerFromTheAppState() throws Exception {
        // With no user saved, getUser returns an empty string, not JSON.
        assertEquals("", bridge.getUser());
        Account account = loggedInPlayer();
        assertEquals(account.accessToken, new JSONObject(bridge.getUser()).getString("access_token"));
        JSONObject app = new JSONObject(bridge.getAppInfo());
        // The ids come back as strings.
        assertEquals("1001", app.getString("app_id"));
        assertEquals("2001", app.getString("game_id"));
        assertEquals("3", new JSONObject(bridge.getPackageInfo()).getString("channelId"));
        // onEvent stores the event asynchronously; the loop polls for a stored row whose text
        // contains the action name.
        bridge.onEvent("{\"action\":\"h5_gift_open\"}");
        TestEnv.await(() -> {
            for (EventBean event : EventDao.getInstance().queryEventData()) {
                if (event.getEvent().contains("h5_gift_open")) {
                    return true;
                }
            }
            return false;
        });
    }
}
