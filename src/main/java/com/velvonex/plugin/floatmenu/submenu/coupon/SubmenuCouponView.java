/*
 * Shows the coupon submenu page by switching one root layout between a coupon web view and a
 * description web view, and shows a coupon dialog once when the page is shown. initView inflates
 * the layout, wires the description text to showDescView and the back icon to showCouponView, and
 * starts on the coupon page. Each web view is built on first use and reused afterwards. Every
 * switch removes the other web view from the root, adds the chosen one and passes it to
 * setWebView. show opens the dialog only while the view model reports it has not been shown, and
 * showCouponDialog records it as shown before displaying it.
 */
package com.velvonex.plugin.floatmenu.submenu.coupon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的优惠券
 */
public class SubmenuCouponView extends SubmenuContentView{
    /**
     * Inflated in initView and returned by getView, so getView returns null until initView has
     * run.
     */
    private View contentView;

    private RelativeLayout rlRootView;
    private TextView mTvCouponDesc;
    private ImageView mIvBack;
    private ImageView mIvCouponDesc;
    /**
     * Both web views are created lazily and kept in fields, so switching back reuses the same
     * instance instead of building a new one.
     */
    private StructureWebView couponWebView;
    private BaseWebView descWebView;

    private CouponDialog dialog;


    public SubmenuCouponView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        contentView = View.inflate(mContext, R.layout.xingchen_float_coupon_view, null);
        rlRootView = contentView.findViewById(R.id.rl_root);
        mTvCouponDesc = contentView.findViewById(R.id.tv_coupon_desc);
        mIvBack = contentView.findViewById(R.id.xingchen_back);
        mIvCouponDesc = contentView.findViewById(R.id.iv_coupon_desc);
        // The coupon page is the first page shown, set up before the click listeners are attached.
        showCouponView();
        mTvCouponDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDescView();
            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCouponView();
            }
        });
    }

    private void showCouponView(){
        Log.d("show coupon view by submenu");
        mIvBack.setVisibility(View.GONE);
        mTvCouponDesc.setVisibility(View.VISIBLE);
        mIvCouponDesc.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A 41dp top margin, converted to pixels for the screen density. The description page
        // instead uses 53dp top, 20dp bottom and 15dp side margins.
        params.topMargin = DensityUtil.dip2px(41);
        if (couponWebView == null) {
            couponWebView = new StructureWebView.Builder(mContext)
                    .setBaseJs(new CouponJsImpl(mContext))
                    .build();
            couponWebView.addJsInterface();
        }
        couponWebView.setLayoutParams(params);
        // Removing the other web view first keeps at most one of the two in the root at a time.
        rlRootView.removeView(descWebView);
        rlRootView.addView(couponWebView);
        setWebView(couponWebView);
    }

    private void showDescView(){
        Log.d("show coupon desc view by submenu");
        mIvBack.setVisibility(View.VISIBLE);
        mTvCouponDesc.setVisibility(View.GONE);
        mIvCouponDesc.setVisibility(View.GONE);
        // The JS interface is added only once, when the description web view is first created.
        if (descWebView == null) {
            descWebView = new BaseWebView(mContext);
            descWebView.addJsInterface();
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = DensityUtil.dip2px(53);
        params.bottomMargin = DensityUtil.dip2px(20);
        params.leftMargin = DensityUtil.dip2px(15);
        params.rightMargin = DensityUtil.dip2px(15);
        descWebView.setLayoutParams(params);
        rlRootView.removeView(couponWebView);
        rlRootView.addView(descWebView);
        // The description URL is read from the stored ConfigInfo.UrlInfo object and loaded again
        // each time the description page is opened.
        ConfigInfo.UrlInfo urlsInfo = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
        descWebView.loadUrl(urlsInfo.getCouponDescUrl());
        setWebView(descWebView);
    }

    @Override
    public void show(String url) {
        super.show(url);
        //优惠券弹窗只弹出一次
        if (mSubmenuViewModel != null && !mSubmenuViewModel.isShowCouponDialog()) {
            showCouponDialog();
        }
    }

    private void showCouponDialog() {
        Log.d("show coupon dialog view by submenu");
        // With no coupon data, the method returns before the shown state is recorded, so a later
        // show can still open the dialog.
        if(mSubmenuViewModel.getCouponData() == null){
            return;
        }
        JSONObject dialogData = mSubmenuViewModel.getCouponData();
        // The dialog opens only for a non-empty "list" array. Each element is taken as a
        // JSONObject in array order.
        JSONArray couponData = dialogData.optJSONArray("list");
        if (couponData != null && couponData.length() > 0) {
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < couponData.length(); i++) {
                list.add((JSONObject) couponData.opt(i));
            }
            // If an earlier dialog is still on screen, no second dialog is created and the list
            // built above is discarded.
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            dialog = new CouponDialog(mContext);
            // Confirming reloads the web view held in mBaseWebView, if there is one.
            dialog.setOnClickListener(new CouponDialog.OnClickListener() {
                @Override
                public void onConfirmClick() {
                    if (mBaseWebView != null) {
                        mBaseWebView.reload();
                    }
                }
            });
            // The shown state is recorded before the dialog appears, so the check in show skips it
            // from then on. The data is handed over after show is called.
            mSubmenuViewModel.setShowCouponDialogState();
            dialog.show();
            dialog.setData(list);
        }
    }

    @Override
    public View getView() {
        return contentView;
    }

}
