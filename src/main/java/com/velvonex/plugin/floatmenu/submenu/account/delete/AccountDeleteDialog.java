/*
 * Full-screen dialog that shows the account-deletion web page under a title bar with a back
 * button. The root layout is padded by the notch height on the side the notch is on: chosen from
 * the screen orientation in initView, then updated from the orientation sensor while the dialog is
 * alive. The sensor listener is enabled in the constructor and disabled in dismiss. setUrl must be
 * called before the view is built, as initView loads mUrl.
 */
package com.velvonex.plugin.floatmenu.submenu.account.delete;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.LimitFastCallUtil;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.sdk.mkt.R;

public class AccountDeleteDialog extends BaseDialog implements View.OnClickListener {

    private RelativeLayout rlRootView;
    private RelativeLayout rlTitle;
    private String mUrl;
    private OrientationEventListener orientationEventListener;
    /**
     * Measured once per dialog; every later padding change reuses this value.
     */
    private final int notchScreenHeight = NotchScreenUtil.getNotchScreenHeight(mContext);
    private TextView mTvBack;

    public AccountDeleteDialog(Context context) {
        super(context, R.style.jh_base_dialog_style);
        setOrientationEventListener();
    }

    private void setOrientationEventListener() {
        orientationEventListener = new OrientationEventListener(mContext, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Sensor events arrive often, so calls close together are dropped before the
                // layout is refreshed.
                if (LimitFastCallUtil.isFastCall()) return;
                refreshView(orientation);
            }
        };
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        } else {
            orientationEventListener.disable();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.xingchen_dialog_account_delete;
    }

    @Override
    public void initVariable() {
        rlRootView = findViewById(R.id.xingchen_rl_root);
        rlTitle = findViewById(R.id.rl_title);
        mTvBack = findViewById(R.id.xingchen_back);
    }

    @Override
    public void initView() {
        // Portrait pads the top, left landscape pads the left, right landscape pads the right; any
        // other state leaves the padding as it was.
        if (!CommonUtils.isScreenOrientationLandscape(mContext)) {
            rlRootView.setPadding(0, notchScreenHeight, 0, 0);
        } else if (CommonUtils.isLeftLandscape()) {
            rlRootView.setPadding(notchScreenHeight, 0, 0, 0);
        } else if (CommonUtils.isRightLandscape()) {
            rlRootView.setPadding(0, 0, notchScreenHeight, 0);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The web view starts 41dp below the top of the root layout.
        params.topMargin = DensityUtil.dip2px(41);
        mWebView = new StructureWebView.Builder(mContext).setBaseJs(new AccountDeleteJsImpl(mContext)).build();
        mWebView.addJsInterface(this);
        mWebView.setLayoutParams(params);
        rlRootView.addView(mWebView);
        // mUrl comes from setUrl, which AccountJsImpl calls before show.
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void initListener() {
        mTvBack.setOnClickListener(this);
    }

    private void refreshView(int orientation) {
        // Sensor events can arrive before initVariable and initView have set these views, so those
        // events are ignored.
        if (rlRootView == null || mWebView == null) {
            return;
        }
        // Angles are in degrees: about 90 (80 to 100, exclusive) pads the right and about 270 (260
        // to 280) pads the left; e.g. 85 gives right padding, while 0 or 180 keep the current
        // padding.
        if (orientation > 80 && orientation < 100) {
            rlRootView.setPadding(0, 0, notchScreenHeight, 0);
        } else if (orientation > 260 && orientation < 280) {
            rlRootView.setPadding(notchScreenHeight, 0, 0, 0);
        }
        // 重新添加标题栏和网页视图
        rlRootView.removeAllViews();
        // The title is re-added before the web view so the web view stays on top of it in z-order.
        rlRootView.addView(rlTitle);
        rlRootView.addView(mWebView);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The listener is disabled so it stops receiving sensor events after the dialog closes.
        if (orientationEventListener == null) {
            return;
        }
        orientationEventListener.disable();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xingchen_back) {
            dismiss();
        }
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

}
