/*
 * Process-wide publish/subscribe registry that maps an event's exact class to a set of listeners.
 * register and unregister change the map while holding a lock on it. post copies the matching set
 * under the same lock, then hands each listener call to ThreadPoolUtil.runOnUiThread, so delivery
 * happens outside the lock and registration changes do not affect a post already in progress.
 * Exceptions raised during registration or hand-off are printed, not thrown.
 */
package com.velvonex.base.event;

import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ThreadPoolUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GlobalEventManager {
    private static final GlobalEventManager instance = new GlobalEventManager();
    private final Map<Class<?>, Set<EventListener>> listeners;

    private GlobalEventManager() {
        this.listeners = new HashMap<>();
    }

    public static GlobalEventManager getInstance() {
        return instance;
    }

    /**
     * Keyed by the exact class passed here. The HashSet ignores a second registration of the same
     * listener, and a null listener throws at getClass, which the catch below prints.
     */
    public void register(Class<?> eventType, EventListener listener) {
        synchronized (listeners) {
            try {
                Set<EventListener> listeners = this.listeners.get(eventType);
                if (listeners == null) {
                    listeners = new HashSet<>();
                    this.listeners.put(eventType, listeners);
                }
                Log.d("GlobalEventManager register:" + listener.getClass().getName());
                listeners.add(listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void unregister(Class<?> eventType, EventListener listener) {
        synchronized (listeners) {
            try {
                Log.d("GlobalEventManager unregister:" + listener.getClass().getName());
                Set<EventListener> listeners = this.listeners.get(eventType);
                if (listeners != null) {
                    listeners.remove(listener);
                    // Drops the empty set so the map only holds classes that still have listeners.
                    if (listeners.isEmpty()) {
                        this.listeners.remove(eventType);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void post(final Object event) {
        if (event == null) return;
        try {
            Set<EventListener> listeners;
            // Lookup uses the runtime class only, so a subclass event does not reach listeners
            // registered for its superclass.
            Class<?> eventType = event.getClass();
            synchronized (this.listeners) {
                Set<EventListener> originalListeners = this.listeners.get(eventType);
                listeners = originalListeners != null ? new HashSet<>(originalListeners) : new HashSet<>();
            }
            for (EventListener listener : listeners) {
                Log.d("GlobalEventManager post:" + listener.getClass().getName());
                ThreadPoolUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onEvent(event);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface EventListener {
        void onEvent(Object event);
    }
}
