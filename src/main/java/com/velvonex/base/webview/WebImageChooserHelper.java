package com.velvonex.base.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.velvonex.base.utils.Log;

/**
 * Picks an image for a web page's file input (BaseWebChromeClient hands it the page's callback):
 * from the game activity that Project binds, it opens the system image picker for a result, first
 * asking for the permission to read images when it is missing. Project hands it the activity's
 * results and permission answers; the page gets the picked image, or null when the picker is
 * cancelled or the permission refused.
 */
public class WebImageChooserHelper {

    /**
     * Separate codes tell the picker's result apart from the permission answer, since Project
     * forwards both.
     */
    private static final int REQUEST_CODE_PICK = 0x5a2;
    private static final int REQUEST_CODE_PERMISSION = 0x5a3;
    /** The permission to read images of an app that targets below Android 13, as this one does. */
    private static final String PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final WebImageChooserHelper INSTANCE = new WebImageChooserHelper();
    /**
     * Held until unBind, so unBind must be called when the activity ends.
     */
    private Activity mActivity;
    /**
     * At most one page request waits at a time.
     */
    private ValueCallback<Uri[]> mCallback;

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

    /**
     * Takes a page's file request; false, keeping nothing, when no activity is bound. A request
     * still waiting for its answer gets null.
     */
    public boolean choose(ValueCallback<Uri[]> callback) {
        if (mActivity == null) {
            return false;
        }
        // A page whose callback is never answered cannot open a chooser again, so the older
        // callback is released before it is replaced.
        answer(null);
        mCallback = callback;
        if (mActivity.checkSelfPermission(PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            pick();
        } else {
            Log.d("WebImageChooserHelper requestPermissions " + PERMISSION);
            // The answer arrives in onRequestPermissionsResult; the callback waits in mCallback
            // until then.
            mActivity.requestPermissions(new String[]{PERMISSION}, REQUEST_CODE_PERMISSION);
        }
        return true;
    }

    private void pick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // OPENABLE limits the picker to items that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        mActivity.startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    private void answer(Uri uri) {
        ValueCallback<Uri[]> callback = mCallback;
        // Cleared before the call, so each callback is answered at most once, even if it starts a
        // new request.
        mCallback = null;
        if (callback != null) {
            // Null, not an empty array, tells the page that nothing was chosen.
            callback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("WebImageChooserHelper onActivityResult " + requestCode + ", " + resultCode + " on " + mActivity);
        if (requestCode == REQUEST_CODE_PICK) {
            // A cancel, or a result without an intent, answers null.
            answer(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("WebImageChooserHelper onRequestPermissionsResult " + requestCode + " on " + mActivity);
        // Ignores other request codes, and answers that arrive after the request was already
        // answered.
        if (requestCode != REQUEST_CODE_PERMISSION || mCallback == null) {
            return;
        }
        // An empty result array, which means an interrupted request, counts as refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pick();
        } else {
            answer(null);
        }
    }
}
