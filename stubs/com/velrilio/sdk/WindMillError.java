// Stand-in for the WindMill mediation SDK's error enum (outside SDK, not in this tree): the two
// errors TapFeedNativeAd reports, each carrying the message last set on it.
package com.velrilio.sdk;

public enum WindMillError {
    ERROR_AD_PLAY,
    ERROR_AD_ADAPTER_PLAY;

    private String message;

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
