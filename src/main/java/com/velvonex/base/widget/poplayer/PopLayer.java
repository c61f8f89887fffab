package com.velvonex.base.widget.poplayer;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.velvonex.base.widget.dialog.SimpleDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One pop layer from the server: a page shown in a dialog, with what the queue and the show
 * tracking read. Server fields: id, url, title, scene, level, priority, form, is_close,
 * jump_path, interval_type and interval_value (see IntervalStrategy).
 */
public class PopLayer {

    private final Context mContext;
    private final JSONObject mItem;
    private final IntervalStrategy mIntervalStrategy;

    public PopLayer(Context context, JSONObject item) {
        mContext = context;
        mItem = item;
        // Built once at construction; a null strategy means the layer has no show limit.
        mIntervalStrategy = IntervalStrategy.create(item.optInt("interval_type"),
                item.optInt("interval_value"), getPopLayerId());
    }

    /**
     * @return the layers of a server list; items without a page url are left out
     */
    public static List<PopLayer> fromArray(Context context, JSONArray array) {
        List<PopLayer> popLayers = new ArrayList<>();
        // A null array gives an empty list, and entries that are not objects are skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // optString gives "" for a missing url, so such items are also left out.
            if (item != null && !TextUtils.isEmpty(item.optString("url"))) {
                popLayers.add(new PopLayer(context, item));
            }
        }
        return popLayers;
    }

    public String getPopLayerUrl() {
        return mItem.optString("url");
    }

    public int getPopLayerId() {
        // A missing or unparsable field reads as 0, here and in the other int getters.
        return mItem.optInt("id");
    }

    public int getPopLayerLevel() {
        return mItem.optInt("level");
    }

    public int getPopLayerScene() {
        return mItem.optInt("scene");
    }

    public int getPopLayerPriority() {
        return mItem.optInt("priority");
    }

    public IntervalStrategy getIntervalStrategy() {
        return mIntervalStrategy;
    }

    public Dialog getPopLayerDialog() {
        // Each call gives a new dialog, which the caller shows and dismisses.
        return new SimpleDialog(mContext, getPopLayerUrl());
    }

    public int getPopLayerForm() {
        return mItem.optInt("form");
    }

    public String getPopLayerTitle() {
        return mItem.optString("title");
    }

    public int getPopLayerIsClose() {
        return mItem.optInt("is_close");
    }

    public String getPopLayerJumpPath() {
        return mItem.optString("jump_path");
    }
}
