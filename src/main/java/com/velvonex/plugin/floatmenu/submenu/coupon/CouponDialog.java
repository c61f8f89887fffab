/*
 * Dialog that lists coupons the user has received, with a confirm button that closes it and
 * notifies an optional listener. setData builds a non-history CouponAdapter, strips the list's end
 * and footer views, and sizes the list to its items. The list's load-more hook is answered at once
 * with a "no more" toast, because this list does no paging.
 */
package com.velvonex.plugin.floatmenu.submenu.coupon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velvonex.base.utils.ToastUtil;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.sdk.mkt.R;

import java.util.List;

import org.json.JSONObject;

public class CouponDialog extends BaseDialog implements CouponLoadListView.ILoadListener {

    private Button mBtnConfirm;
    private CouponLoadListView mLvReceivedCoupon;
    private OnClickListener onClickListener;

    public CouponDialog(Context context) {
        super(context, R.style.jh_base_dialog_style);
    }

    @Override
    public int getContentView() {
        return R.layout.xingchen_float_coupon_dialog;
    }

    @Override
    public void initVariable() {
        mLvReceivedCoupon = findViewById(R.id.lv_received_coupon);
        mBtnConfirm = findViewById(R.id.btn_confirm);
    }

    @Override
    public void initListener() {
        // The dialog is dismissed before the listener runs, so the listener sees it already
        // closed.
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onConfirmClick();
                }
            }
        });
        mLvReceivedCoupon.setInterface(this);
    }

    /**
     * Must run after initVariable, as it uses mLvReceivedCoupon; the "" list type keeps rows in
     * the normal style.
     */
    public void setData(List<JSONObject> couponList) {
        CouponAdapter mDialogCouponAdapter = new CouponAdapter(mContext, couponList, "");
        mLvReceivedCoupon.setAdapter(mDialogCouponAdapter);
        mLvReceivedCoupon.removeEndView();
        mLvReceivedCoupon.removeFootView();
        setListViewHeightBasedOnChildren(mLvReceivedCoupon);
    }

    @Override
    public void onLoad() {
        mLvReceivedCoupon.loadComplete("usable");
        ToastUtil.getInstance(mContext).showShortToast("没有更多了~");
    }

    /**
     * Each row is measured unconstrained and the heights are summed, adding one divider between
     * each pair of rows: three 100px rows with 2px dividers give 300 + 2*2 = 304px.
     */
    public void setListViewHeightBasedOnChildren(ListView lv) {
        ListAdapter listAdapter = lv.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, lv);
            listItem.measure(0, 0);  // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams par = lv.getLayoutParams();
        par.height = totalHeight + (lv.getDividerHeight() * (listAdapter.getCount() - 1));
        lv.setLayoutParams(par);
    }

    public interface OnClickListener {
        void onConfirmClick();
    }

    /**
     * Returns the dialog so the call can be chained with show.
     */
    public CouponDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

}
