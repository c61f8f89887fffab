/*
 * Base for submenu page content. It holds a Context, the shared SubmenuViewModel and a
 * BaseWebView: initView creates the web view, show loads a URL into it, getView exposes it and
 * onDestroy tears it down. Callers must call initView first; until then the web view is null,
 * getView returns null and show does nothing.
 */
package com.velvonex.plugin.floatmenu.submenu;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.FloatRedDotManager;
import com.velvonex.base.utils.Log;
import com.velvonex.base.webview.BaseWebView;

/**
 * 二级菜单容器
 */
public abstract class SubmenuContentView {

    protected Context mContext;

    protected SubmenuViewModel mSubmenuViewModel;

    protected BaseWebView mBaseWebView;

    public SubmenuContentView(Context context) {
        try {
            // A null submenu data makes toString throw; the catch keeps this log line from ever
            // stopping construction.
            Log.d("SubmenuContentView:" + FloatRedDotManager.getInstance().getFloatSubmenuData().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mContext = context;
    }

    /** 初始化视图元素 */
    public void initView() {
        mBaseWebView = createWebView();
    }

    /**
     * 创建带JS接口的WebView
     */
    protected BaseWebView createWebView() {
        // Fills the parent in both directions and registers the JS interface before returning. A
        // subclass can use setWebView to install a different view.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        BaseWebView baseWebView = new BaseWebView(mContext);
        baseWebView.addJsInterface();
        baseWebView.setLayoutParams(layoutParams);
        return baseWebView;
    }

    /**
     * 展示页面
     *
     * @param url 需要待加载的 url
     */
    public void show(String url) {
        if (mBaseWebView != null) {
            mBaseWebView.loadUrl(url);
        }
    }

    /**
     * 销毁页面
     */
    public void onDestroy() {
        try {
            if (mBaseWebView != null) {
                // Loading empty HTML and clearing history before onDestroy drops the current page
                // first. Afterwards the fields are nulled, so getView returns null and show
                // becomes a no-op.
                mBaseWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                mBaseWebView.clearHistory();

                mBaseWebView.onDestroy();
                mBaseWebView = null;
            }
            mContext = null;
            mSubmenuViewModel = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前二级菜单的View
     *
     * @return 当前的View
     */
    public View getView() {
        return mBaseWebView;
    }

    public void setViewModel(SubmenuViewModel submenuViewModel) {
        this.mSubmenuViewModel = submenuViewModel;
    }

    protected void setWebView(BaseWebView baseWebView) {
        this.mBaseWebView = baseWebView;
    }
}
