/*
 * Shows a gift page inside a floating submenu: a title bar with back and my-gift controls above a
 * GiftWebView. show records the main URL and loads it. Every finished page then reports its URL
 * back, and updateViewByUrl toggles the two controls depending on whether that URL contains the
 * main URL. Page titles replace the bar text, falling back to the value from setTitle when empty.
 * setTitle and setMyGiftUrl only store values, which the title and my-gift handlers read later.
 */
package com.velvonex.plugin.floatmenu.submenu.gift;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.utils.UrlUtil;
import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;
import com.velvonex.sdk.mkt.R;

public class SubmenuGiftView extends SubmenuContentView {

    private LinearLayout contentView;
    private TextView mTvTitle;
    private TextView mTvGift;
    private ImageView mIvBack;
    private GiftWebView giftWebView;

    private String mTitle; //标题
    private String mainUrl; //显示的主链接
    private String myGiftUrl; //我的礼包的链接

    public SubmenuGiftView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // The web view is added to this inflated layout after the title row views it already
        // holds.
        contentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.xingchen_float_title_layout, null, false);
        mTvTitle = contentView.findViewById(R.id.xingchen_tv_title);
        mIvBack = contentView.findViewById(R.id.xingchen_iv_back);
        mTvGift = contentView.findViewById(R.id.xingchen_tv_mygift);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        giftWebView = new GiftWebView(mContext);
        giftWebView.setOnLoadCallBack(new GiftWebView.OnLoadCallBack() {
            @Override
            public void onLoad(String url) {
                updateViewByUrl(url);
            }

            @Override
            public void onTitle(String title) {
                mTvTitle.setText(TextUtils.isEmpty(title) ? mTitle : title);
            }
        });
        giftWebView.addJsInterface();
        giftWebView.setLayoutParams(layoutParams);

        contentView.addView(giftWebView);
        setWebView(giftWebView);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back only steps through web history; on the first page of history the tap does
                // nothing.
                if (mBaseWebView != null && mBaseWebView.canGoBack()) {
                    mBaseWebView.goBack();
                }
            }
        });
        mTvGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(myGiftUrl)) {
                    loadUrlByManual(myGiftUrl);
                }
            }
        });
    }


    /**
     * 根据url来判断，是否显示 返回 和 我的礼包
     *
     * @param currentUrl 加载完成的链接
     */
    private void updateViewByUrl(String currentUrl) {
        // Example: with a main URL of /gift, a finished /gift?page=2 contains it and keeps the
        // main-page state, with back hidden and my-gift shown. A null URL on either side throws
        // inside contains, is caught, and falls through to the sub-page state.
        try {
            if (currentUrl.contains(mainUrl)) { //是当前的主链接
                mIvBack.setVisibility(View.GONE);
                mTvGift.setVisibility(View.VISIBLE);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mIvBack.setVisibility(View.VISIBLE);
        mTvGift.setVisibility(View.GONE);

    }

    @Override
    public void show(String url) {
        // Stored before loading, so the finish callback compares each finished page against this
        // URL.
        mainUrl = url;
        //显示对应的礼包列表
        loadUrlByManual(mainUrl);
    }


    private void loadUrlByManual(String url) {
        // Every load, for both the main URL and the my-gift URL, passes through UrlUtil.splitInfo
        // first.
        mBaseWebView.loadUrl(UrlUtil.splitInfo(url));
    }

    @Override
    public View getView() {
        return contentView;
    }


    public void setMyGiftUrl(String url) {
        this.myGiftUrl = url;
    }

    public void setTitle(String tile){
        this.mTitle = tile;
    }
}
