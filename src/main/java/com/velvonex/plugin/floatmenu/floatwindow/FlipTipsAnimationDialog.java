package com.velvonex.plugin.floatmenu.floatwindow;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.sdk.mkt.R;

/**
 * Tells the player that flipping the phone hides the float icon. Confirm hides it (and, with
 * "不再提示" checked, saves NO_SHOW_FLIP_TIPS so later flips hide it without asking); cancel only
 * closes the dialog.
 */
public class FlipTipsAnimationDialog extends BaseDialog {

    private CheckBox mNoMore;
    private OnClickListener mOnClickListener;

    public FlipTipsAnimationDialog(Context context) {
        super(context, R.style.jh_base_dialog_style);
    }

    @Override
    public int getContentView() {
        return R.layout.xingchen_float_flip_tips_dialog;
    }

    @Override
    public void initVariable() {
        mNoMore = findViewById(R.id.xingchen_flip_tips_no_more);
    }

    @Override
    public void initListener() {
        findViewById(R.id.xingchen_flip_tips_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.xingchen_flip_tips_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNoMore.isChecked()) {
                    SharedPreferencesHelper.save("NO_SHOW_FLIP_TIPS", true);
                }
                if (mOnClickListener != null) {
                    mOnClickListener.onPositiveClick();
                }
                dismiss();
            }
        });
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onPositiveClick();
    }
}
