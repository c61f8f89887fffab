// Stand-in for the TapAd SDK's list of allowed network hosts.
package com.tapsdk.tapad;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NetHostWhitelist {

    public static final List<String> hosts = new CopyOnWriteArrayList<>();
}
