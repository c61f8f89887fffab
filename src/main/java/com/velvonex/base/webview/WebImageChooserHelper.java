package com.velvonex.base.webview;

import android.app.Activity;
import android.content.Intent;

import com.velvonex.base.utils.Log;

/**
 * Holds the game activity for the pages that pick an image, and hears the activity's results.
 * No page asks for a file yet, so the results are only logged.
 */
public class WebImageChooserHelper {

    private static final WebImageChooserHelper INSTANCE = new WebImageChooserHelper();
    private Activity mActivity;

    private WebImageChooserHelper() {
    }

    public static WebImageChooserHelper getInstance() {
        return INSTANCE;
    }

    public void bind(Activity activity) {
        mActivity = activity;
    }

    public void unBind() {
        mActivity = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("WebImageChooserHelper onActivityResult " + requestCode + ", " + resultCode + " on " + mActivity);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("WebImageChooserHelper onRequestPermissionsResult " + requestCode + " on " + mActivity);
    }
}
