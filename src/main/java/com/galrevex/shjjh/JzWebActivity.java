/*
 * Shows one web page inside the app. onCreate loads the "url" intent extra into a WebView, keeps
 * every link the page follows in that same view, and writes each page title into the header label.
 * The back key steps through the WebView history before leaving. The header button closes the
 * screen at once.
 */
package com.galrevex.shjjh;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvonex.base.utils.ResourceUtils;

public class JzWebActivity extends Activity {
WebView mWebview ;
WebSettings mWebSettings;

TextView mTitle;
ImageButton btnBack;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResourceUtils.getLayoutId(this, "jz_activity_web"));

    mWebview = findViewById(ResourceUtils.getId(this, "jzWebView"));
    mTitle = findViewById(ResourceUtils.getId(this, "jzLabTitle"));
    btnBack = findViewById(ResourceUtils.getId(this, "jzBtnBack"));

    // The label starts hidden and only onReceivedTitle fills it; nothing in this class makes it
    // visible again.
    mTitle.setVisibility(View.INVISIBLE);
    //返回点击事件
    btnBack.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JzWebActivity.this.finish();
        }
    });
    mWebSettings = mWebview.getSettings();

    String url = getIntent().getStringExtra("url");

    //加载需要显示的网页
    mWebview.loadUrl(url);


    // 在该WebView中显示网页,而不是打开系统自带的浏览器进行显示
    mWebview.setWebViewClient(new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
            view.loadUrl(url);
            // Returning true after loading the URL here keeps navigation inside this WebView
            // instead of handing it to another app.
            return true;
        }

    });

    // 显示页面标题
    mWebview.setWebChromeClient(new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {

            mTitle.setText(title);
        }
    });
}

//设置点击后退键不退出应用
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    //当webview可以返回的时候
    if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {
        // Consuming the key only while there is an earlier page means the default back handling,
        // which closes the activity, runs once history is exhausted.
        mWebview.goBack();//返回上一页面
        return true;
    }
    return super.onKeyDown(keyCode, event);
}

@Override
protected void onDestroy() {
    if (mWebview != null) {
        // The view is blanked, stripped of history, detached from its parent and destroyed.
        // mWebview is then nulled, so a repeated call skips this block.
        mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        mWebview.clearHistory();
        ((ViewGroup) mWebview.getParent()).removeView(mWebview);
        mWebview.destroy();
        mWebview = null;
    }
    super.onDestroy();
}
}
