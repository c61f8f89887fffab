/*
 * Shows one tab as an icon and a label, filled from a CustomerTabBean. setData stores the bean and
 * redraws the tab in its normal look. select then switches between normal (no tint, white text)
 * and checked (light orange tint on both icon and text).
 */
package com.velvonex.plugin.redenvelopefloat;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

public class CustomerTabView extends RelativeLayout {

    private ImageView icon;
    private TextView name;
    private CustomerTabBean mTabBean;

    public CustomerTabView(Context context) {
        super(context);
        // Inflating into this attaches the children so initView can look up the icon and label.
        LayoutInflater.from(getContext()).inflate(R.layout.xingchen_customer_tab_item, this);
        initView();
    }

    private void initView() {
        icon = findViewById(R.id.xingchen_iv_icon);
        name = findViewById(R.id.xingchen_tv_name);
    }

    public void setData(CustomerTabBean tabBean) {
        mTabBean = tabBean;
        updateView();
    }

    public void updateView() {
        // With no bean set, the call does nothing and the views keep their layout defaults.
        if(mTabBean!=null){
            icon.setImageResource(mTabBean.getIcon());
            name.setText(mTabBean.getName());
            // Each refresh resets the tab to unselected, so select(true) has to be called again
            // after setData.
            normal();
        }
    }

    public void select(boolean selected) {
        if(selected) {
            check();
        } else {
            normal();
        }
    }

    private void normal() {
        icon.clearColorFilter();
        name.setTextColor(getContext().getResources().getColor(R.color.xingchen_white));
    }

    private void check() {
        icon.setColorFilter(getContext().getResources().getColor(R.color.xingchen_light_orange));
        name.setTextColor(getContext().getResources().getColor(R.color.xingchen_light_orange));
    }

    public CustomerTabBean getData() {
        return mTabBean;
    }
}
