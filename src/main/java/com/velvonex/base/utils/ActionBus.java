package com.velvonex.base.utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Named queues of steps that run one after another: each step calls next when it is done.
 */
public class ActionBus {

    public interface OnActionCallBack {
        void onEvent();
    }

    private static final ActionBus INSTANCE = new ActionBus();
    /**
     * Guarded by this. A queue is created on demand by add, or replaced by init.
     */
    private final Map<String, LinkedList<OnActionCallBack>> mQueues = new HashMap<>();

    private ActionBus() {
    }

    public static ActionBus getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the named queue afresh, dropping the steps that did not run.
     */
    public synchronized void init(String name) {
        mQueues.put(name, new LinkedList<OnActionCallBack>());
    }

    public synchronized void add(String name, OnActionCallBack callBack) {
        LinkedList<OnActionCallBack> queue = mQueues.get(name);
        if (queue == null) {
            queue = new LinkedList<>();
            mQueues.put(name, queue);
        }
        queue.add(callBack);
    }

    /**
     * Takes the first waiting step of the named queue and runs it; nothing if none waits.
     */
    public void next(String name) {
        // Each call runs at most one step. A step that never calls next stalls the rest of its
        // queue.
        OnActionCallBack callBack;
        synchronized (this) {
            LinkedList<OnActionCallBack> queue = mQueues.get(name);
            // An unknown name gives null, the same as an empty queue.
            callBack = queue == null ? null : queue.poll();
        }
        if (callBack != null) {
            // Runs outside the lock, so a slow step does not block add or next on other threads.
            callBack.onEvent();
        }
    }
}
