/*
 * Carries top-level settings and event-tracking data for a list of FloatMenuData entries, with a
 * red-dot flag alongside. No field is initialized, so objects start null, the enable code starts
 * at 0 and the flag starts false.
 */
package com.velvonex.base.bean;

import java.util.List;

import org.json.JSONObject;

public class FloatData {

    private int enable;
    private String icon;
    private List<FloatMenuData> content;
    private boolean redDotState;
    private String eventTraceId;
    private List<String> eventRecordId;
    private List<String> eventScene;
    //浮标的展示路径不做拼接处理
    private JSONObject eventShowPathFull;
    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns the stored list itself, null until set, so edits made through it change this object.
     */
    public List<FloatMenuData> getContent() {
        return content;
    }

    public void setContent(List<FloatMenuData> content) {
        this.content = content;
    }

    /**
     * Reads redDotState under a different name than its setter, so the pair does not form one
     * JavaBeans property.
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

    /**
     * Held here as an org.json JSONObject, while FloatSubmenuData keeps the same-named value as a
     * String, so moving it between them needs a conversion.
     */
    public JSONObject getEventShowPathFull() {
        return eventShowPathFull;
    }

    public void setEventShowPathFull(JSONObject eventShowPathFull) {
        this.eventShowPathFull = eventShowPathFull;
    }

}
