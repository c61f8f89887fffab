// Stand-in for the TapAd SDK's event reporter. There is no ad server here: it records each event.
package com.tapsdk.tapad;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventReporter {

    private static final EventReporter INSTANCE = new EventReporter();
    public final List<List<Object>> sent = new CopyOnWriteArrayList<>();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void report(String event, Map<String, Object> data) {
        sent.add(Arrays.asList(event, data));
    }
}
