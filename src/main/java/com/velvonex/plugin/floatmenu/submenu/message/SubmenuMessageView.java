/*
 * Hosts the message submenu in one container that swaps between a reused message list and a fresh
 * detail view for each tapped message; back from a detail returns to the list. show ignores its
 * URL argument. The list is built from the data held at the first show, so setMsgData must come
 * before it.
 */
package com.velvonex.plugin.floatmenu.submenu.message;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;

public class SubmenuMessageView extends SubmenuContentView {

    private RelativeLayout contentView;
    private MsgListView msgListView;
    private JSONObject mMsgData;

    public SubmenuMessageView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        contentView = (RelativeLayout) View.inflate(mContext, R.layout.xingchen_float_msg_container, null);
    }

    @Override
    public void show(String url) {

        showMessageList();
    }

    @Override
    public View getView() {
        return contentView;
    }

    public void setMsgData(JSONObject json) {
        mMsgData = json;
    }


    private void showMessageList() {
        if (msgListView == null) {
            msgListView = new MsgListView(mContext, mMsgData);
            msgListView.setOnItemClickListener(new MsgListView.OnItemClickListener() {
                @Override
                public void onItemClick(JSONObject msgContent) {
                    showMessageDetail(msgContent);
                }
            });
        }

        // Clearing first leaves only one panel in the container; re-adding the list attaches it
        // again, so it rebinds from its data.
        contentView.removeAllViews();
        contentView.addView(msgListView);
    }

    private void showMessageDetail(JSONObject msgContent) {
        // A new detail view for each tap, dropped when the list replaces it.
        MsgDetailView detailView = new MsgDetailView(mContext, msgContent);
        detailView.setOnActionListener(new MsgDetailView.OnActionListener() {
            @Override
            public void onBack() {
                showMessageList();
            }
        });
        contentView.removeAllViews();
        contentView.addView(detailView);
    }
}
