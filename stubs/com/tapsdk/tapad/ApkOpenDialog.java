// Stand-in for the TapAd SDK's "open the app" reminder dialog: its close listener.
package com.tapsdk.tapad;

public final class ApkOpenDialog {

    public interface OnCloseListener {
        void onCloseClicked();
    }
}
