/*
 * Tests RequestPopLayerHelper, PopLayer and HttpPopLayerCallBack against VendorServer, where
 * Popups.add registers a pop layer under a scene. configure runs before a scene is requested: it
 * creates EventTrackingUtil and then waits for the SDK configuration. A shown pop layer is a
 * dialog holding a web view. shownPage reads its URL, and closeShownPage sends that page's close
 * message, action 1, through its bridge. results collects each boolean the request's callback
 * gives, so tests can check that it fires once and with which value.
 */
package com.velvonex.base.widget.poplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.network.HttpPopLayerCallBack;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.StateManager;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.support.TestEnv;
import com.velvonex.support.Views;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import vendorserver.Popups;
import vendorserver.VendorServer;

/**
 * The pop-layer queue: the server's pop layers of a scene shown one after another, and the one
 * callback that login, exit and the action bus wait on.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPopLayerHelperTest {

    private VendorServer server;
    private Activity activity;
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestEnv.fresh();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void configure() {
        // The app's start makes the statistics before it asks for its configuration.
        EventTrackingUtil.getInstance();
        AtomicBoolean done = new AtomicBoolean();
        HttpHelperUtils.getSDKConfigInfo(result -> done.set(true));
        TestEnv.await(done::get);
    }

    private String shownPage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An absent or dismissed dialog reads as "", so the URL waits stay false until the next
        // layer is showing.
        return dialog == null || !dialog.isShowing() ? "" : Views.pageUrl(Views.webView(dialog));
    }

    private void closeShownPage() {
        BaseWebView page = Views.webView(ShadowDialog.getLatestDialog());
        Views.bridge(page).postMessage("{\"action\":1}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSceneWithPopupsShowsThemInTurnAndCallsBackOnceAtTheEnd() {
        // Two layers under one scene; the waits below expect them as "?id=1" and then "?id=2".
        Popups.add(server, PopLayerType.LOGIN_BEFORE.getScene(), "新服开启");
        Popups.add(server, PopLayerType.LOGIN_BEFORE.getScene(), "首充礼包");
        configure();
        // Asked again, the scene shows both again.
        for (int round = 0; round < 2; round++) {
            results.clear();
            new RequestPopLayerHelper().request(activity, PopLayerType.LOGIN_BEFORE, "", results::add);
            for (int id = 1; id <= 2; id++) {
                String page = "?id=" + id;
                // page is a new local on each pass, so the lambda can capture it.
                TestEnv.await(() -> shownPage().endsWith(page));
                // No result is given while a layer of the queue is still open.
                assertTrue(results.isEmpty());
                closeShownPage();
            }
            TestEnv.await(() -> !results.isEmpty());
            // The callback gets true exactly once, after the last layer closes.
            assertEquals(List.of(true), results);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }

        // The server has no pop layers for the exit scene: the answer comes at once.
        results.clear();
        new RequestPopLayerHelper().request(activity, PopLayerType.EXIT, "", results::add);
        // With no layers the callback runs synchronously with false, so no wait is needed.
        assertEquals(List.of(false), results);
    }

    @Test
    public void aLoginAfterLayerIsSkippedWhileLoggedOutAndTheQueueStillEnds() {
        Popups.add(server, PopLayerType.LOGIN_AFTER.getScene(), "登录奖励");
        configure();
        // While logged out the LOGIN_AFTER layer is skipped: the queue ends with false and no
        // dialog opens.
        StateManager.getInstance().setLoginState(false);
        new RequestPopLayerHelper().request(activity, PopLayerType.LOGIN_AFTER, "", results::add);
        TestEnv.await(() -> !results.isEmpty());
        assertEquals(List.of(false), results);
        assertNull(ShadowDialog.getLatestDialog());

        // Once logged in, the scene shows it.
        StateManager.getInstance().setLoginState(true);
        results.clear();
        new RequestPopLayerHelper().request(activity, PopLayerType.LOGIN_AFTER, "", results::add);
        TestEnv.await(() -> shownPage().endsWith("?id=1"));
        closeShownPage();
        // Logging out after the layer has closed still leaves the result true.
        StateManager.getInstance().setLoginState(false);
        TestEnv.await(() -> !results.isEmpty());
        assertEquals(List.of(true), results);
    }

    @Test
    public void popLayersOfAServerAnswerWaitUntilTheirSceneAsks() throws Exception {
        // The layer the server holds is copied into an org.json object for the answer built below.
        JSONObject limit = new JSONObject(Popups.add(server, PopLayerType.USER_LIMIT.getScene(), "防沉迷提醒").toString());
        ResponseResult<JSONObject> answer = new ResponseResult<>();
        answer.setHasUrl(true);
        answer.setPopLayerUrlArray(new JSONArray().put(limit));
        // The answer carrying the layer is fed straight to the callback, and idling then shows
        // that nothing opens at that point.
        new HttpPopLayerCallBack<JSONObject>(activity, PopLayerType.USER_LIMIT.getTag(), "SCENE_LOGIN_FIN", false) {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult, long time) {
            }
        }.onFinished(answer);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // showPopLayer for the matching type shows the held layer at once, with the url the server
        // gave.
        new RequestPopLayerHelper().showPopLayer(activity, PopLayerType.USER_LIMIT, results::add);
        assertEquals(limit.getString("url"), shownPage());
        closeShownPage();
        // Closing it gives the callback true.
        assertEquals(List.of(true), results);
    }

    @Test
    public void intervalStrategiesLimitHowOftenALayerShows() throws Exception {
        // interval_type 2 allows the first check and refuses the second.
        JSONObject once = new JSONObject("{\"id\":71,\"url\":\"u\",\"interval_type\":2}");
        // interval_type 4 with value 2 also allows once and then refuses at the same moment.
        JSONObject twoDays = new JSONObject("{\"id\":72,\"url\":\"u\",\"interval_type\":4,\"interval_value\":2}");
        // interval_type 3 with value 0 allows every check.
        JSONObject always = new JSONObject("{\"id\":73,\"url\":\"u\",\"interval_type\":3,\"interval_value\":0}");
        IntervalStrategy onceADay = new PopLayer(activity, once).getIntervalStrategy();
        assertTrue(onceADay.judgeShow(activity));
        assertFalse(onceADay.judgeShow(activity));
        IntervalStrategy onTwoDays = new PopLayer(activity, twoDays).getIntervalStrategy();
        assertTrue(onTwoDays.judgeShow(activity));
        assertFalse(onTwoDays.judgeShow(activity));
        IntervalStrategy everyTime = new PopLayer(activity, always).getIntervalStrategy();
        assertTrue(everyTime.judgeShow(activity) && everyTime.judgeShow(activity));
        // A layer without interval_type has no strategy.
        assertNull(new PopLayer(activity, new JSONObject("{\"id\":74,\"url\":\"u\"}")).getIntervalStrategy());
    }
}
