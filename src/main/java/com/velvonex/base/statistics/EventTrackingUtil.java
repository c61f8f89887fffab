/*
 * Builds analytics events, keeps them in a local table and uploads them in batches. Each static
 * builder fills a new JSONObject with an action, a module and event fields, writes it into the one
 * shared static EventBean with a locate tag of "agent" or "xcsdk", and returns that bean's event
 * map. saveEvent turns such a map into JSON text and inserts it through EventDao on a pool thread;
 * it posts the event alone only when the insert fails and the IS_PRIVACY_AGREED flag is true.
 * scheduleReportData starts a timer that calls reportData, which reads the stored rows, adds the
 * cached device info to each and posts them as one list, deleting their ids only when the server
 * answers with ret 1. getInstance must run before any static builder, because it is the only place
 * that sets mEventBean and channelId.
 */
package com.velvonex.base.statistics;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.EventDao;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.network.Url;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.GsonUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.TemporaryLogUtil;
import com.velvonex.base.utils.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private, so the only instance comes from getInstance. The builders are static
 * but read static fields that getInstance fills; saveEvent, scheduleReportData and the two upload
 * methods are instance methods on that singleton.
 */
public class EventTrackingUtil {
    private EventTrackingUtil() {
    }

    /**
     * Device info that is put under the key "device" in every uploaded event. It is fetched from
     * DeviceInfo by whichever upload path runs first, and both paths reuse it afterwards.
     */
    private JsonObject mDevice;
    /**
     * The one EventBean that every builder writes into. Each builder overwrites its custom field
     * and its locate/time, so getEventData reflects the most recent builder call until the next
     * one runs.
     */
    private static EventBean mEventBean;
    /**
     * Channel id read from MetaInfo once, inside getInstance, and reported as "channel" by
     * invokeChannelLogin and channelLoginResult.
     */
    private static int channelId;
    /**
     * Null until the first getInstance call, then the same object for the rest of the process.
     */
    private static EventTrackingUtil eventTrackingUtil;

    /**
     * The first call creates the singleton and in the same step reads the channel id and creates
     * and initialises the shared EventBean. Later calls only return the existing object and leave
     * channelId and mEventBean as they are.
     */
    public static EventTrackingUtil getInstance() {
        if (eventTrackingUtil == null) {
            channelId = MetaInfo.getIntChannelId();
            eventTrackingUtil = new EventTrackingUtil();
            mEventBean = new EventBean();
            mEventBean.initEventData();
        }
        return eventTrackingUtil;
    }

