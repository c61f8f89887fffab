/*
 * Adapts a list of message JSON objects to list rows showing each one's title and the date part of
 * its creation time. Rows are recycled through a ViewHolder kept in the view tag, and the item id
 * is simply the position.
 */
package com.velvonex.plugin.floatmenu.submenu.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

import java.util.List;

import org.json.JSONObject;

public class MsgAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; getCount and getItem read it directly.
     */
    private final List<JSONObject> mMsgList;
    private final Context mContext;

    public MsgAdapter(Context context, List<JSONObject> msgList) {
        this.mContext = context;
        this.mMsgList = msgList;
    }

    @Override
    public int getCount() {
        return mMsgList.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return mMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View currentView = null;
        // A new row is inflated only when there is no view to recycle; a recycled row carries its
        // holder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            currentView = LayoutInflater.from(mContext).inflate(R.layout.xingchen_float_msg_listview_item, null);

            holder.tvMsgTitle = currentView.findViewById(R.id.tv_msg_title);
            holder.tvMsgTime = currentView.findViewById(R.id.tv_msg_time);

            currentView.setTag(holder);
        } else {
            currentView = convertView;
            holder = (ViewHolder) currentView.getTag();
        }

        // optString gives an empty string for a missing key, so a message without a title shows a
        // blank title.
        holder.tvMsgTitle.setText(mMsgList.get(position).optString("title"));
        // Example: a created_at of "day time" shows as "day"; a value with no space shows whole.
        String create_time = mMsgList.get(position).optString("created_at");
        // An empty time clears the row's time, which a recycled row may still show.
        if (!create_time.isEmpty()) {
            //只显示空格前的日期部分
            holder.tvMsgTime.setText(create_time.split(" ")[0]);
        } else {
            holder.tvMsgTime.setText("");
        }
        return currentView;
    }

    static class ViewHolder {
        TextView tvMsgTitle;
        TextView tvMsgTime;
    }
}
