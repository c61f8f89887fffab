/*
 * Shows a full-size web page under a header with a title and a back arrow inside the float menu.
 * initView inflates the layout, appends a GiftWebView whose load and title callbacks update the
 * header, and hands the view to the base class. show records the main URL before delegating. Each
 * URL the page reports is compared with it, so the arrow is hidden on the main page and shown on
 * pages whose URL does not contain it.
 */
package com.velvonex.plugin.floatmenu.submenu.vip;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.plugin.floatmenu.submenu.gift.GiftWebView;
import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;
import com.velvonex.sdk.mkt.R;

public class SubmenuVipView extends SubmenuContentView {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private LinearLayout contentView;
    private String mainUrl;

    public SubmenuVipView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        contentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.xingchen_float_vip_system_view,
                null, false);
        mTvTitle = contentView.findViewById(R.id.xingchen_tv_title);
        mIvBack = contentView.findViewById(R.id.xingchen_iv_back);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // The web view fills the whole LinearLayout area below the header because of the
        // MATCH_PARENT params set on it further down.
        GiftWebView baseTitleWebView = new GiftWebView(mContext);
        baseTitleWebView.setOnLoadCallBack(new GiftWebView.OnLoadCallBack() {
            @Override
            public void onLoad(String url) {
                updateViewByUrl(url);
            }

            @Override
            public void onTitle(String titleString) {
                // An empty or null page title falls back to the fixed default heading.
                mTvTitle.setText(TextUtils.isEmpty(titleString) ? "VIP体系说明" : titleString);
            }
        });
        baseTitleWebView.addJsInterface();
        baseTitleWebView.setLayoutParams(params);
        contentView.addView(baseTitleWebView);
        // Registers the view with the base class, whose mBaseWebView field is the one the back
        // arrow acts on.
        setWebView(baseTitleWebView);

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only moves within the web view's own history; when there is nothing to go
                // back to, the tap does nothing.
                if (mBaseWebView != null && mBaseWebView.canGoBack()) {
                    mBaseWebView.goBack();
                }
            }
        });
    }

    /**
     * 根据url地址，处理当前显示内容
     */
    private void updateViewByUrl(String urlString) {
        if (mIvBack != null && !TextUtils.isEmpty(urlString)) {
            // The match is a substring test, so a page whose URL is the main URL plus a query
            // string, such as main?tab=2, also hides the arrow.
            mIvBack.setVisibility(urlString.contains(mainUrl) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void show(String mainUrl) {
        // Stored first because updateViewByUrl compares every URL the page reports with this
        // field.
        this.mainUrl = mainUrl;
        super.show(mainUrl);
    }

    @Override
    public View getView() {
        return contentView;
    }
}
