// Stand-in for TapAd's feed render options (outside SDK, not in this tree): the express view's
// size in pixels (0 or less: the view's own size) and the video options.
package com.tapsdk.tapad.feed;

public class FeedOption {
    private final int expressWidth;
    private final int expressHeight;
    private final VideoOption videoOption;

    private FeedOption(Builder builder) {
        expressWidth = builder.expressWidth;
        expressHeight = builder.expressHeight;
        videoOption = builder.videoOption;
    }

    public int getExpressWidth() {
        return expressWidth;
    }

    public int getExpressHeight() {
        return expressHeight;
    }

    public VideoOption getVideoOption() {
        return videoOption;
    }

    public static class Builder {
        private int expressWidth;
        private int expressHeight;
        private VideoOption videoOption;

        public Builder expressWidth(int expressWidth) {
            this.expressWidth = expressWidth;
            return this;
        }

        public Builder expressHeight(int expressHeight) {
            this.expressHeight = expressHeight;
            return this;
        }

        public Builder videoOption(VideoOption videoOption) {
            this.videoOption = videoOption;
            return this;
        }

        public FeedOption build() {
            return new FeedOption(this);
        }
    }
}
