package com.velvonex.base.statistics;

import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One statistics event: its own fields under custom_field, where it was made and when, and the
 * app's common fields under common. The stored form (event) is the text of that map.
 * Top-level values stay single words or numbers, so the stored text parses back as JSON.
 */
public class EventBean {

    private int id;
    private String event;
    /**
     * Kept for the bean's life. initEventData must run first, or common and custom_field are
     * missing from the map.
     */
    private final Map<String, Object> eventData = new HashMap<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    /**
     * Fills the fields every event carries.
     */
    public void initEventData() {
        JSONObject common = new JSONObject();
        try {
            common.put("app_id", MetaInfo.getAppId());
            common.put("game_id", MetaInfo.getGameId());
            common.put("channel_id", MetaInfo.getChannelId());
            common.put("package_id", MetaInfo.getPackageId());
            common.put("middleware_version", PackageInfo.getMiddlewareVersion());
            common.put("sdk_version", PackageInfo.getSDKVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a JSONException, common holds only the fields put before it, and it is stored
        // anyway.
        eventData.put("common", common);
        // Starts empty, so custom_field is present even when no setter is called.
        eventData.put("custom_field", new JSONObject());
    }

    /**
     * Sets the event's own fields, with the id of the user that logged in last.
     */
    public void setCustomField(JSONObject customField) {
        try {
            // This changes the caller's object. The uid is added to it, and that same object is
            // stored, not a copy.
            customField.put("uid", EventTrackingUtil.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setCustomFieldNoUid(customField);
    }

    public void setCustomFieldNoUid(JSONObject customField) {
        eventData.put("custom_field", customField);
    }

    /**
     * @param locate who made the event: "agent" (the channel SDK) or "xcsdk" (the login SDK)
     */
    public void setEventLocateAndTime(String locate) {
        eventData.put("event_locate", locate);
        // Seconds, not milliseconds.
        eventData.put("time", TimeUtil.unixTime());
    }

    /**
     * @return a copy, so a later event built on this bean leaves it as it is
     */
    public Map<String, Object> getEventData() {
        // Shallow copy. The JSONObjects inside are shared with this bean, so changing them changes
        // both.
        return new HashMap<>(eventData);
    }
}
