// Stand-in for the TapAd SDK's navigation hook: a handler the host may set, none by default.
package com.tapsdk.tapad;

import android.content.Context;

import java.util.HashMap;

public final class AdNavigator {

    public interface NavigationHandler {
        void handleNavigationIfEligible(Context context, HashMap<String, Object> navContext);
    }

    public static volatile NavigationHandler navigationHandler;
}
