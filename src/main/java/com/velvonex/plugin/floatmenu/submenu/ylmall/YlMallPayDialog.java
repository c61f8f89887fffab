/*
 * Opens a pay URL in a hidden web view inside a dialog and turns what that page does into a result
 * for the dialog's listener. The page loads in a zero-size StructureWebView. Its WebViewClient
 * hands "alipays:"/"alipay" URLs to aliPay and "weixin:" URLs to wechatPay on the UI thread, sends
 * links ending in ".apk" to an outside viewer, and lets other http pages load in place. The
 * payment handlers and main-frame load errors report through callBack, with code 1 when a payment
 * app was launched and 0 otherwise, then dismiss the dialog. The listener must be set before a
 * result arrives, since callBack drops results when none is set.
 */
package com.velvonex.plugin.floatmenu.submenu.ylmall;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.sdk.mkt.R;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class YlMallPayDialog extends BaseDialog {
    private RelativeLayout mRlPayContent;
    private String payUrl;
    private OnYlMallPayDialogListener listener;

    public YlMallPayDialog(Context context,String payUrl) {
        super(context, R.style.jh_base_dialog_style);
        this.payUrl = payUrl;
    }

    @Override
    public int getContentView() {
        return R.layout.xingchen_yl_mall_pay_dialog;
    }

    @Override
    public void initVariable() {
        mRlPayContent = findViewById(R.id.xingchen_mall_content);
    }

    @Override
    public void initView() {
        Log.s("YlMallPayDialog payUrl:" + payUrl);
        initWebView();
        // The web view gets no visible area; what matters is the navigation the page triggers,
        // which shouldOverrideUrlLoading catches.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        mWebView.setLayoutParams(params);
        mRlPayContent.addView(mWebView);
        mWebView.loadUrl(payUrl);
        setWebView(mWebView);
    }

    private void initWebView() {
        mWebView = new BaseWebView(mContext);
        mWebView = new StructureWebView.Builder(mContext)
                .setBaseJs(new BaseJsImpl(mContext,mWebView))
                .build();
        mWebView.addJsInterface(this);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A load error of the page itself reports failure and closes the dialog, through
                // whichever overload the web view calls; a failed image or script does not.
                callBack(0, "支付异常请重试");
                dismiss();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    callBack(0, "支付异常请重试");
                    dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
                Log.s("YlMallPayDialog shouldOverrideUrlLoading, url is " + url);
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    // Handlers are posted to the UI thread and true is returned at once, so the
                    // web view never tries to load the payment URL itself.
                    ThreadPoolUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            aliPay(mContext, url);
                        }
                    });
                } else if (url.startsWith("weixin:")) {
                    ThreadPoolUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            wechatPay(url);
                        }
                    });
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    // A link such as ".../app.apk" goes to whatever activity handles VIEW for it
                    // instead of loading in the dialog; returning false lets any other http page
                    // load in the web view as usual.
                    if (url.endsWith(".apk")) {
                        //去下载
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        //启动浏览器
                        mContext.startActivity(intent);
                        return true;
                    } else {
                        return false;
                    }
                }
                // Any scheme not matched above, such as another custom scheme, is swallowed: it is
                // neither loaded nor launched.
                return true;
            }
        });
    }

    /**
     * 支付宝支付
     *
     * @param url
     */
    private void aliPay(Context context, String url) {
        Log.s("YlMallPayDialog aliPay url is " + url);
        try {
            if (CommonUtils.isInstalledApp("com.eg.android.AlipayGphone")) {
                //启动支付宝
                Uri uri = Uri.parse(url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Success is sent once the launch went through; a failed launch reports failure
                // alone.
                callBack(1, "");
            } else {
                // The app check failing reports 0 with the install prompt and launches nothing.
                callBack(0, "请先安装支付宝");
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            callBack(0, "请先安装支付宝");
        } catch (Exception e) {
            e.printStackTrace();
            callBack(0, "支付异常");
        }
        // The dialog closes on every outcome, after the listener has been told.
        dismiss();
    }

    /**
     * Follows the same order as aliPay: check the app, launch it, report 1, then dismiss; the app
     * check failing or a launch exception reports 0 with a message instead.
     */
    private void wechatPay(String url) {
        Log.s("YlMallPayDialog wechatPay url is " + url);
        try {
            if (CommonUtils.isInstalledApp("com.tencent.mm")) {
                //启动微信
                Uri uri = Uri.parse(url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                callBack(1, "");
            } else {
                callBack(0, "请先安装微信客户端");
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            callBack(0, "请先安装微信客户端");
        } catch (Exception e) {
            e.printStackTrace();
            callBack(0, "支付异常");
        }
        dismiss();
    }

    private void callBack(int code, String message) {
        // With no listener set, the result is silently dropped, though the dialog still dismisses.
        if (listener!=null) {
            listener.onFinished(code, message);
        }
    }

    public void setListener(OnYlMallPayDialogListener listener) {
        this.listener = listener;
    }

    /**
     * The code is 1 when a payment app was launched and 0 on any failure; the message is empty on
     * success.
     */
    public interface OnYlMallPayDialogListener {
        void onFinished(int code, String message);
    }
}
