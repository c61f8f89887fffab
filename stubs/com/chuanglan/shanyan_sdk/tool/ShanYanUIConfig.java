/*
 * Stand-in for the one-key login SDK's auth page look (com.chuanglan.shanyan_sdk.tool), which no
 * registry serves. This stand-in draws no auth page, so the Builder takes the setters that
 * OneKeyLoginAction calls, spelled as it calls them, and keeps only the custom views with their
 * click callbacks, which OneKeyLoginManager hands to a test.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShanYanUIConfig {

    private final Map<View, ShanYanCustomInterface> customViews;

    private ShanYanUIConfig(Map<View, ShanYanCustomInterface> customViews) {
        this.customViews = customViews;
    }

    /** The custom views added to the auth page, in the order they were added. */
    public List<View> getCustomViews() {
        return new ArrayList<>(customViews.keySet());
    }

    public ShanYanCustomInterface getCustomInterface(View view) {
        return customViews.get(view);
    }

    public static class Builder {

        private final Map<View, ShanYanCustomInterface> customViews = new LinkedHashMap<>();

        /** Adds a view to the auth page; a click on it calls the callback. */
        public Builder setRelativeCustomView(View view, boolean finishAuthPage, int left, int top,
                                             int right, int bottom, ShanYanCustomInterface callback) {
            // The finishAuthPage flag and the four offsets are dropped here. In the SDK,
            // finishAuthPage closes the auth page after the view is clicked. In this stub, a click
            // through OneKeyLoginManager.clickCustomView leaves the page open, and each view keeps
            // no position.
            customViews.put(view, callback);
            return this;
        }

        public Builder setDialogTheme(boolean dialog, int width, int height, int offsetX,
                                      int offsetY, boolean bottom) {
            return this;
        }

        public Builder setCheckBoxWH(int width, int height) {
            return this;
        }

        public Builder setcheckBoxOffsetXY(int x, int y) {
            return this;
        }

        public Builder setPrivacyText(String before, String between, String and, String after1,
                                      String after2) {
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return this;
        }

        public Builder setPrivacyCustomToastText(String text) {
            return this;
        }

        public Builder setAuthBGImgPath(Drawable drawable) {
            return this;
        }

        public Builder setLogBtnImgPath(Drawable drawable) {
            return this;
        }

        public Builder setLogoImgPath(Drawable drawable) {
            return this;
        }

        public Builder setAuthNavHidden(boolean value) {
            return this;
        }

        public Builder setNavReturnImgHidden(boolean value) {
            return this;
        }

        public Builder setPrivacyOffsetGravityLeft(boolean value) {
            return this;
        }

        public Builder setPrivacyGravityHorizontalCenter(boolean value) {
            return this;
        }

        public Builder setPrivacySmhHidden(boolean value) {
            return this;
        }

        public Builder setPrivacyState(boolean value) {
            return this;
        }

        public Builder setTextSizeIsdp(boolean value) {
            return this;
        }

        public Builder setBackPressedAvailable(boolean value) {
            return this;
        }

        public Builder setLogoHidden(boolean value) {
            return this;
        }

        public Builder setNumberSize(int value) {
            return this;
        }

        public Builder setSloganOffsetY(int value) {
            return this;
        }

        public Builder setSloganTextSize(int value) {
            return this;
        }

        public Builder setSloganTextColor(int value) {
            return this;
        }

        public Builder setLogBtnWidth(int value) {
            return this;
        }

        public Builder setLogBtnHeight(int value) {
            return this;
        }

        public Builder setLogBtnTextSize(int value) {
            return this;
        }

        public Builder setLogBtnTextColor(int value) {
            return this;
        }

        public Builder setLogBtnOffsetY(int value) {
            return this;
        }

        public Builder setPrivacyOffsetX(int value) {
            return this;
        }

        public Builder setPrivacyTextSize(int value) {
            return this;
        }

        public Builder setPrivacyNavTextColor(int value) {
            return this;
        }

        public Builder setLogoWidth(int value) {
            return this;
        }

        public Builder setLogoHeight(int value) {
            return this;
        }

        public Builder setLogoOffsetY(int value) {
            return this;
        }

        public Builder setNumFieldOffsetY(int value) {
            return this;
        }

        public Builder setPrivacyOffsetBottomY(int value) {
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(customViews);
        }
    }
}
