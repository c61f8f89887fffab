// Stand-in for TapAd's compliance info of an app ad (outside SDK, not in this tree).
package com.tapsdk.tapad;

public class ComplianceInfo {
    private final String appName;

    public ComplianceInfo(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }
}
