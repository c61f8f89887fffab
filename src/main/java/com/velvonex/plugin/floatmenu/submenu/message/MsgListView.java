/*
 * Shows the message list, or an empty-state image and text when there are no messages. The data
 * object's content array is copied into a list of objects for MsgAdapter, and a tapped row's
 * object is handed to the OnItemClickListener. Views are found, filled and wired when the view is
 * attached, as the base class arranges, so the adapter is rebuilt from the same data on each
 * attach.
 */
package com.velvonex.plugin.floatmenu.submenu.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgListView extends BaseRelativeLayout implements AdapterView.OnItemClickListener {

    private ListView mLvMsg;
    private View mDivide;
    private ImageView mIvEmpty;
    private TextView mTvEmpty;

    private OnItemClickListener onItemClickListener;
    /**
     * Set once at construction; initView reads it on each attach.
     */
    private JSONObject mMsgData;

    public MsgListView(Context context, JSONObject msgData) {
        super(context);
        this.mMsgData = msgData;
    }

    @Override
    public void initVariable() {
        mLvMsg = findViewById(R.id.lv_msg);
        mDivide = findViewById(R.id.v_divide);
        mIvEmpty = findViewById(R.id.iv_empty);
        mTvEmpty = findViewById(R.id.tv_empty);
    }

    @Override
    public void initListener() {
        mLvMsg.setOnItemClickListener(this);
    }

    @Override
    public void initView() {
        // Data without a "content" array shows the empty state, as an empty array does.
        if (mMsgData != null && mMsgData.optJSONArray("content") != null && mMsgData.optJSONArray("content").length() > 0) {
            setContentView(mMsgData.optJSONArray("content"));
        } else {
            setEmptyView();
        }
    }

    private void setContentView(JSONArray msgList) {
        // Toggles the same four views as setEmptyView, each the opposite way.
        mLvMsg.setVisibility(View.VISIBLE);
        mDivide.setVisibility(View.VISIBLE);
        mIvEmpty.setVisibility(View.GONE);
        mTvEmpty.setVisibility(View.GONE);

        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < msgList.length(); i++) {
            // optJSONObject gives null for an entry that is not an object, and such a null is
            // added as is.
            list.add(msgList.optJSONObject(i));
        }
        MsgAdapter adapter = new MsgAdapter(this.mContext, list);
        mLvMsg.setAdapter(adapter);
    }

    private void setEmptyView() {
        mLvMsg.setVisibility(View.GONE);
        mDivide.setVisibility(View.GONE);
        mIvEmpty.setVisibility(View.VISIBLE);
        mTvEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.xingchen_float_msg_view, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter, so it is the same object MsgAdapter shows at that
        // position.
        JSONObject item = (JSONObject) parent.getAdapter().getItem(position);
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(item);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(JSONObject msgContent);
    }
}
