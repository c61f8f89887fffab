package com.velvonex.base.network;

import android.content.Context;
import android.os.SystemClock;

/**
 * A result callback whose answer may carry pop layers for the given tag and scene.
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
        onFinished(responseResult, SystemClock.elapsedRealtime() - mStartTime);
    }

    /**
     * @param time how long the request took, in ms
     */
    public abstract void onFinished(ResponseResult<T> responseResult, long time);
}
