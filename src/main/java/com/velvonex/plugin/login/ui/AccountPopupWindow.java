/*
 * Provides the dropdown of saved accounts shown under the login fields. It is a focusable popup
 * holding a ListView whose adapter reads the user list straight from the popup's field. Row taps,
 * confirmed per-row deletions and dismissals are reported through OnStatusChangeListener. The
 * caller owns the list, so after removing a user it calls updateUsers to redraw.
 */
package com.velvonex.plugin.login.ui;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvonex.base.bean.User;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.widget.dialog.CommonDialog;
import com.velvonex.base.widget.dialog.DialogUtils;
import com.velvonex.sdk.mkt.R;

import java.util.List;

/**
 * 账号登录界面，账号下拉框
 */

public class AccountPopupWindow extends PopupWindow {

    private final Context mContext;
    /**
     * Holds the caller's list object without copying it. The adapter reads through this field, so
     * updateUsers only needs to swap it and notify.
     */
    private List<User> mUsers;
    private AccountAdapter mAccountAdapter;
    private final ListView mListView;

    private final OnStatusChangeListener mOnStatusChangeListener;

    public AccountPopupWindow(Context context, List<User> users, OnStatusChangeListener onStatusChangeListener) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.xingchen_popup_account_record_listview, null);
        setContentView(contentView);
        mContext = context;
        mUsers = users;
        mOnStatusChangeListener = onStatusChangeListener;
        mListView = contentView.findViewById(R.id.xingchen_account_record_list_view);
        initView();
        initListener();
    }

    private void initListener() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, whatever causes it, is forwarded so the caller can reset its
                // arrow icon.
                mOnStatusChangeListener.onDismiss();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the listener learns which user was chosen. The position
                // indexes mUsers directly, because the adapter maps rows one to one.
                dismiss();
                mOnStatusChangeListener.onDismiss();
                mOnStatusChangeListener.onItemClick(mUsers.get(position));
            }
        });
    }

    private void initView() {
        mAccountAdapter = new AccountAdapter(mContext, this);
        mListView.setAdapter(mAccountAdapter);

        // Height is set once, here. For example, 5 users give a fixed 130dp list, while 4 or fewer
        // wrap their content; later updateUsers calls do not change it.
        if (mUsers.size() > 4) {
            setHeight(DensityUtil.dip2px(130));
        } else {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        setWidth(DensityUtil.dip2px(284));
        // The background drawable together with focusable lets the popup take input focus while
        // shown, so outside taps and the back key close it instead of reaching the screen beneath.
        setBackgroundDrawable(new PaintDrawable());
        setFocusable(true);
    }

    public void updateUsers(List<User> users) {
        mUsers = users;
        mAccountAdapter.notifyDataSetChanged();
    }

    static class AccountAdapter extends BaseAdapter {

        private final Context mContext;
        private final AccountPopupWindow mAccountPopupWindow;

        AccountAdapter(Context context, AccountPopupWindow accountPopupWindow) {
            mContext = context;
            mAccountPopupWindow = accountPopupWindow;
        }

        @Override
        public int getCount() {
            return mAccountPopupWindow.mUsers.size();
        }

        @Override
        public Object getItem(int position) {
            return mAccountPopupWindow.mUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, matching the position-based lookups in getItem and the
            // click listeners.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled. A new row is inflated, and its holder stored as the tag, only
            // when no old row is passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.xingchen_popup_account_record_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.mAccount.setText(mAccountPopupWindow.mUsers.get(position).getUserName());

            // 删除按钮的 id 记录当前条目位置
            viewHolder.mAccountDelete.setId(position);
            final ViewHolder currentHolder = viewHolder;
            viewHolder.mAccountDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.getInstance().showTipsDialog(mContext, "", "\u786e\u5b9a\u5220\u9664\u767b\u5f55\u4fe1\u606f\uff1f", "\u53d6\u6d88", "\u786e\u5b9a", new CommonDialog.OnClickListener() {
                        @Override
                        public void onPositiveClick() {
                            // The position is read back from the button id at confirm time, so a
                            // recycled row reports the position it was last bound to.
                            User user = mAccountPopupWindow.mUsers.get(currentHolder.mAccountDelete.getId());
                            mAccountPopupWindow.mOnStatusChangeListener.onAccountDelete(user);
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });
                }
            });
            return convertView;
        }

        static class ViewHolder {
            TextView mAccount;
            ImageView mAccountDelete;

            ViewHolder(View view) {
                mAccount = view.findViewById(R.id.xingchen_account);
                mAccountDelete = view.findViewById(R.id.xingchen_account_delete);
            }
        }
    }

    public interface OnStatusChangeListener {
        /**
         * A row tap reaches onDismiss twice before onItemClick: once through the dismiss listener
         * and once called directly.
         */
        void onDismiss();

        void onItemClick(User user);

        void onAccountDelete(User user);
    }

}
