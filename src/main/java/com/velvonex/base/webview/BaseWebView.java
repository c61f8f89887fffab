/*
 * A WebView from the Tencent X5 SDK. On construction it adds a hidden, full-size loading overlay
 * as a child, turns off scroll bars and applies default settings, including its own web view
 * client and chrome client built by overridable factory methods. loadUrl tells the stored client
 * when an http(s) load starts, while onLoad and onClose show and hide the overlay and copy the
 * page title into an optional TextView. A JS bridge object is registered under a fallback name,
 * onDestroy tears the view down in a fixed order, and a long press pastes the clipboard's first
 * text item into the page by script.
 */
package com.velvonex.base.webview;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvonex.base.utils.Log;
import com.velvonex.base.webview.entity.WebExtendEntity;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public class BaseWebView extends WebView implements ILoadingView, View.OnLongClickListener {

    protected Context mContext;
    private BaseWebViewClient mBaseWebViewClient;
    private BaseWebLoadingView baseWebLoadingView;
    private TextView mTitleTv;
    private BaseJsImpl mJsImpl;

    protected WebExtendEntity webExtendEntity;

    public BaseWebView(Context context) {
        // The view itself is built on the application context, while mContext keeps the given
        // context for the overlay, the clients, the JS bridge and the clipboard lookup.
        super(context.getApplicationContext());
        this.mContext = context;
        // This runs from the constructor, so a subclass's overrides of initLoading, getJsImpl or
        // the client factories run before that subclass's own fields are initialised.
        initWebView();
    }

    @SuppressLint("CheckResult")
    private void initWebView() {
        initLoading();
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setDefaultWebSettings();
    }


    protected void initLoading() {
        baseWebLoadingView = new BaseWebLoadingView(mContext);
        baseWebLoadingView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        baseWebLoadingView.setVisibility(View.GONE);
        addView(baseWebLoadingView);
    }

    @Override
    public void loadUrl(String url) {
        // A null or empty URL is only logged and never reaches the underlying WebView.
        if (url != null && !url.isEmpty()) {
            Log.s(getClass().getSimpleName() + " loadUrl, url is " + url);
            // The prefix test covers both http and https, so onLoadStart fires for web loads only;
            // a "javascript:" or "file:" URL is loaded without it.
            if (url.startsWith("http")) {
                if (mBaseWebViewClient != null) {
                    mBaseWebViewClient.onLoadStart();
                }
            }
            super.loadUrl(url);
        } else {
            Log.e(getClass().getSimpleName() + " loadUrl error, url can not be null");
        }
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        // A null or empty name falls back to "unionMessage", which is the name used by the
        // one-argument overload and by addJsInterface.
        if (TextUtils.isEmpty(name)) {
            name = "unionMessage";
        }
        super.addJavascriptInterface(object, name);
    }

    public void addJavascriptInterface(Object object) {
        addJavascriptInterface(object, "");
    }

    public void addJsInterface() {
        addJsInterface(null);
    }

    public void addJsInterface(IJsWindow jsWindow) {
        // Each call builds a new bridge and keeps only the latest in mJsImpl, which is the one
        // onDestroy notifies.
        BaseJsImpl baseJsImpl = mJsImpl = getJsImpl();
        baseJsImpl.setJsWindow(jsWindow);
        addJavascriptInterface(baseJsImpl);
    }

    /**
     * Subclasses override this to supply their own bridge; it is called once per addJsInterface
     * call.
     */
    protected BaseJsImpl getJsImpl() {
        return new BaseJsImpl(mContext, this);
    }


    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void setDefaultWebSettings() {
        setLongClickable(true);
        // 增加长按监听
        this.setOnLongClickListener(this);
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持JS
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 让JavaScript自动打开窗口，默认false
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // A text zoom of 100 keeps page text at its own size instead of following the system font
        // scale.
        webSettings.setTextZoom(100);
        webSettings.setNeedInitialFocus(false);
        setFocusable(false);

        //设置DOM存储状态
        webSettings.setDomStorageEnabled(true);
        // Remote debugging is switched on only for debuggable builds; it goes through the static
        // platform WebView method.
        ApplicationInfo info = mContext.getApplicationInfo();
        if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            android.webkit.WebView.setWebContentsDebuggingEnabled(true);
        }
        // 兼容模式：https页面可加载http的图片等被动内容，不加载http脚本
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // The client is kept in a field because loadUrl calls onLoadStart on it.
        mBaseWebViewClient = getCustomWebViewClient(mContext);
        this.setWebViewClient(mBaseWebViewClient);
        this.setWebChromeClient(getCustomWebChromeClient(mContext));
    }

    public BaseWebViewClient getCustomWebViewClient(Context context) {
        return new BaseWebViewClient(context, this);
    }

    public BaseWebChromeClient getCustomWebChromeClient(Context context) {
        return new BaseWebChromeClient(context);
    }

    public void setWebExtendEntity(WebExtendEntity entity) {
        webExtendEntity = entity;
    }

    public WebExtendEntity getWebExtendEntity() {
        return webExtendEntity;
    }

    @Override
    public void onLoad() {
        Log.d("loadView onLoad by " + getClass().getSimpleName());
        showLoading();
    }

    @Override
    public void onShow() {
        Log.d("loadView onShow by " + getClass().getSimpleName());
    }

    @Override
    public void onClose() {
        Log.d("loadView onClose by " + getClass().getSimpleName());
        closeLoading();
        // The title is read at close time, so the TextView shows whatever title the page has when
        // loading ends.
        if (mTitleTv != null){
            mTitleTv.setText(getTitle());
        }
    }

    public void setTitleTv(TextView titleTv) {
        mTitleTv = titleTv;
    }

    protected void showLoading() {
        if (baseWebLoadingView != null) {
            baseWebLoadingView.show();
        }
    }

    protected void closeLoading() {
        if (baseWebLoadingView != null) {
            baseWebLoadingView.close();
        }
    }

    public void onDestroy() {
        try {
            // Loading an empty document first replaces the current page before the clients are
            // detached and the history is cleared.
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            setWebViewClient(null);
            setWebChromeClient(null);
            clearHistory();
            //先从父View中移除，然后再销毁
            ViewParent parent = this.getParent();
            // The parent is cast to ViewGroup, so this assumes the view sits in a ViewGroup.
            if (parent != null) {
                ((ViewGroup) parent).removeView(this);
            }
            stopLoading();
            removeAllViews();
            destroy();
            // The bridge is told after destroy has run.
            if (mJsImpl != null) {
                mJsImpl.onDestroy();
            }
        } catch (Exception e) {
            Log.e("onDestroy webView error " + e);
            e.printStackTrace();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the first clip item is used, and only when it has non-empty text.
        ClipboardManager manager = (ClipboardManager)
                mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = manager.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0
                && !TextUtils.isEmpty(clipData.getItemAt(0).getText())) {
            String clipStr = clipData.getItemAt(0).getText().toString();
            Log.d("onLongClick text is " + clipStr);
            // JSONObject.quote turns the text into a JavaScript string literal with its quotes and
            // backslashes escaped; for example, the text He said "hi" becomes "He said \"hi\"".
            // insertText then puts it into the focused editable element of the page.
            this.evaluateJavascript("document.execCommand('insertText', false, " + JSONObject.quote(clipStr) + ")", null);
        }
        // Returning false leaves the long click unconsumed, so the default long-press handling
        // still runs after the paste.
        return false;
    }
}
