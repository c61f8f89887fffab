// Stand-in for TapAd's feed video options (outside SDK, not in this tree).
package com.tapsdk.tapad.feed;

public class VideoOption {

    public enum AutoPlayPolicy {
        ALWAYS,
        WIFI
    }

    private final AutoPlayPolicy autoPlayPolicy;

    private VideoOption(AutoPlayPolicy autoPlayPolicy) {
        this.autoPlayPolicy = autoPlayPolicy;
    }

    public AutoPlayPolicy getAutoPlayPolicy() {
        return autoPlayPolicy;
    }

    public static class Builder {
        private AutoPlayPolicy autoPlayPolicy = AutoPlayPolicy.ALWAYS;

        public Builder autoPlayPolicy(AutoPlayPolicy autoPlayPolicy) {
            this.autoPlayPolicy = autoPlayPolicy;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(autoPlayPolicy);
        }
    }
}
