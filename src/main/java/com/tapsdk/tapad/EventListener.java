package com.tapsdk.tapad;

/**
 * The listener interface for receiving state events.
 */
public interface EventListener {

    /**
     * Invoked when an event occurs.
     *
     * @param stateEvent the state event
     */
    void onEvent(StateTracker.Event stateEvent);

    /**
     * Reset.
     */
    void reset();
}
