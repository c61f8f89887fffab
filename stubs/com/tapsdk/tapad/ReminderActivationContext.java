// Stand-in for the TapAd SDK's state of a reminder ("open the app") dialog: queued actions and the
// macros of its monitor URLs.
package com.tapsdk.tapad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ReminderActivationContext {

    public final List<Runnable> pendingActions = new ArrayList<>();
    public final HashMap<String, String> macros = new HashMap<>();
}
