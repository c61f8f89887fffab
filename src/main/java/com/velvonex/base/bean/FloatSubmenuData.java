/*
 * Holds one submenu entry: numeric ids, display strings, a jump code with extra text, a red-dot
 * flag and event-tracking values. Several of these are kept as raw JSON or path text. The members
 * are plain accessors with no checks, and toString hands the whole object to GsonUtil.
 */
package com.velvonex.base.bean;

import com.velvonex.base.utils.GsonUtil;

import java.util.List;

public class FloatSubmenuData {
  private int id;
  private int pid;
  private String name;
  private String icon;
  private String preicon;
  private String url;
  private int item;
  /**
   * Read through getJumpType but written through setJump_type, so search for both spellings before
   * renaming it.
   */
  private int jump_type;
  private String extend;

  private boolean redDotState;
  private String recordId;
  private String eventTraceId;
  /**
   * Kept as text, unlike the JSONObject form in FloatData.
   */
  private String eventShowPathFull;
  private List<String> eventRecordId;
  private List<String> eventScene;
  /**
   * Both red-dot JSON fields are raw strings that nothing here parses, so malformed JSON is stored
   * without complaint.
   */
  private String floatRedDotJson;
  private  String submenuFloatRedDotJson;


  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getPid() {
    return pid;
  }

  public void setPid(int pid) {
    this.pid = pid;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getIcon() {
    return icon;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public String getPreicon() {
    return preicon;
  }

  public void setPreicon(String preicon) {
    this.preicon = preicon;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public int getItem() {
    return item;
  }

  public void setItem(int item) {
    this.item = item;
  }

  public int getJumpType() {
    return jump_type;
  }

  public void setJump_type(int jump_type) {
    this.jump_type = jump_type;
  }

  public String getExtend() {
    return extend;
  }

  public void setExtend(String extend) {
    this.extend = extend;
  }

  public String getRecordId() {
    return recordId;
  }

  public void setRecordId(String recordId) {
    this.recordId = recordId;
  }

  /**
   * Pairs with setRedDotState, so the field's reader and writer carry different names.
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

  public String getEventShowPathFull() {
    return eventShowPathFull;
  }

  public void setEventShowPathFull(String eventShowPathFull) {
    this.eventShowPathFull = eventShowPathFull;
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

  public String getFloatRedDotJson() {
    return floatRedDotJson;
  }

  public void setFloatRedDotJson(String floatRedDotJson) {
    this.floatRedDotJson = floatRedDotJson;
  }
  public String getSubmenuFloatRedDotJson() {
    return submenuFloatRedDotJson;
  }

  public void setSubmenuFloatRedDotJson(String submenuFloatRedDotJson) {
    this.submenuFloatRedDotJson = submenuFloatRedDotJson;
  }

  @Override
  public String toString() {
    // No fields are listed here, so this method needs no edit when fields are added.
    return GsonUtil.objectToString(this);
  }
}
