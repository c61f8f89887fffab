/*
 * Queues pop layers under a key made from their URL and id, then shows them one at a time as
 * dialogs. show starts a run only when idle. showPopLayer polls the next key and skips layers
 * refused by their interval strategy or needing a login the user lacks. realShow displays the
 * dialog, whose dismiss listener pulls the next layer while status stays STATUS_SHOW. An empty
 * queue ends the run through finish, which notifies queue listeners and the one-shot dispatch
 * listener and resets to idle; interrupt cancels instead, so the next dismissal ends the chain.
 */
package com.velvonex.base.widget.poplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.StateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PopLayerTask {

    // 本地弹框优先级
    public static final int POP_LAYER_DEFAULT = 1;
    // 当天最多弹一次
    public static final int POP_LAYER_ONCE = 2;
    // 间隔相同时间弹一次
    public static final int POP_LAYER_INTERVAL = 3;
    // 已经展示的天数 最大展示的次数
    public static final int POP_LAYER_DAY = 4;

    //空闲状态
    private static final int STATUS_NORMAL = 0;
    //显示中
    private static final int STATUS_SHOW = 1;
    /**
     * STATUS_SHOW covers the whole run, from the first showPopLayer to finish or interrupt, not
     * just the time a dialog is visible.
     */
    private int status;

    /**
     * Keys stay in insertion order; priority is tracked separately and does not reorder the queue.
     */
    private LinkedList<String> mQueue = new LinkedList<>();
    private final List<PopLayerQueueListener> callbacks = new ArrayList<>();
    /**
     * An entry here also blocks the same key from being queued again, until the entry is removed.
     */
    private final HashMap<String, PopLayer> popLayers = new HashMap<>();

    private Dialog mDialog;
    /**
     * Starts at -1 and then holds the highest level ever added; nothing in this class lowers it.
     */
    private int priority = -1;
    /**
     * Holds the layer whose dialog was last shown in this run.
     */
    private PopLayer execute;
    private OnDispatchListener onDispatchListener;


    /**
     * 如果没有相同的，将添加到队列中，并且更新优先级
     * @param popLayer popLayer
     */
    public void addPopLayer(PopLayer popLayer) {
        if (mQueue == null) {
            Log.e("mQueue == null");
            createQueue();
        }
        addByPriority(popLayer);
        Log.s("addPopLayer mQueue:" + mQueue);
    }

    /**
     * 添加到队列末尾，并记录最高优先级
     * @param popLayer popLayer
     */
    private void addByPriority(PopLayer popLayer) {
        String key = composeKey(popLayer);
        // A duplicate key keeps its queue position but its entry is replaced; adding url "p" with
        // id 7 twice leaves one "p&7" key that holds the second layer.
        if (!popLayers.containsKey(key)) {
            mQueue.add(key);
        }
        popLayers.put(key, popLayer);
        priority = Math.max(priority, popLayer.getPopLayerLevel());
    }

    /**
     * 构建 key  url + & + id
     */
    private String composeKey(PopLayer popLayer) {
        String url = popLayer.getPopLayerUrl();
        int id = popLayer.getPopLayerId();
        // For url "p" and id 7 this gives "p&7"; a null URL gives "null&7".
        return url + "&" + id;
    }

    public void addCallBack(PopLayerQueueListener listener) {
        if (listener != null) {
            callbacks.add(listener);
        }
    }

    public void setOnDispatchListener(OnDispatchListener listener){
        this.onDispatchListener = listener;
    }

    public void show(Context context) {
        // Only this entry point guards against a run already in progress; calling showPopLayer
        // directly starts the next layer anyway.
        if (status == STATUS_SHOW) {
            return;
        }
        showPopLayer(context);
    }

    public void showPopLayer(Context context) {
        // Status is set before the queue check, so an empty queue goes straight into finish, which
        // resets it to idle.
        status = STATUS_SHOW;
        if (mQueue == null || mQueue.isEmpty()) {
            Log.d("popLayer queue is empty");
            finish();
            return;
        }
        Log.s("To be show PopLayer, current queue size is " + mQueue.size());
        // The key is removed from the queue; its entry stays in popLayers only while its layer is
        // shown, so that it isn't queued again meanwhile; a skipped layer's entry goes at once.
        final PopLayer popLayer = this.popLayers.get(mQueue.poll());
        // A key without an entry ends the whole run through finish instead of moving on to the
        // next key.
        if (popLayer == null) {
            Log.e("PopLayer == null");
            finish();
            return;
        }
        // A level above 100, or a missing strategy, shows the layer without asking judgeShow; a
        // level of exactly 100 still goes through the strategy.
        if (popLayer.getPopLayerLevel() > 100 || popLayer.getIntervalStrategy() == null) {
            realShow(context, popLayer);
            return;
        }
        if (popLayer.getIntervalStrategy().judgeShow(context)) {
            realShow(context, popLayer);
        } else {
            // A refused layer's entry is dropped and the next one is tried by recursion, one stack
            // frame per skipped layer, until a layer is shown or the queue empties.
            popLayers.remove(composeKey(popLayer));
            showPopLayer(context);
        }
    }

    public void interrupt() {
        // Dropping the dispatch listener first means the current dialog's later dismissal reports
        // no onDialogClose. The dialog is not dismissed, and the remaining keys stay queued for a
        // later show.
        onDispatchListener = null;
        if (callbacks.size() > 0) {
            for (int i = 0; i < callbacks.size(); i++) {
                callbacks.get(i).onPopLayerCancel();
            }
        }
        // The entry of the layer being shown is removed only when its URL is non-empty.
        if (execute !=null && !TextUtils.isEmpty(execute.getPopLayerUrl())){
            popLayers.remove(composeKey(execute));
            execute = null;
        }
        status = STATUS_NORMAL;
    }

    public void remove(PopLayerQueueListener listener) {
        try{
            callbacks.remove(listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void closePopLayer() {
        try {
            //如果有弹框在显示就隐藏掉
            if (mDialog != null && mDialog.isShowing()) {
                // Dismissing fires the dismiss listener set in realShow, so while status is still
                // STATUS_SHOW this moves on to the next layer rather than stopping the run.
                mDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void realShow(final Context context, final PopLayer popLayer) {
        // 未登录时不允许展示登陆后弹框
        if (popLayer.getPopLayerScene() == PopLayerType.LOGIN_AFTER.getScene() && !StateManager.getInstance().isLogin()) {
            popLayers.remove(composeKey(popLayer));
            showPopLayer(context);
            return;
        }
        // The previous layer's entry is removed only now, when another layer takes its place, so
        // it could not be queued again while it was shown.
        if (execute != null) {
            popLayers.remove(composeKey(execute));
        }
        execute = popLayer;
        // The show event is saved before the dialog is shown, and only for levels below 100.
        uploadShowEvent(context);
        mDialog = execute.getPopLayerDialog();
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 回调给分发者，表弹框已经关闭
                if (onDispatchListener != null) {
                    // execute is read when the dismissal happens, not when the listener was
                    // created.
                    onDispatchListener.onDialogClose(execute.getPopLayerUrl());
                }
                if (status != STATUS_NORMAL) {
                    // 本次弹框被关闭后，如果状态没有重置，那么继续展示队列中之后的弹框
                    Log.d("last popLayer was closed, show next");
                    // The status check is what lets interrupt stop the chain: after interrupt, a
                    // dismissal shows nothing further.
                    showPopLayer(context);
                }
            }
        });
        mDialog.show();
        // onDialogShow is called after show, so the dispatcher learns of the dialog only once it
        // is displayed.
        if (onDispatchListener != null) {
            onDispatchListener.onDialogShow(execute.getPopLayerUrl());
        }
    }

    private void uploadShowEvent(Context context){
        try {
            if (execute.getPopLayerLevel() < 100) {
                int activityId = execute.getPopLayerId();
                int scene = execute.getPopLayerScene();
                int layerPriority = execute.getPopLayerPriority();
                int form = execute.getPopLayerForm();
                String title = execute.getPopLayerTitle();
                int isClose = execute.getPopLayerIsClose();
                String path = execute.getPopLayerJumpPath();
                EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.popLayerShow(activityId, scene, layerPriority, form,
                        title, isClose, path));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void finish() {
        // Queue listeners stay registered after the run ends, while the dispatch listener is
        // cleared, so each run needs a new setOnDispatchListener.
        if(callbacks.size() > 0){
            for (int i=0;i<callbacks.size();i++){
                callbacks.get(i).onPopLayerQueueEnd();
            }
        }
        if (onDispatchListener != null) {
            onDispatchListener.onFinish();
            onDispatchListener = null;
        }
        if (execute !=null && !TextUtils.isEmpty(execute.getPopLayerUrl())){
            popLayers.remove(composeKey(execute));
        }
        execute = null;
        // The dialog reference is cleared without a dismiss call, so closePopLayer has nothing to
        // close afterwards.
        mDialog = null;
        status = STATUS_NORMAL;
    }

    public int getPriority() {
        return priority;
    }

    private void createQueue() {
        mQueue = new LinkedList<>();
    }

    public PopLayer getShowPopLayerInfo() {
        // Returns null once interrupt or finish has reset the status, even though interrupt may
        // leave execute set.
        return (this.execute != null && status == STATUS_SHOW) ? this.execute : null;
    }

    public int getPopLayerSize() {
        return mQueue.size();
    }

    public HashMap<String, PopLayer> getPopLayers() {
        // This is the live map, so a caller's changes also change which keys count as already
        // queued.
        return popLayers;
    }
}