    /**
     * 保存事件到本地
     *
     * @param eventMap 埋点数据Map对象
     */
    public void saveEvent(Map<String, Object> eventMap) {
        // A fresh bean holds only this event's text. The background insert therefore works on its
        // own object and not on the shared mEventBean, which later builder calls keep overwriting.
        final EventBean eventBean = new EventBean();
        // The map as JSON text; its values (JSONObjects, strings, numbers) are kept as they are.
        String eventLog = new JSONObject(eventMap).toString();
        eventBean.setEvent(eventLog);
        // The stored text is parsed again only to log the action inside custom_field. A
        // JSONException is printed, and the save still goes ahead.
        try {
            JSONObject eventObj = new JSONObject(eventBean.getEvent());
            String action = eventObj.optJSONObject("custom_field").optString("action");
            Log.eventLog("saveEvent action: " + action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The insert and any fallback upload run on the pool thread, so saveEvent returns before
        // the row is written.
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean isAdd = EventDao.getInstance().add(eventBean);
                boolean agree = SharedPreferencesHelper.getBoolean("IS_PRIVACY_AGREED");
                // Immediate upload is only the fallback. A row that was inserted waits for the
                // timed batch in reportData, and a row that could not be inserted is posted alone,
                // but only when the privacy flag is true. When the insert fails and the flag is
                // false, the event is not kept anywhere.
                if (!isAdd && agree) {
                    singleReportData(eventBean);
                }
            }
        });
    }

    /**
     * 实时上报数据
     */
    private void singleReportData(EventBean eventBean) {
        // Sends one event without touching the database. The stored JSON is parsed into a TreeMap,
        // the device info is added, and the map is wrapped in a one-element list so the body has
        // the same list shape as the batch in reportData. Any exception, including a parse
        // failure, is printed and the event is dropped.
        try {
            List<Object> list = new ArrayList<>();
            Gson gson = GsonUtil.getGson();
            Map<String, Object> map = gson.fromJson(eventBean.getEvent(), new TypeToken<TreeMap<String, Object>>() {
            }.getType());
            // mDevice is filled lazily either here or in reportData, whichever upload runs first.
            if (mDevice == null) {
                mDevice = DeviceInfo.getDeviceInfo();
            }
            map.put("device", mDevice);
            list.add(map);
            String url;
            // The endpoint depends on MetaInfo.isAlvoVel. reportData chooses it the same way, so
            // single and batch uploads go to the same address.
            if (MetaInfo.isAlvoVel()) {
                url = Url.BY_EVENT_TRACK_BAI_YOU;
            } else {
                url = Url.BY_EVENT_TRACK;
            }
            // The result is only logged, with status code 1 taken as success. A failed post is not
            // retried, because this event never reached the table.
            HttpHelper.postOtherRequest(url,list, null, null, new HttpCallBack<String>() {
                @Override
                public void onFinished(ResponseResult<String> responseResult) {
                    if (responseResult.getStatusCode() == 1) {
                        Log.eventLog("singleReportData result: " + responseResult.getData());
                    } else {
                        Log.eventLog("singleReportData fail, result is " + responseResult.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 定时上报数据
     */
    public void scheduleReportData() {
        // The false argument makes the timer thread non-daemon. The first run comes 5000 ms after
        // scheduling and then every 30 * 1000 = 30000 ms. Each call to this method starts one more
        // timer with its own thread.
        Timer timer = new Timer(false);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // reportData runs on the timer's own thread, so its database read happens there,
                // while the delete after a successful reply goes to the thread pool.
                reportData();
            }
        }, 5000, 30 * 1000);
    }

    private void reportData() {
        Log.eventLog("EventTrackingUtil reportData");
        // Every row that queryEventData returns goes into a single request. An empty result ends
        // the tick without any request.
        List<EventBean> list = EventDao.getInstance().queryEventData();
        final List<Object> datalist = new ArrayList<>();
        final List<Integer> eventIdList = new ArrayList<>();
        if (list.isEmpty()){
            return;
        }

        // Example with three stored rows where Gson cannot parse the second: datalist gets the
        // first and third maps, eventIdList gets all three ids, and a successful reply deletes all
        // three rows.
        for (int i = 0; i < list.size(); i++) {
            try{
                Gson gson = GsonUtil.getGson();
                // The TreeMap orders each event's top-level keys alphabetically in the posted
                // JSON. The same cached device object is put into every map of the batch.
                Map<String, Object> map = gson.fromJson(list.get(i).getEvent(), new TypeToken<TreeMap<String, Object>>() {
                }.getType());
                if (mDevice == null) {
                    mDevice = DeviceInfo.getDeviceInfo();
                }
                map.put("device", mDevice);
                datalist.add(map);
                // The id is recorded only after its event was added to datalist, so a row that
                // fails below is recorded once, in the catch.
                eventIdList.add(list.get(i).getId());
            }catch (Exception e){
                e.printStackTrace();
                // A row that can't be read never will be: it goes with the rows that are sent.
                eventIdList.add(list.get(i).getId());
                // The unreadable event text and the exception message go out through
                // TemporaryLogUtil under the middleware labels, separately from the event batch.
                TemporaryLogUtil.uploadChannelPayLog("middleware",
                        "middleware_event_query_result","event:"+list.get(i).getEvent() +
                                ", exception:"+e.getMessage());
            }

        }
        // Logs the whole batch, device info included, on every tick that finds rows.
        Log.eventLog("reportData list: " + datalist);
        String url;
        if (MetaInfo.isAlvoVel()) {
            url = Url.BY_EVENT_TRACK_BAI_YOU;
        } else {
            url = Url.BY_EVENT_TRACK;
        }
        // If every row failed to parse, an empty list is still posted; those rows are deleted
        // once the server confirms it.
        HttpHelper.postOtherRequest(url,datalist, null, null, new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> responseResult) {
                // Deleting needs two checks: status code 1 from the HTTP layer, and ret equal to 1
                // in the response body. Any other reply, or a body that is not JSON, keeps every
                // row, so the same rows are posted again on the next tick.
                if (responseResult.getStatusCode() == 1) {
                    Log.eventLog("reportData result: " + responseResult.getData());
                    try {
                        JSONObject jsonObj = new JSONObject(responseResult.getData());
                        // optInt returns 0 when ret is missing or not numeric, which counts as a
                        // failure.
                        int ret = jsonObj.optInt("ret");
                        if (ret == 1) {
                            // Only the ids captured in this tick's eventIdList are deleted. Rows
                            // inserted after the query stay in the table for a later tick.
                            ThreadPoolUtil.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    EventDao.getInstance().delete(eventIdList);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.eventLog("reportData fail, result is " + responseResult.getMessage());
                }
            }
        });
    }

    /**
     * Returns the user id of the latest logged-in user that UserDao gives for argument 0, or the
     * empty string when there is none. The lookup runs on the caller's thread.
     */
    public static String getUid() {
        User cacheUser = UserDao.getInstance().getLatestLoginUser(0);
        if (cacheUser != null) {
            return cacheUser.getUserId();
        } else {
            return "";
        }
    }

    /**
     * Every builder below follows the same pattern: fill a new JSONObject, write it into the
     * shared bean, then return getEventData. If a caught exception is thrown, the rest of the try
     * is skipped but getEventData still runs, so the map carries whatever the bean last held.
     * onXcSignatureMd5 shows the usual call, saveEvent(builder(...)).
     */
    public static Map<String, Object> addOrderResult(String orderId, int addOrderCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "agentsdk_add_order_result");
            jsonObject.put("module", "agentsdk_pay");
            jsonObject.put("agentsdk_order_id", orderId);
            // result is the int code as passed. A null orderId does not store null: org.json's put
            // with a null value removes the key, so agentsdk_order_id is left out.
            jsonObject.put("result", addOrderCode);
            mEventBean.setCustomField(jsonObject);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * Stores the two oaid strings passed in, each under its own key. A null argument leaves its
     * key out, because put with null removes the mapping.
     */
    public static Map<String, Object> uploadToutiaoAndVelvonexOaid(String velvonexOaid, String toutiaoOaid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "agentsdk_upload_toutiao_and_velvonex_oaid");
            jsonObject.put("module", "agentsdk_login");
            jsonObject.put("velvonex_oaid", velvonexOaid);
            jsonObject.put("toutiao_oaid", toutiaoOaid);
            mEventBean.setCustomField(jsonObject);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * Records only the order id passed in, under the same agentsdk_order_id key that
     * addOrderResult and orderResult use.
     */
    public static Map<String, Object> onCpQueryOrderSuccess(String orderId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "agentsdk_on_cp_query_order_success");
            jsonObject.put("module", "agentsdk_pay");
            jsonObject.put("agentsdk_order_id", orderId);
            mEventBean.setCustomField(jsonObject);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * This builder catches Exception rather than JSONException, so a failure anywhere in the block
     * still ends with the bean's data being returned.
     */
    public static Map<String, Object> xcQueryOrderStatus(String from, List<String> orderIdList) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "xcsdk_query_order_status");
            jsonObject.put("module", "xcsdk_pay");
            jsonObject.put("from", from);
            // The id list is stored as one JSON text string, not as a nested array: ["a","b"]
            // becomes the string "[\"a\",\"b\"]". A null list becomes the text "null".
            jsonObject.put("xcsdk_order_id_list", new Gson().toJson(orderIdList));
            mEventBean.setCustomField(jsonObject);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * errorMessage goes into result as text, whereas most other events use result for an int code.
     */
    public static Map<String, Object> onOneKeyLoginFail(String errorMessage) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "agentsdk_on_one_key_login_fail");
            jsonObject.put("module", "agentsdk_login");
            jsonObject.put("result", errorMessage);
            mEventBean.setCustomField(jsonObject);
            mEventBean.setEventLocateAndTime("agent");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * Both the signature lookup and the save run on a pool thread. saveEvent then queues a second
     * task for the insert, so this method returns at once.
     */
    public void onXcSignatureMd5() {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                saveEvent(xcSignatureMd5());
            }
        });
    }

    /**
     * Reached only through onXcSignatureMd5. It puts the value returned by
     * CommonUtils.getSignatureMd5 under signature_md5.
     */
    private Map<String, Object> xcSignatureMd5() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "xcsdk_signature_md5");
            jsonObject.put("module", "xcsdk_login");
            jsonObject.put("signature_md5", CommonUtils.getSignatureMd5());
            mEventBean.setCustomFieldNoUid(jsonObject);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * Same shape as onOneKeyLoginFail with a different action: the error text goes under result
     * and the event uses setCustomField.
     */
    public static Map<String, Object> onWechatLoginFail(String errorMessage) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "agentsdk_on_wechat_login_fail");
            jsonObject.put("module", "agentsdk_login");
            jsonObject.put("result", errorMessage);
            mEventBean.setCustomField(jsonObject);
            mEventBean.setEventLocateAndTime("agent");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * Carries no event fields beyond action and module.
     */
    public static Map<String, Object> invokeAgentSDKInit() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "agentsdk_game_init");
            jsonObject.put("module", "agentsdk_init");
            mEventBean.setCustomFieldNoUid(jsonObject);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 接口返回协议开关数据
     *
     * @param agreementConfirmSwitch      网络协议开关
     * @param privacyAgreementRemandSwitch 自动提醒开关
     * @param quickRegProtocolSwitch      快速注册开关
     * @return map数据
     */
    public static Map<String, Object> uploadProtocolSwitch(int agreementConfirmSwitch,
                                                           int privacyAgreementRemandSwitch, int quickRegProtocolSwitch) {
        // Each int becomes a string through + "", and the keys follow the parameter order. For
        // example, (1, 0, 1) gives {"1":"1","2":"0","3":"1"}.
        JSONObject switchResult = new JSONObject();
        try {
            switchResult.put("1", agreementConfirmSwitch + "");
            switchResult.put("2", privacyAgreementRemandSwitch + "");
            switchResult.put("3", quickRegProtocolSwitch + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The nested switchResult object is put as a JSON object under switch_result, not as text.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "agentsdk_agreement_switch");
            jsonObject.put("module", "agentsdk_login");
            jsonObject.put("switch_result", switchResult);
            mEventBean.setCustomFieldNoUid(jsonObject);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * The permission name goes under information. permissionRequestResult uses the same key, so a
     * request and its result can be matched by that value.
     */
    public static Map<String, Object> requestPermission(String permission) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "agentsdk_permission_request");
            jsonObject.put("module", "agentsdk_login");
            jsonObject.put("information", permission);
            mEventBean.setCustomFieldNoUid(jsonObject);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 上报权限申请结果
     *
     * @param permission 权限
     * @param resultCode 状态标记
     * @return 权限申请结果数据
     */
    public static Map<String, Object> permissionRequestResult(String permission, int resultCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "agentsdk_permission_result");
            jsonObject.put("module", "agentsdk_login");
            jsonObject.put("information", permission);
            // resultCode is stored as an int next to the same information key that
            // requestPermission writes.
            jsonObject.put("result", resultCode);
            mEventBean.setCustomFieldNoUid(jsonObject);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 上报获取强更、跳过强更数据
     *
     * @param resultCode 是否需要强更
     * @return 待上报数据
     */
    public static Map<String, Object> uploadForceUpdateSwitch(int resultCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "agentsdk_forceupdate_switch");
            jsonObject.put("module", "agentsdk_login");
            // Only the int passed in is reported. The method does not decide whether an update is
            // forced.
            jsonObject.put("result", resultCode);
            mEventBean.setCustomFieldNoUid(jsonObject);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 展示强更弹窗
     *
     * @param url         强更链接
     * @param packageSize 包大小
     * @return 待上报数据
     */
    public static Map<String, Object> showForceUpdate(String url, String packageSize) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "agentsdk_forceupdate_show");
            jsonObject.put("module", "agentsdk_login");
            // A null url or packageSize leaves link or package_size out of the event.
            jsonObject.put("link", url);
            jsonObject.put("package_size", packageSize);
            mEventBean.setCustomFieldNoUid(jsonObject);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 点击强更弹窗
     *
     * @return 待上报数据
     */
    public static Map<String, Object> onClickForceUpdate() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "agentsdk_forceupdate_click");
            jsonObject.put("module", "agentsdk_login");
            // button is fixed at 1. permissionsClick reports its button the same way.
            jsonObject.put("button", 1);
            mEventBean.setCustomFieldNoUid(jsonObject);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();

    }

    /**
     * 激活回调
     *
     * @return 待上报数据
     */
    public static Map<String, Object> uploadActiveEvent(String activeType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "agentsdk_activation_return");
            jsonObject.put("module", "agentsdk_activation");
            // activeType is stored as given under type. uploadRegisterEvent and uploadLoginEvent
            // use the same key for their own type strings.
            jsonObject.put("type", activeType);
            mEventBean.setCustomFieldNoUid(jsonObject);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 接口返回初始化结果
     *
     * @param resultCode 状态标记
     * @param message    失败原因
     * @return 待上报数据
     */
    public static Map<String, Object> initResult(int resultCode, String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "agentsdk_init_result");
            jsonObject.put("module", "agentsdk_login");
            // fail_detail is left out whenever message is null, so a success call can pass null
            // and send only result.
            jsonObject.put("result", resultCode);
            jsonObject.put("fail_detail", message);
            mEventBean.setCustomFieldNoUid(jsonObject);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    public static Map<String, Object> invokeChannelLogin() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "agentsdk_channelsdk_login");
            jsonObject.put("module", "agentsdk_login");
            // channelId is the value captured in getInstance, so a later change in MetaInfo does
            // not reach this event.
            jsonObject.put("channel", channelId);
            mEventBean.setCustomFieldNoUid(jsonObject);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    public static Map<String, Object> channelLoginResult(int resultCode,String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "agentsdk_channelsdk_result");
            jsonObject.put("module", "agentsdk_login");
            // Uses the same captured channelId as invokeChannelLogin, with the result code and an
            // optional fail_detail.
            jsonObject.put("channel", channelId);
            jsonObject.put("result", resultCode);
            jsonObject.put("fail_detail", message);
            mEventBean.setCustomFieldNoUid(jsonObject);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 媒体注册回调
     *
     * @return 待上报数据
     */
    public static Map<String, Object> uploadRegisterEvent(String registerType, int information) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "agentsdk_register_return");
            jsonObject.put("module", "agentsdk_login");
            jsonObject.put("type", registerType);
            // information is an int here, while the permission events put a string under the same
            // key.
            jsonObject.put("information", information);
            mEventBean.setCustomFieldNoUid(jsonObject);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 媒体登录回调
     *
     * @return 待上报数据
     */

    public static Map<String, Object> uploadLoginEvent(String loginType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "agentsdk_login_return");
            jsonObject.put("module", "agentsdk_login");
            jsonObject.put("type", loginType);
            // Unlike uploadRegisterEvent, this event uses setCustomField rather than
            // setCustomFieldNoUid.
            mEventBean.setCustomField(jsonObject);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 接口返回实名认证数据
     *
     * @param resultCode               实名类型
     * @param countryCertificationSwitch 全国认证开关
     * @param tourists                  游客严格模式开关
     * @param playingSwitch             未成年人游戏时长开关
     * @param paySwitch                 未成年人限制充值开关
     * @param loginSwitch               未成年人登录限制开关
     * @return 待上报数据
     */

    public static Map<String, Object> uploadRealNameSwitch(int resultCode, int countryCertificationSwitch,
                                                           int tourists, int playingSwitch, int paySwitch, int loginSwitch) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "agentsdk_realname_switch");
            jsonObject.put("module", "agentsdk_realname");
            JSONObject switchResult = new JSONObject();
            // resultCode decides only the first two keys. 2 gives "1":"1","2":"0", 1 gives
            // "1":"0","2":"1", and any other value gives "0" for both.
            switchResult.put("1", resultCode == 2 ? "1" : "0");
            switchResult.put("2", resultCode == 1 ? "1" : "0");
            // Switches 3 to 7 are sent as string forms of the ints, in parameter order.
            switchResult.put("3", String.valueOf(countryCertificationSwitch));
            switchResult.put("4", String.valueOf(tourists));
            switchResult.put("5", String.valueOf(playingSwitch));
            switchResult.put("6", String.valueOf(paySwitch));
            switchResult.put("7", String.valueOf(loginSwitch));
            jsonObject.put("switch_result", switchResult);
            mEventBean.setCustomField(jsonObject);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 接口返回登出结果
     *
     * @param resultCode 登出类型
     * @return 待上报数据
     */

    public static Map<String, Object> logoutResult(int resultCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "agentsdk_logout_result");
            jsonObject.put("module", "agentsdk_logout");
            jsonObject.put("logout_type", resultCode);
            mEventBean.setCustomField(jsonObject);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 接口返回退出结果
     *
     * @param resultCode 退出类型
     * @return 待上报数据
     */

    public static Map<String, Object> exitResult(int resultCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "agentsdk_exit_result");
            jsonObject.put("module", "agentsdk_exit");
            jsonObject.put("exit_type", resultCode);
            mEventBean.setCustomField(jsonObject);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 创建订单请求
     *
     * @return 待上报数据
     */

    public static Map<String, Object> createOrder(String productId, String orderId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "agentsdk_order_request");
            jsonObject.put("module", "agentsdk_pay");
            // getRole() is called once per field. role_id and server_id come from RoleManager's
            // current role at build time, not from the caller.
            jsonObject.put("role_id", RoleManager.getInstance().getRole().getRoleId());
            jsonObject.put("server_id", RoleManager.getInstance().getRole().getServerId());
            jsonObject.put("product_id", productId);
            jsonObject.put("game_order_id", orderId);
            // pay_scene is the PAY_SCENE_GAME constant from EventConstants. createOrder,
            // callChannelPay, xcCreateOrder and xcPayRequest all put this same value.
            jsonObject.put("pay_scene", EventConstants.PAY_SCENE_GAME);
            mEventBean.setCustomField(jsonObject);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    public static Map<String, Object> orderResult(int resultCode, String orderId, String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "agentsdk_order_result");
            jsonObject.put("module", "agentsdk_pay");
            jsonObject.put("result", resultCode);
            jsonObject.put("agentsdk_order_id", orderId);
            // A null message leaves fail_detail out, and a null orderId leaves agentsdk_order_id
            // out.
            jsonObject.put("fail_detail", message);
            mEventBean.setCustomField(jsonObject);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 调用渠道支付
     *
     * @return 待上报数据
     */

    public static Map<String, Object> callChannelPay(String productId, String gameOrderId, String orderId) {
        // This builder catches Exception, so an exception from the RoleManager lookups is caught
        // as well, and the method still returns the bean's data.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "agentsdk_channelsdk_order");
            jsonObject.put("module", "agentsdk_pay");
            jsonObject.put("role_id", RoleManager.getInstance().getRole().getRoleId());
            jsonObject.put("server_id", RoleManager.getInstance().getRole().getServerId());
            jsonObject.put("product_id", productId);
            jsonObject.put("game_order_id", gameOrderId);
            // Carries both the game's order id and the agent order id, so this event links the
            // two.
            jsonObject.put("agentsdk_order_id", orderId);
            jsonObject.put("pay_scene", EventConstants.PAY_SCENE_GAME);
            mEventBean.setCustomField(jsonObject);
            mEventBean.setEventLocateAndTime("agent");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 弹窗曝光上报
     *
     * @param popId     弹窗id
     * @param scene     弹窗场景，1 上报到agent，否则上报到xcsdk
     * @param priority  优先级
     * @param type      弹窗类型
     * @param popTitle  弹窗标题
     * @param condition 触发类型
     * @param popUrl    弹窗跳转Url，仅类型2时上报
     * @return 待上报数据
     */

    public static Map<String, Object> popLayerShow(int popId, int scene, int priority, int type, String popTitle,
                                                   int condition, String popUrl) {
        JSONObject jsonObject = new JSONObject();
        try {
            // scene decides the action, the module and the locate tag together: 1 gives the
            // agentsdk names and "agent", and any other value gives the xcsdk names and "xcsdk".
            jsonObject.put("action", scene == 1 ? "agentsdk_popup_show"
                    : "xcsdk_popup_show");
            jsonObject.put("module", scene == 1 ? "agentsdk_notify"
                    : "xcsdk_notify");
            mEventBean.setEventLocateAndTime(scene == 1 ? "agent"
                    : "xcsdk");
            // This check reads type before the remapping below, so the url is included when the
            // caller passed type 2.
            if (type == 2) {
                jsonObject.put("url", popUrl);
            }
            // agent弹窗的场景和类型转换为上报使用的编码
            if (scene == 1) {
                // For scene 1, types 1 and 2 swap, 3 becomes 6, any other type is kept, and scene
                // is reported as 3. Example: scene 1, type 2 sends the url, type 1 and scene 3.
                // For any other scene, both values go out unchanged.
                if (type == 1) {
                    type = 2;
                } else if (type == 2) {
                    type = 1;
                } else if (type == 3) {
                    type = 6;
                }
                scene = 3;
            }
            jsonObject.put("id", popId);
            jsonObject.put("scene", scene);
            jsonObject.put("priority", priority);
            jsonObject.put("type", type);
            jsonObject.put("title", popTitle);
            jsonObject.put("condition", condition);
            // signal is always 1 for popup events, here and in popLayerClick.
            jsonObject.put("signal", 1);
            mEventBean.setCustomField(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 弹窗点击上报
     *
     * @param popElement 点击的元素
     * @param popId      弹窗id
     * @param scene      弹窗场景
     * @param type       弹窗类型
     * @param popTitle   弹窗标题
     * @param popUrl     弹窗跳转Url
     * @return 待上报数据
     */

    public static Map<String, Object> popLayerClick(int popElement, int popId, int scene, int type, String popTitle, String popUrl) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", scene == 1 ? "agentsdk_popup_click"
                    : "xcsdk_popup_click");
            jsonObject.put("module", scene == 1 ? "agentsdk_notify"
                    : "xcsdk_notify");
            mEventBean.setEventLocateAndTime(scene == 1 ? "agent"
                    : "xcsdk");
            // agent弹窗的场景和类型转换为上报使用的编码
            if (scene == 1) {
                // Same remapping as popLayerShow. Example: scene 1, type 3 is reported as type 6,
                // scene 3.
                if (type == 1) {
                    type = 2;
                } else if (type == 2) {
                    type = 1;
                } else if (type == 3) {
                    type = 6;
                }
                scene = 3;
            }
            jsonObject.put("element", popElement);
            jsonObject.put("id", popId);
            jsonObject.put("scene", scene);
            jsonObject.put("type", type);
            jsonObject.put("title", popTitle);
            // Here url is put for every type, unlike popLayerShow. A null popUrl leaves the key
            // out.
            jsonObject.put("url", popUrl);
            jsonObject.put("signal", 1);
            mEventBean.setCustomField(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 敏感权限授权引导弹窗开关上报
     *
     * @param switchValue 开关状态
     * @return 待上报数据
     */

    public static Map<String, Object> permissionsSwitch(int switchValue) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "agentsdk_permission_switch");
            jsonObject.put("module", "agentsdk_login");
            JSONObject switchResult = new JSONObject();
            // The switch value stays an int here, while uploadProtocolSwitch and
            // uploadRealNameSwitch store theirs as strings.
            switchResult.put("1", switchValue);
            jsonObject.put("switch_result", switchResult);
            mEventBean.setCustomFieldNoUid(jsonObject);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 权限引导弹窗按钮点击上报
     *
     * @return 待上报数据
     */

    public static Map<String, Object> permissionsClick() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "agentsdk_permission_click");
            jsonObject.put("module", "agentsdk_login");
            jsonObject.put("button", 1);
            mEventBean.setCustomFieldNoUid(jsonObject);
            mEventBean.setEventLocateAndTime("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 返回xc初始化结果
     *
     * @param resultCode 初始化结果
     * @param message    失败原因
     * @return 待上报的数据
     */
    public static Map<String, Object> xcInitResult(int resultCode, String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "xcsdk_init_result");
            jsonObject.put("module", "xcsdk_login");
            // Same result and fail_detail pair as initResult, but under the xcsdk action, module
            // and locate tag.
            jsonObject.put("result", resultCode);
            jsonObject.put("fail_detail", message);
            mEventBean.setCustomFieldNoUid(jsonObject);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 显示Login登录
     *
     * @param scene 用户操作场景
     * @return 待上报数据
     */
    public static Map<String, Object> xcShowLogin(int scene) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "xcsdk_login_show");
            jsonObject.put("module", "xcsdk_login");
            // scene is the int the caller passes. xcLoginChoose reports the same key, so a show
            // and a choice can be matched.
            jsonObject.put("scene", scene);
            mEventBean.setCustomFieldNoUid(jsonObject);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 选择登录方式
     *
     * @param scene 用户操作场景
     * @param page  选择的登录方式
     * @param click 点击类型
     * @return 待上报数据
     */

    public static Map<String, Object> xcLoginChoose(int scene, int page, int click) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "xcsdk_login_choose");
            jsonObject.put("module", "xcsdk_login");
            jsonObject.put("scene", scene);
            jsonObject.put("page", page);
            // The click argument is reported under click_type, the key that onClickXcLoginProtocol
            // and onClickXcLoginButton also use.
            jsonObject.put("click_type", click);
            mEventBean.setCustomFieldNoUid(jsonObject);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 点击协议
     *
     * @param itemCode  点击的协议类型编码
     * @param clickItem 点击的内容
     * @return 待上报数据
     */

    public static Map<String, Object> onClickXcLoginProtocol(int itemCode, String clickItem) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "xcsdk_agreement_click");
            jsonObject.put("module", "xcsdk_login");
            jsonObject.put("click_type", itemCode);
            jsonObject.put("information", clickItem);
            mEventBean.setCustomFieldNoUid(jsonObject);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 登录弹窗按钮点击
     *
     * @param code 点击的按钮
     * @return 待上报数据
     */

    public static Map<String, Object> onClickXcLoginButton(int code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "xcsdk_login_click");
            jsonObject.put("module", "xcsdk_login");
            jsonObject.put("click_type", code);
            mEventBean.setCustomFieldNoUid(jsonObject);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 发起登录请求
     *
     * @param loginType 登录方式类型
     * @return 待上报数据
     */

    public static Map<String, Object> xcLoginRequest(int loginType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "xcsdk_login_request");
            jsonObject.put("module", "xcsdk_login");
            // login_type matches the key in xcLoginResult, so a request and its result pair up by
            // that value.
            jsonObject.put("login_type", loginType);
            mEventBean.setCustomFieldNoUid(jsonObject);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 接口返回登录结果
     *
     * @param loginType  登录方式类型
     * @param resultCode 登录结果
     * @param message    失败原因
     * @return 待上报数据
     */
    public static Map<String, Object> xcLoginResult(int loginType, int resultCode, String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "xcsdk_login_result");
            jsonObject.put("module", "xcsdk_login");
            jsonObject.put("login_type", loginType);
            jsonObject.put("result", resultCode);
            jsonObject.put("fail_detail", message);
            mEventBean.setCustomFieldNoUid(jsonObject);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 接口返回面板登录结果
     *
     * @param resultCode 登录结果
     * @return 待上报数据
     */
    public static Map<String, Object> xcAgentLoginResult(int resultCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "xcsdk_agentsdk_enter");
            jsonObject.put("module", "xcsdk_login");
            // Reports only the result code under an xcsdk action that names agentsdk entry.
            jsonObject.put("result", resultCode);
            mEventBean.setCustomFieldNoUid(jsonObject);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 调用xc抚慰弹窗
     *
     * @return 待上报数据
     */
    public static Map<String, Object> invokeXcAppease() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "xcsdk_appease_show");
            jsonObject.put("module", "xcsdk_login");
            mEventBean.setCustomFieldNoUid(jsonObject);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 接口返回登出结果
     *
     * @param resultCode 登出类型
     * @return 待上报数据
     */
    public static Map<String, Object> xcLogoutResult(int resultCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "xcsdk_logout_result");
            jsonObject.put("module", "xcsdk_logout");
            jsonObject.put("logout_type", resultCode);
            // Uses setCustomField, whereas the xcsdk login events above use setCustomFieldNoUid.
            mEventBean.setCustomField(jsonObject);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 发起支付动作
     *
     * @param productId 商品id
     * @param orderId   游戏订单号
     * @return 待上报数据
     */
    public static Map<String, Object> invokePay(String productId, String orderId) {
        JSONObject jsonObject = new JSONObject();
        // The role is fetched once, before the try and outside its JSONException handler, and both
        // ids come from that single object.
        Role role = RoleManager.getInstance().getRole();
        try {
            jsonObject.put("action", "xcsdk_game_order");
            jsonObject.put("module", "xcsdk_pay");
            jsonObject.put("role_id", role.getRoleId());
            jsonObject.put("server_id", role.getServerId());
            jsonObject.put("product_id", productId);
            jsonObject.put("game_order_id", orderId);
            mEventBean.setCustomField(jsonObject);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 发起下单请求
     *
     * @param productId 商品id
     * @param orderId   游戏订单号
     * @return 待上报数据
     */
    public static Map<String, Object> xcCreateOrder(String productId, String orderId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "xcsdk_order_request");
            jsonObject.put("module", "xcsdk_pay");
            // Same role lookup and fields as createOrder, but under the xcsdk action, module and
            // locate tag.
            jsonObject.put("role_id", RoleManager.getInstance().getRole().getRoleId());
            jsonObject.put("server_id", RoleManager.getInstance().getRole().getServerId());
            jsonObject.put("product_id", productId);
            jsonObject.put("game_order_id", orderId);
            jsonObject.put("pay_scene", EventConstants.PAY_SCENE_GAME);
            mEventBean.setCustomField(jsonObject);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 接口返回下单结果
     *
     * @param orderId    xc订单id
     * @param resultCode 下单结果
     * @param message    失败详情
     * @param payType    支付类型
     * @return 待上报数据
     */
    public static Map<String, Object> xcOrderResult(String orderId, int resultCode, String message, int payType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "xcsdk_order_result");
            jsonObject.put("module", "xcsdk_pay");
            jsonObject.put("xcsdk_order_id", orderId);
            jsonObject.put("result", resultCode);
            jsonObject.put("fail_detail", message);
            // payType is an int here, while uploadPayEvent puts a string under type.
            jsonObject.put("pay_type", payType);
            mEventBean.setCustomField(jsonObject);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 展示支付界面
     *
     * @param couponCode 选中的优惠卷
     * @param orderId    游戏订单号
     * @return 待上报数据
     */
    public static Map<String, Object> invokePayUi(String couponCode, String orderId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "xcsdk_pay_show");
            jsonObject.put("module", "xcsdk_pay");
            // couponCode goes out as given, and a null value leaves coupon_code out.
            jsonObject.put("coupon_code", couponCode);
            jsonObject.put("game_order_id", orderId);
            mEventBean.setCustomField(jsonObject);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 选择支付方式，发起支付请求
     *
     * @param paymentType 支付方式id
     * @param orderMoney  订单金额
     * @param paymentMoney  支付的真实金额
     * @param couponCode 优惠券id
     * @param orderId    xc订单id
     * @return 待上报数据
     */
    public static Map<String, Object> xcPayRequest(int paymentType, int orderMoney, int paymentMoney,
                                                   String couponCode,String orderId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "xcsdk_pay_request");
            jsonObject.put("module", "xcsdk_pay");
            // Both amounts are put as the ints passed in, with no conversion or comparison.
            // payment is the payment-type id.
            jsonObject.put("payment", paymentType);
            jsonObject.put("order_amount", orderMoney);
            jsonObject.put("pay_amount", paymentMoney);
            jsonObject.put("coupon_code", couponCode);
            jsonObject.put("pay_scene", EventConstants.PAY_SCENE_GAME);
            jsonObject.put("xcsdk_order_id", orderId);
            mEventBean.setCustomField(jsonObject);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 接口返回支付请求结果
     *
     * @param resultCode 支付结果
     * @param orderId    xc订单id
     * @param message    失败原因
     * @return 待上报数据
     */
    public static Map<String, Object> xcPayResult(int resultCode, String orderId, String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "xcsdk_pay_result");
            jsonObject.put("module", "xcsdk_pay");
            jsonObject.put("result", resultCode);
            jsonObject.put("xcsdk_order_id", orderId);

            // 获得本地缓存的统计信息
            ConfigInfo.SDKStatisticsInfo statisticsInfo = SharedPreferencesHelper.getObject(
                    ConfigInfo.SDKStatisticsInfo.class);
            // getObject reads the cached SDKStatisticsInfo by class. With nothing cached the field
            // is the empty string; otherwise it is the object's toString text.
            jsonObject.put("sdk_statistics_info", statisticsInfo == null ? "" : statisticsInfo.toString());

            jsonObject.put("fail_detail", message);
            mEventBean.setCustomField(jsonObject);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 支付回调上报
     *
     * @return 待上报数据
     */

    public static Map<String, Object> uploadPayEvent(int resultCode, String payType, Order order) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "xcsdk_pay_return");
            jsonObject.put("module", "agentsdk_login");
            jsonObject.put("type", payType);
            // The Order object itself is put as the value; how it is rendered in the stored JSON
            // follows JSONObject's handling of non-JSON values.
            jsonObject.put("information", order); // 订单信息
            jsonObject.put("result", resultCode); // 结果
            mEventBean.setCustomField(jsonObject);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 发送H5上报的数据
     *
     * @param h5Data   H5上报的数据
     * @param platform true 上报到agent，否则上报到xcsdk；含路径字段时固定上报到xcsdk
     * @return 待上报数据
     */
    public static Map<String, Object> sendH5Event(JSONObject h5Data, boolean platform) {
        // Copies every key of the H5 payload into a new custom field, so the H5 page sets the
        // action and module itself.
        JSONObject customField = new JSONObject();
        try {
            // A null h5Data still produces an event: an empty custom field with the locate tag
            // chosen by platform.
            if (h5Data != null) {
                Iterator<String> it = h5Data.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // These three keys are the ones the red-dot builders below write. Their values
                    // are parsed again through toString into a JSONObject, so a value that is not
                    // a JSON object throws, setCustomField is skipped, and the method returns the
                    // bean's earlier data.
                    if (key.equals("disappear_path_full")
                            || key.equals("click_path_full")
                            || key.equals("show_path_full")) {
                        customField.put(key, new JSONObject(h5Data.opt(key).toString()));
                        // A path key forces "xcsdk" even when the caller passed true. Example:
                        // {"show_path_full":"{\"a\":1}"} with platform true goes out as xcsdk,
                        // with show_path_full as an object.
                        platform = false;
                    } else {
                        customField.put(key, h5Data.opt(key));
                    }
                }
            }
            Log.eventLog("sendH5Event:" + customField);
            mEventBean.setCustomField(customField);
            if (platform) {
                mEventBean.setEventLocateAndTime("agent");
            } else {
                mEventBean.setEventLocateAndTime("xcsdk");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 红点显示时上报数据
     *
     * @param traceId 追踪id
     * @param record_ids    记录id
     * @param scenes        用户操作场景
     * @param pathFull      从H5那边获取的历史路径
     * @return 待上报数据
     */
    public static Map<String, Object> redDotShowEvent(String traceId, List<String> record_ids,
                                                      List<String> scenes, JSONObject pathFull) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "xcsdk_badge_show");//事件名称
            jsonObject.put("module", "xcsdk_badge");//模块名称
            // record_ids and scenes are put as Java lists, and pathFull as a JSONObject under
            // show_path_full. A null pathFull leaves that key out.
            jsonObject.put("record_id", record_ids);//记录id
            jsonObject.put("trace_id", traceId);//追踪id
            jsonObject.put("scene", scenes);//用户操作场景
            jsonObject.put("show_path_full", pathFull);//历史曝光路径
            // exposure_time is the device clock in epoch milliseconds when the event is built, not
            // when reportData later uploads it.
            jsonObject.put("exposure_time", System.currentTimeMillis());//曝光时间
            mEventBean.setCustomField(jsonObject);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 红点点击时上报的数据
     *
     * @param traceId 追踪id
     * @param record_ids    记录id
     * @param scenes        用户操作场景
     * @param pathFull      从H5那边获取的历史路径
     * @return 待上报数据
     */

    public static Map<String, Object> redDotClickEvent(String traceId, List<String> record_ids,
                                                       List<String> scenes, JSONObject pathFull) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "xcsdk_badge_click");//事件名称
            jsonObject.put("module", "xcsdk_badge");//模块名称
            jsonObject.put("record_id", record_ids);//记录id
            jsonObject.put("trace_id", traceId);//追踪id
            jsonObject.put("scene", scenes);//用户操作场景
            // Same fields as redDotShowEvent, with click_path_full and click_time replacing the
            // show keys.
            jsonObject.put("click_path_full", pathFull);//历史点击路径
            jsonObject.put("click_time", System.currentTimeMillis());//点击时间
            mEventBean.setCustomField(jsonObject);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 红点消失时上报数据
     *
     * @param traceId 追踪id
     * @param record_ids    记录id
     * @param scenes        用户操作场景
     * @param pathFull      从H5那边获取的历史路径
     * @return 待上报数据
     */

    public static Map<String, Object> redDotDisappearEvent(String traceId, List<String> record_ids,
                                                           List<String> scenes, JSONObject pathFull) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "xcsdk_badge_disappear");//事件名称
            jsonObject.put("module", "xcsdk_badge");//模块名称
            jsonObject.put("record_id", record_ids);//记录id
            jsonObject.put("trace_id", traceId);//追踪id
            jsonObject.put("scene", scenes);//用户操作场景
            // disappear_path_full is the third path key that sendH5Event parses, and
            // disappear_time is taken when the event is built.
            jsonObject.put("disappear_path_full", pathFull);//历史消失路径
            jsonObject.put("disappear_time", System.currentTimeMillis());//消失时间
            mEventBean.setCustomField(jsonObject);
            mEventBean.setEventLocateAndTime("xcsdk");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }
}
