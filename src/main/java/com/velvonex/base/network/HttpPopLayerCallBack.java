package com.velvonex.base.network;

import android.content.Context;
import android.os.SystemClock;

import com.velvonex.base.widget.poplayer.PopLayer;
import com.velvonex.base.widget.poplayer.PopLayerManager;

/**
 * A result callback whose answer may carry pop layers: they go to the pop-layer queue under the
 * given tag, shown at once, or kept until RequestPopLayerHelper.showPopLayer asks for them.
 */
public abstract class HttpPopLayerCallBack<T> implements HttpCallBack<T> {

    protected final Context mContext;
    protected final String mTag;
    protected final String mScene;
    /**
     * False when the pop layers wait until the caller asks for them.
     */
    protected final boolean mShowNow;
    private final long mStartTime = SystemClock.elapsedRealtime();

    public HttpPopLayerCallBack(Context context, String tag, String scene) {
        this(context, tag, scene, true);
    }

    public HttpPopLayerCallBack(Context context, String tag, String scene, boolean showNow) {
        mContext = context;
        mTag = tag;
        mScene = scene;
        mShowNow = showNow;
    }

    @Override
    public final void onFinished(ResponseResult<T> responseResult) {
        if (responseResult.hasUrl()) {
            PopLayerManager.getInstance(mContext).addPopLayers(mContext, mTag, mScene,
                    PopLayer.fromArray(mContext, responseResult.getPopLayerUrlArray()), mShowNow);
        }
        onFinished(responseResult, SystemClock.elapsedRealtime() - mStartTime);
    }

    /**
     * @param time how long the request took, in ms
     */
    public abstract void onFinished(ResponseResult<T> responseResult, long time);
}
