// Stand-in for the TapAd SDK's experiment variable of the global configuration.
package com.tapsdk.tapad;

public final class ExperimentVariable {

    public final String name;
    public final String value;

    public ExperimentVariable(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
