/*
 * Shows a sized dialog that hosts a web view loading either the agreement-update page or the
 * agreement-confirm page, chosen by the flag given at construction. initView sizes the window,
 * builds the web view and its JS bridge from the call scene, adds the view to the root layout and
 * loads the URL. The call scene must be set before initView runs, because the bridge copies it. A
 * web view is released when the dialog is dismissed, and the window is resized only when the
 * orientation actually changes.
 */
package com.velvonex.core.agreement;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.RelativeLayout;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.UiUtils;
import com.velvonex.base.webview.android.BaseAndroidWebView;
import com.velvonex.base.widget.dialog.BaseDialog;

public class AgreementDialog extends BaseDialog {
    private BaseAndroidWebView mAndroidWebView; //android与js交互的webview
    private RelativeLayout mRlRootView;

    /**
     * Seeded from the constructing context, so a configuration event that reports the same
     * orientation is ignored.
     */
    private int oldOrientation; //记录方向改变之前的方向
    /**
     * Fixed at construction; initView reads it to pick the update URL (true) or the confirm URL
     * (false).
     */
    private final boolean mIsAgreementUpdate;

    protected AgreementDialog(Context context, boolean isAgreementUpdate) {
        super(context, ResourceUtils.getStyleId("jh_base_dialog_style"));
        oldOrientation = context.getResources().getConfiguration().orientation;
        mIsAgreementUpdate = isAgreementUpdate;
    }

    private void setSize() {
        // Portrait case: width <= height and the launcher is not landscape, e.g. 1080x1920 gives
        // 874x1094 (81% by 57%).
        if (DensityUtil.getScreenWidth() <= DensityUtil.getScreenHeight() &&
                !DensityUtil.checkLauncherActivityScreenOrientationLandscape()) {
            getWindow().setLayout((int) (DensityUtil.getScreenWidth() * 0.81),
                    (int) (DensityUtil.getScreenHeight() * 0.57));
        } else {
            // Landscape case takes the long and short sides regardless of current axes, e.g.
            // 1920x1080 gives 1286 wide by 874 high (67% by 81%).
            int maxWidth = Math.max(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight());
            int minWidth = Math.min(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight());
            getWindow().setLayout((int) (maxWidth * 0.67),
                    (int) (minWidth * 0.81));
        }
    }

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId("jh_dialog_agreement_detail");
    }

    @Override
    public void initVariable() {
        mRlRootView = findViewById(ResourceUtils.getId("jh_rl_root"));
    }

    /**
     * Stays 0 unless setCallScene is called; initView copies it into the JS bridge.
     */
    private int mCallScene;

    @Override
    public void initView() {
        setSize();

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mAndroidWebView = new BaseAndroidWebView(mContext);

        // The bridge needs the view set before it is attached, so it can call back into the same
        // web view.
        AgreementJsImpl agreementJs = new AgreementJsImpl(mContext,mCallScene);
        agreementJs.setAndroidWebView(mAndroidWebView);
        mAndroidWebView.setJsImpl(agreementJs);
        // Exposes this dialog to page scripts alongside the bridge object.
        mAndroidWebView.addJsInterface(this);

        mAndroidWebView.setLayoutParams(lp);
        mRlRootView.addView(mAndroidWebView);

        String webUrl;
        if(mIsAgreementUpdate){
            webUrl = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getAgreementUpdateUrl();
        }else {
            webUrl = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getAgreementConfirmUrl();
        }
        // The middleware version is appended as a query parameter so the page can tailor content
        // to it.
        webUrl += "?sdkVersion=" + PackageInfo.getMiddlewareVersion();
        mAndroidWebView.loadUrl(webUrl);
        UiUtils.setRoundRect(mRlRootView);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Guards the case where dismiss runs before initView has created the view.
        if (mAndroidWebView != null) {
            mAndroidWebView.onDestroy();
        }
    }

    /**
     * 横竖屏切换时重新计算弹窗尺寸
     */
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("AgreementDialog onConfigurationChanged, old orientation is " + oldOrientation);
        Log.d("AgreementDialog onConfigurationChanged, new orientation is " + newConfig.orientation);
        if (oldOrientation == newConfig.orientation)
            return;
        // The stored value is read from the context's current configuration, not from newConfig.
        oldOrientation = mContext.getResources().getConfiguration().orientation;
        setSize();
    }

    public void setCallScene(int callScene) {
        this.mCallScene = callScene;
    }
}
