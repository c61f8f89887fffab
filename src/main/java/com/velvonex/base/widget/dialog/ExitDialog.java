/*
 * Presets a tips dialog asking whether to leave the game and maps its two buttons onto its own
 * listener. Confirm calls onConfirm, or with no listener finishes the activity and kills the
 * process. Cancel calls onCancel when a listener exists.
 */
package com.velvonex.base.widget.dialog;

import android.app.Activity;
import android.content.Context;

import com.velvonex.base.utils.Log;

/**
 * Asks the player whether to leave the game. Confirm tells the listener, or, with none, ends the
 * app; cancel only closes the dialog.
 */
public class ExitDialog extends CommonDialog {

    private OnClickListener mExitListener;

    public ExitDialog(Context context, OnClickListener onClickListener) {
        super(context);
        mExitListener = onClickListener;
        setContent("确定要退出游戏吗？").setNegativeBtnName("取消").setPositiveBtnName("退出");
        // Passing a CommonDialog.OnClickListener selects the parent's setter; the method below
        // takes the other listener type and only replaces mExitListener.
        setOnClickListener(new CommonDialog.OnClickListener() {
            @Override
            public void onPositiveClick() {
                // The listener is read at click time, so a listener given after construction still
                // takes effect.
                if (mExitListener != null) {
                    mExitListener.onConfirm();
                    return;
                }
                Log.d("ExitDialog confirm, end the app");
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                // The process is killed even when the context is not an activity.
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onNegativeClick() {
                if (mExitListener != null) {
                    mExitListener.onCancel();
                }
            }
        });
    }

    public ExitDialog setOnClickListener(OnClickListener onClickListener) {
        mExitListener = onClickListener;
        return this;
    }

    public interface OnClickListener {
        void onConfirm();

        void onCancel();
    }
}
