/*
 * Runs a payment page in an invisible web view inside a dialog and reports one outcome to an
 * optional listener. initView builds the web view, attaches it at zero size to the content layout
 * and loads payUrl, after which the client watches navigation. A weixin: link is handed to WeChat
 * through an ACTION_VIEW intent, other non-http schemes are swallowed, and main-frame load errors
 * report failure. The WeChat and error paths call callBack and then dismiss. A result is delivered
 * only if setListener was called first, since callBack drops results while listener is null.
 */
package com.velvonex.plugin.redenvelopefloat.dialog;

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

public class RedEnvelopePayDialog extends BaseDialog {
    private RelativeLayout mRlPayContent;
    private String payUrl;
    private OnRedEnvelopePayDialogListener listener;

    public RedEnvelopePayDialog(Context context, String payUrl) {
        super(context, R.style.jh_base_dialog_style);
        this.payUrl = payUrl;
    }


    @Override
    public int getContentView() {
        return R.layout.xingchen_red_envelope_pay_dialog;
    }

    @Override
    public void initVariable() {
        mRlPayContent = findViewById(R.id.xingchen_rl_content);
    }

    @Override
    public void initView() {
        Log.s("payUrl:" + payUrl);
        initWebView();

        // Zero width and height keep the page loaded and its scripts running while nothing of it
        // shows.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
        mWebView.setLayoutParams(layoutParams);
        mRlPayContent.addView(mWebView);
        mWebView.loadUrl(payUrl);
        setWebView(mWebView);
    }

    private void initWebView() {
        mWebView = new BaseWebView(mContext);
        mWebView = new StructureWebView.Builder(mContext)
                .setBaseJs(new BaseJsImpl(mContext, mWebView))
                .build();
        // The dialog itself is registered as a JS interface object, alongside the BaseJsImpl given
        // to the builder.
        mWebView.addJsInterface(this);
        mWebView.setWebViewClient(new WebViewClient() {



            // A load error of the page itself reports failure and closes the dialog, through
            // whichever of the two callbacks the web view calls; a failed image or script does not.
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                callBack(0, "支付异常请重试");
                dismiss();

            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                if (webResourceRequest.isForMainFrame()) {
                    callBack(0, "支付异常请重试");
                    dismiss();
                }

            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
                Log.s("RedEnvelopePayDialog shouldOverrideUrlLoading, url is " + url);
                // weixin: URLs are claimed by returning true, so the web view never tries to load
                // them; the app launch is posted to the UI thread.
                if (url.startsWith("weixin:")) {
                    ThreadPoolUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            wechatPay(url);
                        }
                    });
                    return true;
                } else if (!url.startsWith("http") && !url.startsWith("https")) {
                    return true;
                } else {
                    // Returning false lets http and https pages load in the web view as usual.
                    return false;
                }
            }
        });

    }

    private void wechatPay(String url) {
        Log.s("wechatPay url is " + url);
        try {
            // The WeChat package is checked first; without it, failure (0) is reported with an
            // install prompt.
            if (CommonUtils.isInstalledApp("com.tencent.mm")){
                Uri uri = Uri.parse(url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                // Success (1) is reported once WeChat has been started; a launch that throws
                // reports failure alone.
                callBack(1,"");
            }else {
                callBack(0,"请先安装微信客户端");
            }

        }catch (ActivityNotFoundException e) {
            e.printStackTrace();
            callBack(0,"请先安装微信客户端");
        } catch (Exception e){
            e.printStackTrace();
            callBack(0,"微信支付异常");
        }
        // Reached after every attempt, so the dialog closes whether the launch succeeded or
        // failed.
        dismiss();
    }

    /**
     * In this class result is 1 for success and 0 for failure, and msg carries the user-facing
     * text.
     */
    private void callBack(int result, String msg) {
        if (listener != null) {
            listener.onFinished(result, msg);
        }
    }

    public void setListener(OnRedEnvelopePayDialogListener listener) {
        this.listener = listener;
    }

    public interface OnRedEnvelopePayDialogListener {
        void onFinished(int result, String msg);
    }
}
