/*
 * Holds one float-menu entry: its name, icon, extend text and the submenu pages under it, plus a
 * red-dot flag and event-tracking fields. The four display fields have getters only, while the
 * red-dot and event fields can also be set after the object exists.
 */
package com.velvonex.base.bean;

import java.util.List;

import org.json.JSONObject;

/**
 * One entry of the float menu (from /app/float), with the submenu pages under it.
 */
public class FloatMenuData {

    private String name;
    private String icon;
    private String extend;
    /**
     * Returned as stored by getChild, so it may be null, and a caller's changes to the list reach
     * this entry.
     */
    private List<FloatSubmenuData> child;

    private boolean redDotState;
    private String eventTraceId;
    private List<String> eventRecordId;
    private List<String> eventScene;
    private JSONObject eventShowPathFull;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getExtend() {
        return extend;
    }

    public List<FloatSubmenuData> getChild() {
        return child;
    }

    /**
     * Reports redDotState, which stays false until setRedDotState changes it.
     */
    public boolean isShowRedDot() {
        return redDotState;
    }

    public void setRedDotState(boolean redDotState) {
        this.redDotState = redDotState;
    }

    public String getEventTraceId() {
        return eventTraceId;
    }

    public void setEventTraceId(String eventTraceId) {
        this.eventTraceId = eventTraceId;
    }

    public List<String> getEventRecordId() {
        return eventRecordId;
    }

    public void setEventRecordId(List<String> eventRecordId) {
        this.eventRecordId = eventRecordId;
    }

    public List<String> getEventScene() {
        return eventScene;
    }

    public void setEventScene(List<String> eventScene) {
        this.eventScene = eventScene;
    }

    public JSONObject getEventShowPathFull() {
        return eventShowPathFull;
    }

    public void setEventShowPathFull(JSONObject eventShowPathFull) {
        this.eventShowPathFull = eventShowPathFull;
    }
}
