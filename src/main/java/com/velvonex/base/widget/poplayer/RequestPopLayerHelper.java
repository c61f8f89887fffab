package com.velvonex.base.widget.poplayer;

import android.content.Context;

import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.UserInfoManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Asks the server for the pop layers of a scene and shows them through the pop-layer queue. The
 * callback is called exactly once: at once when the server has no pop layers for the scene (its
 * /app/init "popup" list lacks it), else when the queue has ended.
 */
public class RequestPopLayerHelper {

    public interface CallBack {
        void onResult(boolean isShow);
    }

    /**
     * Without a callback the layers still show, but nobody hears the end.
     */
    public void request(Context context, PopLayerType type, String extend) {
        request(context, type, extend, null);
    }

    public void request(final Context context, final PopLayerType type, String extend, final CallBack callBack) {
        // An unlisted scene costs no request and answers false at once, on the calling thread.
        if (!hasPopLayerScene(type.getScene())) {
            Log.d("RequestPopLayerHelper no pop layer for " + type);
            if (callBack != null) {
                callBack.onResult(false);
            }
            return;
        }
        HttpHelperUtils.getPopupList(type.getScene(), extend, UserInfoManager.getInstance().getAccessToken(),
                new HttpCallBack<JSONObject>() {
                    @Override
                    public void onFinished(ResponseResult<JSONObject> responseResult) {
                        List<PopLayer> popLayers = null;
                        // On any other status popLayers stays null, yet show still runs: layers
                        // kept under the tag still show and the callback still comes.
                        if (responseResult.getStatusCode() == 1) {
                            popLayers = PopLayer.fromArray(context, responseResult.getData().optJSONArray("list"));
                        }
                        PopLayerManager.getInstance(context).show(context, type.getTag(), popLayers, callBack);
                    }
                });
    }

    /**
     * Shows the pop layers that server answers left for this type.
     */
    public void showPopLayer(Context context, PopLayerType type, CallBack callBack) {
        PopLayerManager.getInstance(context).show(context, type.getTag(), null, callBack);
    }

    private static boolean hasPopLayerScene(int scene) {
        try {
            // A missing key reads as "[]", so no scene matches; a value that is not a JSON array
            // is logged and counts as none.
            JSONArray scenes = new JSONArray(SharedPreferencesHelper.getString("popup_scene", "[]"));
            for (int i = 0; i < scenes.length(); i++) {
                // Entries that cannot be read as numbers read as 0, a scene no type uses.
                if (scenes.optInt(i) == scene) {
                    return true;
                }
            }
        } catch (JSONException e) {
            Log.e("popup_scene error " + e.getMessage());
        }
        return false;
    }
}
