/*
 * Shows the app's dialogs on an Activity. The exit dialog appears only after RequestPopLayerHelper
 * answers its EXIT request with false, and it is reused for the same context. Common and HTML
 * dialogs are built fresh on each call and shown at once. Every path first checks isActivityValid,
 * so nothing is shown on a finishing or destroyed Activity.
 */
package com.velvonex.base.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;

import com.velvonex.base.widget.poplayer.PopLayerType;
import com.velvonex.base.widget.poplayer.RequestPopLayerHelper;

/**
 * Lazy singleton that keeps the exit dialog of the context that asked last and the latest common
 * and HTML dialogs; getInstance has no locking.
 */
public class DialogUtils {

    private CommonDialog mCommonDialog;
    private CommonDialog mHtmlCommonDialog;
    private ExitDialog mExitDialog;
    private static DialogUtils dialogUtils;

    private DialogUtils() {
    }

    public static DialogUtils getInstance() {
        if (dialogUtils == null) {
            dialogUtils = new DialogUtils();
        }
        return dialogUtils;
    }


    public void showExitDialog(Context context) {
        showExitDialog(context, null);
    }

    public void showExitDialog(final Context context, final ExitDialog.OnClickListener onClickListener) {
        RequestPopLayerHelper helper = new RequestPopLayerHelper();
        // The exit dialog waits for this asynchronous answer; when onResult reports true, nothing
        // is shown by this call.
        helper.request(context, PopLayerType.EXIT, "", new RequestPopLayerHelper.CallBack() {
            @Override
            public void onResult(boolean isShow) {
                try {
                    if (!isShow && isActivityValid(context)) {
                        // Reuse depends on the ExitDialog's mContext being the very same object,
                        // so a recreated Activity gets a new dialog.
                        if (mExitDialog == null || mExitDialog.mContext != context) {
                            // The exit dialog is reused while the same context asks; another
                            // context gets a new one, bound to its own window.
                            mExitDialog = new ExitDialog(context, null);
                        }
                        // The listener is set on every call, so a reused dialog carries this
                        // call's listener, which is null from the one-argument overload.
                        mExitDialog.setOnClickListener(onClickListener);
                        mExitDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private boolean isActivityValid(Context context) {
        // The context must be an Activity; any other non-null Context fails the cast, which
        // showDialog and showHtmlTipsDialog do not catch.
        return !(context == null || ((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    public void showSingleTipsDialog(Context activity, String title, String content, String positiveBtnName,
                                     CommonDialog.OnClickListener clickListener) {
        // A single-button dialog passes an empty negative button name.
        showDialog(activity, title, content, true, "", positiveBtnName, clickListener);
    }

    public void showTipsDialog(Context activity, String title, String content, String negativeBtnName, String positiveBtnName,
                               CommonDialog.OnClickListener clickListener) {
        showDialog(activity, title, content, false, negativeBtnName, positiveBtnName, clickListener);
    }

    public void showDialog(Context activity, String title, String content, boolean isSingle, String negativeBtnName,
                           String positiveBtnName, CommonDialog.OnClickListener clickListener) {
        // The earlier dialog is only dropped from the field, not dismissed, so a dialog that is
        // still open stays on screen.
        if (mCommonDialog != null) {
            // 如果有正在显示的弹框
            mCommonDialog = null;
        }
        // When the Activity is not valid, mCommonDialog stays null after the line above.
        if (!isActivityValid(activity)) return;
        mCommonDialog = new CommonDialog(activity);
        mCommonDialog.setTitle(title)
                .setContent(content)
                .setSingleButton(isSingle)
                .setNegativeBtnName(negativeBtnName)
                .setPositiveBtnName(positiveBtnName)
                .setOnClickListener(clickListener)
                .show();
    }

    public void showHtmlTipsDialog(Context activity, String title, Spanned content, String negativeBtnName, String positiveBtnName,
                                   CommonDialog.OnClickListener clickListener) {
        if (mHtmlCommonDialog != null) {
            // 如果有正在显示的弹框
            mHtmlCommonDialog = null;
        }
        if (!isActivityValid(activity)) return;

        // The HTML variant uses its own field and takes Spanned content, so it never replaces the
        // plain dialog held in mCommonDialog.
        mHtmlCommonDialog = new CommonDialog(activity);
        mHtmlCommonDialog.setTitle(title)
                .setContent(content)
                .setSingleButton(false)
                .setNegativeBtnName(negativeBtnName)
                .setPositiveBtnName(positiveBtnName)
                .setOnClickListener(clickListener)
                .show();
    }
}
