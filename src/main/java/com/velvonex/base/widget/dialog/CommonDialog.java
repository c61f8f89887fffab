/*
 * Builds a tips dialog entirely in code. The setters only store values and return the dialog for
 * chaining. initView, run once from BaseDialog.onCreate, reads those values to lay out an optional
 * title, the text and a row of buttons. Values must therefore be set before the dialog is first
 * shown; setter calls made later do not change the built views. Each button closes the dialog and
 * then reports to the listener, if one is set.
 */
package com.velvonex.base.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.ResourceUtils;

/**
 * A tips dialog: a title, a text (plain or HTML) and one or two buttons. Either button closes it,
 * then tells the listener, if any.
 */
public class CommonDialog extends BaseDialog {

    private String mTitle;
    private CharSequence mContent;
    private boolean mSingleButton;
    private String mNegativeBtnName;
    private String mPositiveBtnName;
    /**
     * Read when a button is clicked, not when the views are built, so it may be set or replaced
     * after the dialog is shown.
     */
    private OnClickListener mOnClickListener;

    public CommonDialog(Context context) {
        super(context, ResourceUtils.getStyleId("jh_base_dialog_style"));
    }

    public CommonDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public CommonDialog setContent(CharSequence content) {
        mContent = content;
        return this;
    }

    public CommonDialog setSingleButton(boolean singleButton) {
        mSingleButton = singleButton;
        return this;
    }

    public CommonDialog setNegativeBtnName(String negativeBtnName) {
        mNegativeBtnName = negativeBtnName;
        return this;
    }

    public CommonDialog setPositiveBtnName(String positiveBtnName) {
        mPositiveBtnName = positiveBtnName;
        return this;
    }

    public CommonDialog setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }

    @Override
    public int getContentView() {
        // Zero tells BaseDialog to set no layout resource, since initView sets the content view
        // itself.
        return 0;
    }

    @Override
    public void initVariable() {
    }

    @Override
    public void initView() {
        int padding = DensityUtil.dip2px(16);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth(DensityUtil.dip2px(280));
        root.setPadding(padding, padding, padding, padding);
        // A null or empty title adds no title view, leaving the text as the first child.
        if (!TextUtils.isEmpty(mTitle)) {
            TextView title = new TextView(mContext);
            title.setText(mTitle);
            title.setTextColor(Color.BLACK);
            title.setTextSize(17);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setGravity(Gravity.CENTER);
            root.addView(title);
        }
        TextView content = new TextView(mContext);
        // A null text shows as empty; a spanned HTML text keeps its styling.
        content.setText(mContent);
        content.setTextColor(Color.DKGRAY);
        content.setTextSize(15);
        content.setPadding(0, padding, 0, padding);
        // Links in an HTML text can be followed.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        root.addView(content);
        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // With a single button the cancel button is left out, and the confirm button, weighted
        // alone, fills the row.
        if (!mSingleButton) {
            // A null or empty name falls back to the built-in label.
            buttons.addView(newButton(TextUtils.isEmpty(mNegativeBtnName) ? "取消" : mNegativeBtnName,
                    Color.LTGRAY, Color.BLACK, false));
        }
        buttons.addView(newButton(TextUtils.isEmpty(mPositiveBtnName) ? "确定" : mPositiveBtnName,
                Color.rgb(255, 120, 0), Color.WHITE, true));
        root.addView(buttons);
        setContentView(root);
    }

    private Button newButton(String name, int background, int textColor, final boolean positive) {
        Button button = new Button(mContext);
        button.setText(name);
        button.setBackgroundColor(background);
        button.setTextColor(textColor);
        // Width 0 with weight 1 shares the row equally: two buttons each take half the width minus
        // their 4 dp side margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DensityUtil.dip2px(40), 1);
        params.setMargins(DensityUtil.dip2px(4), 0, DensityUtil.dip2px(4), 0);
        button.setLayoutParams(params);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes on either button, even when no listener is set.
                dismiss();
                if (mOnClickListener == null) {
                    return;
                }
                if (positive) {
                    mOnClickListener.onPositiveClick();
                } else {
                    mOnClickListener.onNegativeClick();
                }
            }
        });
        return button;
    }

    public interface OnClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
