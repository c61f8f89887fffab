package com.velvonex.base.network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result of a server call: status 1 for success and 0 for failure, the server's own code,
 * its message and the data. Its text form is JSON, as pages receive it.
 */
public class ResponseResult<T> {

    private int statusCode;
    private int responseCode;
    private String message;
    private T data;
    private boolean hasUrl;
    private JSONArray popLayerUrlArray;
    private JSONObject jsonObject;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * @return true if the answer carried pop layers to show
     */
    public boolean hasUrl() {
        return hasUrl;
    }

    public void setHasUrl(boolean hasUrl) {
        this.hasUrl = hasUrl;
    }

    public JSONArray getPopLayerUrlArray() {
        return popLayerUrlArray;
    }

    public void setPopLayerUrlArray(JSONArray popLayerUrlArray) {
        this.popLayerUrlArray = popLayerUrlArray;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("statusCode", statusCode);
            json.put("responseCode", responseCode);
            json.put("message", message == null ? "" : message);
            json.put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
