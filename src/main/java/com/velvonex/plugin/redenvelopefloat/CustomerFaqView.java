/*
 * Builds a help panel that lists three fixed question-and-answer entries. The constructor inflates
 * the panel layout, then initView fills a list of FAQItem objects and hands it to FAQAdapter. The
 * adapter gives one row per entry and reuses row views through a ViewHolder stored in each row's
 * tag.
 */
package com.velvonex.plugin.redenvelopefloat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

public class CustomerFaqView extends RelativeLayout {

    public CustomerFaqView(Context context) {
        super(context);
        // Passing this as the root attaches the inflated children directly, so initView can find
        // the list view by id; the inflate must run first.
        LayoutInflater.from(getContext()).inflate(R.layout.xingchen_customer_faq_view, this);
        initView();
    }

    private void initView() {
        ListView faqListView = findViewById(R.id.xingchen_faq_list_view);
        // The entries are hard-coded in a set order, and that order is the order shown in the
        // list.
        List<FAQItem> faqItems = new ArrayList<>();
        FAQItem item1 = new FAQItem();
        item1.title = "如何绑定手机号";
        item1.content = "在个人中心可以看到手机绑定状态，如果提示未绑定，请及时绑定手机号，绑定过程需要手机接受验证码信息。";
        faqItems.add(item1);
        FAQItem item2 = new FAQItem();
        item2.title = "如何修改绑定手机号";
        item2.content = "在个人中心可以看到手机绑定状态，如果原手机号可用，可以换绑手机号，换绑过程需要原手机号接受验证信息。请注意换绑的新手机号必须未绑定过其他游戏账号，否则换绑失败。";
        faqItems.add(item2);
        FAQItem item3 = new FAQItem();
        item3.title = "如何修改/重置密码";
        item3.content = "在个人中心可以通过验证旧的登录密码来修改密码。如果旧密码忘记可以通过绑定手机号重置密码，重置过程需要绑定的手机号接受验证信息。";
        faqItems.add(item3);
        faqListView.setAdapter(new FAQAdapter(getContext(), faqItems));
    }

    /**
     * A plain holder with a title and a content string, read by the adapter when it binds each
     * row.
     */
    static class FAQItem {
        String title;
        String content;
    }

    static class FAQAdapter extends BaseAdapter {

        private final Context mContext;
        private final List<FAQItem> mFaqItems;

        FAQAdapter(Context context, List<FAQItem> faqItems) {
            mContext = context;
            mFaqItems = faqItems;
        }

        @Override
        public int getCount() {
            return mFaqItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mFaqItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since the list never changes after it is built.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A null convertView means no recycled row is available, so a new row is inflated with
            // attach set to false (the list attaches it) and its holder is cached in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.xingchen_float_faq_listview_item, viewGroup, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Text is rebound on every call, because a recycled row still holds the previous
            // entry's text.
            holder.mTitle.setText(mFaqItems.get(position).title);
            holder.mContent.setText(mFaqItems.get(position).content);
            return convertView;
        }

        static class ViewHolder {
            TextView mTitle;
            TextView mContent;
            ViewHolder(View v) {
                mTitle = v.findViewById(R.id.xingchen_faq_title);
                mContent = v.findViewById(R.id.xingchen_faq_content);
            }
        }
    }
}
