/*
 * Shows one message in full: its title, the date part of its creation time with an icon beside it,
 * and its content rendered from HTML. The message object is kept from the constructor and bound in
 * initView, which the base class calls on attach. A click on the back control goes to the
 * OnActionListener, which decides what to show next.
 */
package com.velvonex.plugin.floatmenu.submenu.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;

public class MsgDetailView extends BaseRelativeLayout {

    private ImageView mIvClose;
    private TextView mTvMsgTitle;
    private TextView mTvMsgTime;
    private TextView mTvMsgContent;

    private OnActionListener onActionListener;
    private final JSONObject mMsgContent;

    public MsgDetailView(Context context, JSONObject msgContent) {
        super(context);
        mMsgContent = msgContent;
    }

    @Override
    public void initVariable() {
        mIvClose = findViewById(R.id.xingchen_back);

        mTvMsgTitle = findViewById(R.id.tv_msg_title);
        mTvMsgTime = findViewById(R.id.tv_msg_time);
        mTvMsgContent = findViewById(R.id.tv_msg_content);
    }

    @Override
    public void initListener() {
        mIvClose.setOnClickListener(this);
    }

    @Override
    public void initView() {
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.xingchen_float_msg_time_icon);
        // The drawable gets fixed 30 by 30 pixel bounds, because setCompoundDrawables draws a
        // drawable at its own bounds.
        drawable.setBounds(0, 0, 30, 30);
        mTvMsgTime.setCompoundDrawables(drawable, null, null, null);
        //设置数据
        mTvMsgTitle.setText(mMsgContent.optString("title"));
        String create_time = mMsgContent.optString("created_at");
        // With no created_at, the time view keeps whatever text the layout gives it.
        if (!create_time.isEmpty()) {
            //只显示空格前的日期部分
            mTvMsgTime.setText(create_time.split(" ")[0]);
        }
        //内容按 HTML 显示
        mTvMsgContent.setText(Html.fromHtml(mMsgContent.optString("content")));
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.xingchen_float_msg_detail_view, this);
    }

    @Override
    public void onClick(View v) {
        // Only the back control is acted on; the root's own self-registered click also lands here
        // and is ignored.
        if (v.getId() == R.id.xingchen_back) {
            if (onActionListener != null) {
                onActionListener.onBack();
            }
        }
    }

    public void setOnActionListener(OnActionListener action) {
        this.onActionListener = action;
    }

    public interface OnActionListener {
        void onBack();
    }
}
