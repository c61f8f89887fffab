/*
 * Keeps red-dot badges on a two-level floating menu tree in step with the server. initFloatRedDot
 * sends every submenu item ID to an init request and keeps the returned config IDs and polling
 * interval. getFloatRedDotList then resets all badge state, fetches which items have red dots, and
 * marks submenus, their menus and the root with record IDs, scenes, a shared trace ID and a
 * display path. The first result goes to the caller's callback; a timer then repeats the fetch
 * every interval seconds and posts each result as a FloatRedDotEvent. reSetRedDotState clears one
 * item's badge and recomputes its parents, and sendSubmenuRedDotEvent logs tracking events for the
 * submenu given to setFloatSubmenuData.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velvonex.base.bean.FloatData;
import com.velvonex.base.bean.FloatMenuData;
import com.velvonex.base.bean.FloatSubmenuData;
import com.velvonex.base.event.FloatRedDotEvent;
import com.velvonex.base.event.GlobalEventManager;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.statistics.EventTrackingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloatRedDotManager {

    /**
     * Single shared instance, created lazily by getInstance; all badge and timer state lives on
     * it.
     */
    private static FloatRedDotManager floatRedDotManager;
    /**
     * Config IDs from the last successful init response. Every list fetch, including the timer's,
     * sends this list, and initFloatRedDot empties it first.
     */
    private final List<Integer> configIds = new ArrayList<>();
    private Context mContext;
    /**
     * Polling period in seconds. It is set to -1 when init starts and replaced by the init
     * response; any value below 1 keeps startGetData from scheduling.
     */
    private int mInterval;
    /**
     * Active polling timer, or null when none runs; stopGetData cancels it and drops the reference
     * because a cancelled Timer cannot schedule again.
     */
    private Timer mTimer;
    /**
     * Last tree handed to callBack; the timer refetches into this same object and reSetRedDotState
     * edits it in place.
     */
    private FloatData mFloatData;
    /**
     * Submenu whose tracking fields sendSubmenuRedDotEvent reports; it is set from outside with
     * setFloatSubmenuData.
     */
    private FloatSubmenuData mFloatSubmenuData;

    private FloatRedDotManager() {

    }

    public static FloatRedDotManager getInstance() {
        if (floatRedDotManager == null) {
            floatRedDotManager = new FloatRedDotManager();
        }
        return floatRedDotManager;
    }

    public void initFloatRedDot(Context context, final FloatData floatData, final HttpCallBack<FloatData> httpCallBack) {
        Log.d("FloatRedDotManager initFloatRedDot");

        mContext = context;
        // An earlier init's polling stops here; a successful init starts it again.
        stopGetData();
        // Config IDs and interval are reset here, so a failed init leaves no stale IDs and no
        // polling interval behind.
        configIds.clear();
        mInterval = -1;

        final ResponseResult<FloatData> result = new ResponseResult<>();

        final List<FloatMenuData> floatMenuDataList = floatData.getContent();
        // With no menus there is nothing to ask the server about, so the caller gets the tree back
        // at once with status 1 and no polling starts.
        if (floatMenuDataList == null || floatMenuDataList.isEmpty()) {
            result.setData(floatData);
            result.setStatusCode(1);
            httpCallBack.onFinished(result);
            return;
        }

        // Gathers the item ID of every submenu of every non-null menu and keeps duplicates; for
        // example, menus with items [3, 5] and [8] send [3, 5, 8].
        List<Integer> items = new ArrayList<>();
        for (int i = 0; i < floatMenuDataList.size(); i++) {
            FloatMenuData floatMenu = floatMenuDataList.get(i);
            if (floatMenu == null) {
                continue;
            }

            if (floatMenu.getChild() == null) {
                continue;
            }

            for (int j = 0; j < floatMenu.getChild().size(); j++) {
                FloatSubmenuData floatSubmenu = floatMenu.getChild().get(j);
                int item = floatSubmenu.getItem();
                items.add(item);
            }
        }

        HttpHelperUtils.floatRedDotInit(items, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {

                // A non-success status returns the tree unchanged to the caller with status 1, so
                // the caller never sees a failure code; polling does not start on this path.
                if (responseResult.getStatusCode() != 1) {
                    result.setData(floatData);
                    result.setStatusCode(1);
                    httpCallBack.onFinished(result);
                    return;
                }

                try {
                    JSONObject data = responseResult.getData();

                    // optInt yields 0 when interval is missing, and startGetData then schedules no
                    // polling.
                    mInterval = data.optInt("interval");
                    JSONArray jsonArray = data.optJSONArray("config_id");

                    // A missing or empty config_id array leaves configIds empty, and the list
                    // fetch is still made with that empty list.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            configIds.add(jsonArray.getInt(i));
                        }
                    }

                    Log.d("FloatRedDotManager floatRedDotInit:" + mInterval);
                    // Success continues straight into the first badge fetch, which answers the
                    // same callback.
                    getFloatRedDotList(floatData, httpCallBack);

                } catch (Exception e) {
                    // A malformed response is handled like a failed request: the tree is returned
                    // unchanged with status 1.
                    e.printStackTrace();
                    result.setData(floatData);
                    result.setStatusCode(1);
                    httpCallBack.onFinished(result);
                }
            }
        });
    }

    /**
     * Clears all badge state, fetches the current badges for configIds and writes them into
     * floatData. A non-null httpCallBack marks the first fetch after init: the result goes to that
     * callback and polling starts afterwards. The timer passes null, so its results are posted as
     * events and it does not restart itself.
     */
    private void getFloatRedDotList(final FloatData floatData, final HttpCallBack<FloatData> httpCallBack) {

        Log.d("FloatRedDotManager getFloatRedDotList");

        // Root, menu and submenu state is wiped before the request, so items the server no longer
        // lists lose their badge; menus with null children are skipped and keep their old state.
        floatData.setRedDotState(false);
        floatData.setEventTraceId("");
        floatData.setEventShowPathFull(null);
        floatData.setEventRecordId(null);
        floatData.setEventScene(null);

        // One trace ID per fetch is shared by the root, every marked menu and every marked
        // submenu, which ties their tracking events together.
        final String traceId = UUID.randomUUID().toString();
        final List<FloatMenuData> floatMenuDataList = floatData.getContent();
        // An empty tree is delivered as it is, and no request or polling follows.
        if (floatMenuDataList == null || floatMenuDataList.isEmpty()) {

            callBack(httpCallBack, floatData);
            return;
        }

        for (int i = 0; i < floatMenuDataList.size(); i++) {
            FloatMenuData floatMenu = floatMenuDataList.get(i);
            if (floatMenu == null) {
                continue;
            }

            if (floatMenu.getChild() == null) {
                continue;
            }

            floatMenu.setRedDotState(false);
            floatMenu.setEventTraceId("");
            floatMenu.setEventShowPathFull(null);
            floatMenu.setEventRecordId(null);
            floatMenu.setEventScene(null);

            for (int j = 0; j < floatMenu.getChild().size(); j++) {
                FloatSubmenuData floatSubmenu = floatMenu.getChild().get(j);
                floatSubmenu.setRedDotState(false);
                floatSubmenu.setRecordId("");
                floatSubmenu.setEventTraceId("");
                floatSubmenu.setEventScene(null);
                floatSubmenu.setEventRecordId(null);
                floatSubmenu.setEventShowPathFull(null);
                floatSubmenu.setSubmenuFloatRedDotJson("");
                floatSubmenu.setFloatRedDotJson("");
            }
        }

        // The response maps each item ID to that item's red-dot JSON; an item not in the map keeps
        // the cleared state.
        HttpHelperUtils.getFloatRedDotList(configIds, new HttpCallBack<Map<Integer, JSONObject>>() {

            @Override
            public void onFinished(ResponseResult<Map<Integer, JSONObject>> responseResult) {

                if (responseResult.getStatusCode() != 1) {
                    callBack(httpCallBack, floatData);
                } else {
                    try {
                        Map<Integer, JSONObject> data = responseResult.getData();

                        // recordIds and scenes collect every match in the whole tree for the root,
                        // while menuRecordIds and menuScenes collect the matches of one menu.
                        List<String> recordIds = new ArrayList<>();
                        List<String> scenes = new ArrayList<>();

                        for (int i = 0; i < floatMenuDataList.size(); i++) {
                            FloatMenuData floatMenu = floatMenuDataList.get(i);
                            if (floatMenu == null) {
                                continue;
                            }

                            if (floatMenu.getChild() == null) {
                                continue;
                            }

                            List<String> menuRecordIds = new ArrayList<>();
                            List<String> menuScenes = new ArrayList<>();

                            for (int j = 0; j < floatMenu.getChild().size(); j++) {
                                FloatSubmenuData floatSubmenu = floatMenu.getChild().get(j);

                                int item = floatSubmenu.getItem();
                                // Duplicate item IDs each match the same map entry, so both
                                // submenus get a badge and the ID appears twice in the lists.
                                if (data.containsKey(item)) {
                                    JSONObject jsonObject = data.get(item);
                                    String recordId = jsonObject.optString("record_id");
                                    recordIds.add(recordId);
                                    scenes.add(String.valueOf(item));

                                    menuRecordIds.add(recordId);
                                    menuScenes.add(String.valueOf(item));


                                    // Each submenu gets its own one-element lists instead of the
                                    // shared ones.
                                    List<String> eventRecordId = new ArrayList<>();
                                    List<String> eventScene = new ArrayList<>();
                                    eventRecordId.add(recordId);
                                    eventScene.add(String.valueOf(item));
                                    floatSubmenu.setRecordId(recordId);
                                    floatSubmenu.setRedDotState(true);
                                    floatSubmenu.setEventTraceId(traceId);
                                    floatSubmenu.setEventScene(eventScene);
                                    floatSubmenu.setEventRecordId(eventRecordId);
                                    floatSubmenu.setSubmenuFloatRedDotJson(jsonObject.toString());
                                    // The submenu keeps both its own entry and the JSON of the
                                    // whole response.
                                    floatSubmenu.setFloatRedDotJson(responseResult.getJsonObject().toString());

                                    JSONObject eventShowPathFull = getEventShowPathFull();
                                    // 1：第 1 层级，一级菜单
                                    // 2：第 2 层级，二级菜单
                                    eventShowPathFull.put("1", floatMenu.getName());
                                    eventShowPathFull.put("2", floatSubmenu.getName());
                                    floatSubmenu.setEventShowPathFull(eventShowPathFull.toString());

                                    // The menu is handed its live lists, so later matches in the
                                    // same menu also appear on it: if items 5 and 7 both match,
                                    // the menu ends with scenes ["5", "7"] and their two record
                                    // IDs.
                                    floatMenu.setRedDotState(true);
                                    floatMenu.setEventTraceId(traceId);
                                    floatMenu.setEventScene(menuScenes);
                                    floatMenu.setEventRecordId(menuRecordIds);
                                    JSONObject menuShowPathFull = getEventShowPathFull();
                                    menuShowPathFull.put("1", floatMenu.getName());
                                    // The menu path holds only levels 0 and 1 and is set as a
                                    // JSONObject, whereas submenus store their path as a string.
                                    floatMenu.setEventShowPathFull(menuShowPathFull);

                                    floatData.setRedDotState(true);
                                }
                            }
                        }

                        // Root tracking fields are filled only if the root reports a red dot after
                        // the loop; its path holds only level 0.
                        if (floatData.isShowRedDot()) {
                            floatData.setEventTraceId(traceId);
                            floatData.setEventShowPathFull(getEventShowPathFull());
                            floatData.setEventRecordId(recordIds);
                            floatData.setEventScene(scenes);
                        }

                        // Both this path and the catch below deliver the tree, so the caller
                        // receives a result even when parsing fails.
                        callBack(httpCallBack, floatData);

                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack(httpCallBack, floatData);
                    }
                }

                // Only the init-driven fetch starts polling, even when the request failed. Timer
                // fetches pass null and leave the running timer alone, because startGetData would
                // cancel and recreate it.
                if (httpCallBack != null) {
                    startGetData();
                }
            }
        });

    }

    /**
     * Builds a fresh path object holding only level 0, so each caller adds levels 1 and 2 to its
     * own copy.
     */
    private JSONObject getEventShowPathFull() {
        JSONObject jsonObject = new JSONObject();

        // 0层级，固定为“悬浮球”
        try {
            jsonObject.put("0", "悬浮球");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Every fetch result passes through here, so mFloatData points at the latest delivered tree
     * before listeners are told.
     */
    private void callBack(HttpCallBack<FloatData> httpCallBack, FloatData floatData) {
        mFloatData = floatData;
        if (httpCallBack != null) {
            ResponseResult<FloatData> result = new ResponseResult<>();
            result.setData(floatData);
            result.setStatusCode(1);
            httpCallBack.onFinished(result);
        } else {
            // Without a callback, as on timer fetches, the result is broadcast as a
            // FloatRedDotEvent.
            GlobalEventManager.getInstance().post(new FloatRedDotEvent(floatData));
        }
    }

    /**
     * Clears the badge of every submenu whose item equals itemID, then recomputes each menu's and
     * the root's badge from their children and posts a FloatRedDotEvent. For example, when a menu
     * holds red items 5 and 7, resetting 5 keeps the menu and root red; resetting 7 as well clears
     * the menu, and the root too if no other menu is red. Nothing happens before the first fetch
     * result exists.
     */
    public void reSetRedDotState(int itemID) {
        try {

            Log.d("FloatRedDotManager reSetRedDotState:" + itemID);

            if (mFloatData == null) {
                return;
            }

            List<FloatMenuData> floatMenuDataList = mFloatData.getContent();
            if (floatMenuDataList == null || floatMenuDataList.isEmpty()) {
                return;
            }

            for (int i = 0; i < floatMenuDataList.size(); i++) {
                FloatMenuData floatMenu = floatMenuDataList.get(i);
                if (floatMenu == null) {
                    continue;
                }

                if (floatMenu.getChild() == null) {
                    continue;
                }

                for (int j = 0; j < floatMenu.getChild().size(); j++) {
                    FloatSubmenuData floatSubmenu = floatMenu.getChild().get(j);
                    if (floatSubmenu.getItem() == itemID) {
                        // The display path is not cleared here, but the emptied trace ID makes
                        // sendSubmenuRedDotEvent skip this submenu afterwards.
                        floatSubmenu.setRedDotState(false);

                        floatSubmenu.setRecordId("");

                        floatSubmenu.setEventScene(null);
                        floatSubmenu.setEventTraceId("");
                        floatSubmenu.setEventRecordId(null);
                        floatSubmenu.setSubmenuFloatRedDotJson("");
                        floatSubmenu.setFloatRedDotJson("");
                    }
                }
            }

            boolean isRedDotData = false;
            for (int i = 0; i < floatMenuDataList.size(); i++) {
                FloatMenuData floatMenu = floatMenuDataList.get(i);
                if (floatMenu == null) {
                    continue;
                }

                if (floatMenu.getChild() == null) {
                    continue;
                }

                // A menu stays red while any child still shows a badge; its scene, trace and
                // record-ID fields are cleared only when none does.
                boolean isMenuRedDotData = false;
                for (int j = 0; j < floatMenu.getChild().size(); j++) {
                    FloatSubmenuData floatSubmenu = floatMenu.getChild().get(j);
                    if (floatSubmenu.isShowRedDot()) {
                        isMenuRedDotData = true;
                        break;
                    }
                }

                floatMenu.setRedDotState(isMenuRedDotData);
                if (!isMenuRedDotData) {
                    floatMenu.setEventScene(null);
                    floatMenu.setEventTraceId("");
                    floatMenu.setEventRecordId(null);
                }

                if (floatMenu.isShowRedDot()) {
                    isRedDotData = true;
                }
            }

            // The root mirrors whether any menu is still red.
            mFloatData.setRedDotState(isRedDotData);

            if (!isRedDotData) {
                mFloatData.setEventScene(null);
                mFloatData.setEventTraceId("");
                mFloatData.setEventRecordId(null);
            }

            GlobalEventManager.getInstance().post(new FloatRedDotEvent(mFloatData));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any running timer with one that refetches into mFloatData every mInterval seconds.
     */
    private void startGetData() {

        stopGetData();

        try {
            Log.d("FloatRedDotManager startGetData");

            // An interval of -1 (no init response) or 0 (missing interval key) means no polling.
            if (mInterval < 1) {
                return;
            }

            // Timer(false) uses a non-daemon thread, and each fetch runs on that thread, not on
            // the caller's.
            mTimer = new Timer(false);
            TimerTask task = new TimerTask() {
                @Override
                public void run() {

                    // Ticks are skipped until a tree has been delivered at least once.
                    if (mFloatData == null) {
                        return;
                    }

                    getFloatRedDotList(mFloatData, null);
                }
            };
            // 1000L makes the product a long, so large intervals do not overflow int. An interval
            // of 30 gives a first fetch after 30 000 ms and then one every 30 000 ms.
            mTimer.schedule(task, mInterval * 1000L, mInterval * 1000L);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no timer exists; initFloatRedDot and startGetData both call it first, so a
     * new timer replaces the old one rather than running beside it.
     */
    public void stopGetData() {

        try {
            if (mTimer != null) {
                Log.d("FloatRedDotManager stopGetData");
                mTimer.cancel();
                mTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FloatSubmenuData getFloatSubmenuData() {
        return mFloatSubmenuData;
    }

    public void setFloatSubmenuData(FloatSubmenuData floatSubmenuData) {
        this.mFloatSubmenuData = floatSubmenuData;
    }

    /**
     * Logs a red-dot tracking event for the submenu set by setFloatSubmenuData; actions 0, 1 and 2
     * are handled and any other value records nothing.
     */
    public void sendSubmenuRedDotEvent(int action) {
        try {
            // Each guard below returns silently: no submenu, no badge, or a tracking field that
            // reSetRedDotState or a fresh fetch has cleared.
            if (mFloatSubmenuData == null) {
                return;
            }
            if (!mFloatSubmenuData.isShowRedDot()) {
                return;
            }

            if (TextUtils.isEmpty(mFloatSubmenuData.getEventShowPathFull())) {
                return;
            }

            if (TextUtils.isEmpty(mFloatSubmenuData.getEventTraceId())) {
                return;
            }

            if (mFloatSubmenuData.getEventRecordId() == null) {
                return;
            }

            if (mFloatSubmenuData.getEventScene() == null) {
                return;
            }

            // The path is stored as a string and parsed back into JSON here; a parse failure is
            // caught below and no event is saved.
            JSONObject path = new JSONObject(mFloatSubmenuData.getEventShowPathFull());
            if (action == 0) {
                //二级菜单红点曝光
                EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.redDotShowEvent(
                        mFloatSubmenuData.getEventTraceId(), mFloatSubmenuData.getEventRecordId(), mFloatSubmenuData.getEventScene(), path)
                );
            } else if (action == 1) {
                //二级菜单红点点击
                EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.redDotClickEvent(
                        mFloatSubmenuData.getEventTraceId(), mFloatSubmenuData.getEventRecordId(), mFloatSubmenuData.getEventScene(), path)
                );
            } else if (action == 2) {
                //二级菜单红点消失
                EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.redDotDisappearEvent(
                        mFloatSubmenuData.getEventTraceId(), mFloatSubmenuData.getEventRecordId(), mFloatSubmenuData.getEventScene(), path)
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
