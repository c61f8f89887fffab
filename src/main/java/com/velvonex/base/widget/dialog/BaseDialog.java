package com.velvonex.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.IJsWindow;

/**
 * The SDK's dialogs: the content view (none when getContentView() is 0), then initVariable,
 * initView and initListener. A page shown in the dialog closes it through its bridge.
 */
public abstract class BaseDialog extends Dialog implements IJsWindow {

    protected Context mContext;
    protected BaseWebView mWebView;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 means the subclass builds its content in initView, as CommonDialog and SimpleDialog
        // do.
        if (getContentView() != 0) {
            setContentView(getContentView());
        }
        // Fields come first, then the views that use them, then the listeners on those views.
        initVariable();
        initView();
        initListener();
    }

    public abstract int getContentView();

    public abstract void initVariable();

    public void initView() {
    }

    public void initListener() {
    }

    /**
     * Replaces the held web view without destroying the previous one.
     */
    public void setWebView(BaseWebView webView) {
        mWebView = webView;
    }

    @Override
    public void onWindowClose() {
        // A page's close request runs the same dismiss as any other close, so a subclass's dismiss
        // cleanup still applies.
        dismiss();
    }
}
