/*
 * Keeps at most one spinner dialog in a static field: a new show first removes the old one, and
 * both show and dismiss clear the field when the dialog is gone, so repeated dismiss calls do
 * nothing.
 */
package com.velvonex.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * One loading spinner at a time over the current screen.
 */
public class LoadingDialog {

    private static Dialog mDialog;

    private LoadingDialog() {
    }

    public static void showLoadingDialog(Context context) {
        // Dismissing first means a second show replaces the spinner instead of stacking a new one
        // over it.
        dismissLoadingDialog();
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        mDialog.setContentView(new ProgressBar(context));
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Back presses and outside taps leave it up; only dismissLoadingDialog removes it.
        mDialog.setCancelable(false);
        try {
            // show can throw, for example when the context's activity is no longer running; the
            // field is then cleared so dismiss won't touch a dialog that never appeared.
            mDialog.show();
        } catch (Exception e) {
            Log.e("showLoadingDialog fail: " + e.getMessage());
            mDialog = null;
        }
    }

    public static void dismissLoadingDialog() {
        if (mDialog != null) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
                Log.e("dismissLoadingDialog fail: " + e.getMessage());
            }
            // Cleared even when dismiss failed, so the next call starts clean.
            mDialog = null;
        }
    }
}
