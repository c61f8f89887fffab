package com.velvonex.base.widget.poplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velvonex.base.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The one pop-layer queue of the app. Layers that a server answer brings are kept under their tag
 * until their scene asks for them (or shown at once); each caller waiting on the queue is called
 * back once, when the queue has shown all it holds or is interrupted (logout).
 */
public class PopLayerManager {

    private static PopLayerManager mInstance;

    private final PopLayerTask mTask = new PopLayerTask();
    private final HashMap<String, List<PopLayer>> mKeptPopLayers = new HashMap<>();
    private final List<RequestPopLayerHelper.CallBack> mCallBacks = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when any layer shows and cleared each time the waiting callers are told, so it covers
     * only the current run of the queue.
     */
    private boolean mShown;

    private final OnDispatchListener mDispatchListener = new OnDispatchListener() {
        @Override
        public void onDialogShow(String url) {
            mShown = true;
        }

        @Override
        public void onDialogClose(String url) {
            Log.d("PopLayerManager closed " + url);
        }

        @Override
        public void onFinish() {
        }
    };

    private PopLayerManager() {
        mTask.addCallBack(new PopLayerQueueListener() {
            @Override
            public void onPopLayerCancel() {
                callBack();
            }

            @Override
            public void onPopLayerQueueEnd() {
                callBack();
            }
        });
    }

    public static synchronized PopLayerManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PopLayerManager();
        }
        return mInstance;
    }

    /**
     * Keeps the layers of a server answer under tag, and shows them at once when showNow.
     */
    public void addPopLayers(Context context, String tag, String scene, List<PopLayer> popLayers, boolean showNow) {
        Log.d("PopLayerManager " + popLayers.size() + " pop layers for " + tag + " from " + scene);
        List<PopLayer> kept = mKeptPopLayers.get(tag);
        if (kept == null) {
            // The given list itself is kept, not a copy; later answers for the same tag are added
            // to that list.
            mKeptPopLayers.put(tag, popLayers);
        } else {
            kept.addAll(popLayers);
        }
        if (showNow) {
            show(context, tag, null, null);
        }
    }

    /**
     * Queues the layers kept under tag and the given ones, and shows the queue in turn.
     *
     * @param callBack called once, with whether a layer was shown, when the queue has ended
     */
    public void show(Context context, String tag, List<PopLayer> popLayers, RequestPopLayerHelper.CallBack callBack) {
        // Removed, not read, so kept layers are queued once; a second show for the same tag finds
        // none.
        List<PopLayer> kept = mKeptPopLayers.remove(tag);
        if (kept != null) {
            for (PopLayer popLayer : kept) {
                mTask.addPopLayer(popLayer);
            }
        }
        if (popLayers != null) {
            for (PopLayer popLayer : popLayers) {
                mTask.addPopLayer(popLayer);
            }
        }
        if (callBack != null) {
            // Callers from every show before the queue ends are told together, at that one end.
            mCallBacks.add(callBack);
        }
        // Set again on every show, so the task always reports to this manager's flag.
        mTask.setOnDispatchListener(mDispatchListener);
        mTask.show(context);
    }

    public void interrupt() {
        mTask.interrupt();
    }

    /**
     * The task tells its end before it is idle again, so the callers hear it on the next turn of
     * the main loop, when a caller may start the queue anew.
     */
    private void callBack() {
        // Copied and reset before posting, so a caller restarting the queue from onResult starts
        // with a clear flag and list and is not told twice.
        final boolean shown = mShown;
        final List<RequestPopLayerHelper.CallBack> callBacks = new ArrayList<>(mCallBacks);
        mShown = false;
        mCallBacks.clear();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main looper, whatever thread the task ended on.
                for (RequestPopLayerHelper.CallBack callBack : callBacks) {
                    callBack.onResult(shown);
                }
            }
        });
    }
}
