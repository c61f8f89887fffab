/*
 * List adapter that renders coupon JSON objects into coupon cards, using a ViewHolder so recycled
 * rows skip the findViewById calls. Each row is filled by getView from the coupon's type (1
 * full-reduction, 2 discount, 3 top-up return), then setHistoryCouponView restyles it when the
 * list type is "history". The list type is fixed per adapter, so every row of one adapter gets the
 * same styling path; onCouponListChange swaps the data and redraws.
 */
package com.velvonex.plugin.floatmenu.submenu.coupon;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

import java.util.List;

import org.json.JSONObject;

public class CouponAdapter extends BaseAdapter {

    private final Context mContext;
    private List<JSONObject> mCouponList;
    /**
     * "history" turns on the grayed, status-labelled style; any other value, such as the "" used
     * by CouponDialog, gives normal rows.
     */
    private final String mCouponListType;

    public CouponAdapter(Context context, List<JSONObject> couponList, String couponListType) {
        mContext = context;
        mCouponList = couponList;
        mCouponListType = couponListType;
    }

    /**
     * The new list replaces the old reference rather than being merged into it.
     */
    public void onCouponListChange(List<JSONObject> couponList) {
        mCouponList = couponList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null, as size is called on it directly.
        return mCouponList.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return mCouponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.xingchen_float_person_coupon_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvCouponType = convertView.findViewById(R.id.tv_coupon_type);
            viewHolder.tvCouponName = convertView.findViewById(R.id.tv_coupon_name);
            viewHolder.tvCouponDate = convertView.findViewById(R.id.tv_coupon_date);
            viewHolder.tvCouponStatus = convertView.findViewById(R.id.tv_coupon_status);
            viewHolder.tvCouponValue = convertView.findViewById(R.id.tv_coupon_price);
            viewHolder.tvCouponMinUseMoney = convertView.findViewById(R.id.tv_coupon_min_use_money);
            viewHolder.rlCouponMaxCount = convertView.findViewById(R.id.rl_coupon_max_count);
            viewHolder.tvCouponMaxDiscount = convertView.findViewById(R.id.tv_coupon_max_discount);
            viewHolder.tvCouponCountDesc = convertView.findViewById(R.id.tv_coupon_count_desc2);
            viewHolder.tvCouponMinUseDesc = convertView.findViewById(R.id.tv_coupon_min_use_desc1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        JSONObject couponBean = mCouponList.get(position);
        // A type other than "1", "2" or "3" leaves the type label, its background and the
        // max-discount block as the recycled view had them.
        if ("1".equals(couponBean.optString("type"))) {
            viewHolder.tvCouponType.setText("满减");
            viewHolder.tvCouponType.setBackgroundResource(R.drawable.xingchen_float_coupon_type_cyan_bg);
            viewHolder.rlCouponMaxCount.setVisibility(View.GONE);
        } else if ("2".equals(couponBean.optString("type"))) {
            viewHolder.tvCouponType.setText("折扣");
            viewHolder.tvCouponType.setBackgroundResource(R.drawable.xingchen_float_coupon_type_red_bg);
            viewHolder.rlCouponMaxCount.setVisibility(View.VISIBLE);
        } else if ("3".equals(couponBean.optString("type"))) {
            viewHolder.tvCouponType.setText("充返");
            viewHolder.tvCouponType.setBackgroundResource(R.drawable.xingchen_float_coupon_type_lan_bg);
            viewHolder.rlCouponMaxCount.setVisibility(View.GONE);
        }

        viewHolder.tvCouponName.setText(couponBean.optString("name"));

        // Top-up return coupons show a no-threshold label and hide both description texts; other
        // types show condition_amount with their descriptions.
        if ("3".equals(couponBean.optString("type"))) {
            viewHolder.tvCouponMinUseMoney.setText("无门槛使用");
            viewHolder.tvCouponCountDesc.setVisibility(View.GONE);
            viewHolder.tvCouponMinUseDesc.setVisibility(View.GONE);
        } else {
            viewHolder.tvCouponMinUseMoney.setText(couponBean.optString("condition_amount"));
            viewHolder.tvCouponCountDesc.setVisibility(View.VISIBLE);
            viewHolder.tvCouponMinUseDesc.setVisibility(View.VISIBLE);
        }

        viewHolder.tvCouponDate.setText(couponBean.optString("start_at") + " - " + couponBean.optString("end_at"));

        if ("2".equals(couponBean.optString("type"))) {
            // discount_ratio is divided by 10, e.g. 85 becomes "8.5折"; a missing value reads as 0
            // and gives "0.0折".
            viewHolder.tvCouponValue.setText(couponBean.optInt("discount_ratio") / 10.0 + "折");
        } else {
            // Every non-discount type shows a currency amount taken from reduce_amount.
            viewHolder.tvCouponValue.setText("¥ " + couponBean.optString("reduce_amount"));
        }
        viewHolder.tvCouponMaxDiscount.setText(couponBean.optString("max_discount_amount"));

        // Called last so the history styling overrides the date text, text colours and type
        // background set above.
        setHistoryCouponView(convertView, viewHolder, couponBean);

        return convertView;
    }

    private void setHistoryCouponView(View convertView, ViewHolder viewHolder, JSONObject couponBean) {
        if ("history".equals(mCouponListType)) {
            setTextViewGray(convertView);
            viewHolder.tvCouponStatus.setVisibility(View.VISIBLE);
            // Status 2 shows the usage time, 3 and 4 show the end time; any other status leaves
            // the status label showing with whatever text the view already had.
            if (2 == couponBean.optInt("status")) {
                viewHolder.tvCouponStatus.setText("已使用");
                viewHolder.tvCouponDate.setText("使用时间: " + couponBean.optString("use_at"));
                viewHolder.tvCouponStatus.setBackgroundResource(R.drawable.xingchen_float_coupon_status_green_bg);
            } else if (3 == couponBean.optInt("status")) {
                viewHolder.tvCouponStatus.setText("已过期");
                viewHolder.tvCouponStatus.setBackgroundResource(R.drawable.xingchen_float_coupon_status_dark_gray_bg);
                viewHolder.tvCouponDate.setText("过期时间: " + couponBean.optString("end_at"));
            } else if (4 == couponBean.optInt("status")) {
                viewHolder.tvCouponStatus.setText("已失效");
                viewHolder.tvCouponStatus.setBackgroundResource(R.drawable.xingchen_float_coupon_status_dark_gray_bg);
                viewHolder.tvCouponDate.setText("过期时间: " + couponBean.optString("end_at"));
            }

            // These white colours are set after setTextViewGray, so the status and type labels
            // stay readable on their backgrounds.
            viewHolder.tvCouponStatus.setTextColor(Color.parseColor("#FFFFFF"));
            viewHolder.tvCouponType.setTextColor(Color.parseColor("#FFFFFF"));
            viewHolder.tvCouponType.setBackgroundResource(R.drawable.xingchen_float_coupon_status_light_gray_bg);
        }
    }

    /**
     * Walks the view tree depth-first and grays the text of every TextView found, at any depth.
     */
    public void setTextViewGray(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(Color.parseColor("#C8C8C8"));
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = viewGroup.getChildAt(i);
                setTextViewGray(childView);
            }
        }
    }

    static class ViewHolder {
        TextView tvCouponType;
        TextView tvCouponName;
        TextView tvCouponDate;
        TextView tvCouponStatus;
        TextView tvCouponValue;
        TextView tvCouponMinUseMoney;
        RelativeLayout rlCouponMaxCount;        //最大折扣布局
        TextView tvCouponMaxDiscount;           // 最大折扣金额
        TextView tvCouponCountDesc;             // 最大折扣描述
        TextView tvCouponMinUseDesc;            // 最低使用金额描述
    }
}
