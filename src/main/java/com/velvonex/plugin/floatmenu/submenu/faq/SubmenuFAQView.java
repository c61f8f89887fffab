/*
 * Shows a fixed FAQ page. initView inflates the layout, builds three question-and-answer items in
 * code and binds them to a ListView through FAQAdapter. The adapter inflates a row layout only
 * when the list offers no recycled row, keeps a ViewHolder in the row's tag, and sets the title
 * and answer text for the item at each position. getView returns the inflated root, which is null
 * until initView has run.
 */
package com.velvonex.plugin.floatmenu.submenu.faq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题
 */
public class SubmenuFAQView extends SubmenuContentView {
    private View contentView;


    public SubmenuFAQView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.xingchen_float_faq_view, null, false);
        ListView faqListView = contentView.findViewById(R.id.xingchen_faq_list_view);
        // The three entries are hard-coded in code, and the order they are added is the order they
        // are displayed.
        List<FAQItem> faqData = new ArrayList<>();
        FAQItem faqItem1 = new FAQItem();
        faqItem1.title = "如何绑定手机号";
        faqItem1.content = "在个人中心可以看到手机绑定状态，如果提示未绑定，请及时绑定手机号，绑定过程需要手机接受验证码信息。";
        faqData.add(faqItem1);
        FAQItem faqItem2 = new FAQItem();
        faqItem2.title = "如何修改绑定手机号";
        faqItem2.content = "在个人中心可以看到手机绑定状态，如果原手机号可用，可以换绑手机号，换绑过程需要原手机号接受验证信息。请注意换绑的新手机号必须未绑定过其他游戏账号，否则换绑失败。";
        faqData.add(faqItem2);
        FAQItem faqItem3 = new FAQItem();
        faqItem3.title = "如何修改/重置密码";
        faqItem3.content = "在个人中心可以通过验证旧的登录密码来修改密码。如果旧密码忘记可以通过绑定手机号重置密码，重置过程需要绑定的手机号接受验证信息。";
        faqData.add(faqItem3);
        faqListView.setAdapter(new FAQAdapter(mContext, faqData));
    }

    @Override
    public View getView() {
        return contentView;
    }

    /**
     * Keeps a reference to the list it is given rather than a copy, so getCount follows that
     * list's current size.
     */
    static class FAQAdapter extends BaseAdapter {
        private final List<FAQItem> mFaqItems;
        private final Context mContext;

        FAQAdapter(Context context, List<FAQItem> list) {
            mContext = context;
            mFaqItems = list;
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
            // The position itself is used as the item id.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A null view means no row is available for reuse, so a new one is inflated using
            // viewGroup's layout params without being attached. Otherwise the holder saved in the
            // tag avoids repeating the findViewById lookups.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.xingchen_float_faq_listview_item,
                        viewGroup, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Both texts are set on every call, because a recycled row still carries the text of
            // the item it showed before.
            viewHolder.mTitle.setText(mFaqItems.get(position).title);
            viewHolder.mContent.setText(mFaqItems.get(position).content);
            return view;
        }

        /**
         * Caches the row's two TextViews, looked up once per inflated row.
         */
        static class ViewHolder {
            TextView mTitle;
            TextView mContent;

            ViewHolder(View view) {
                mTitle = view.findViewById(R.id.xingchen_faq_title);
                mContent = view.findViewById(R.id.xingchen_faq_content);
            }
        }
    }

    /**
     * A plain holder for one entry, whose fields initView sets directly.
     */
    static class FAQItem {
        String title;
        String content;
    }
}
