/*
 * Shows the red-envelope web page in an overlay layout, inside a WebView whose bridge is
 * RedEnvelopeJsImpl. The constructor runs its steps in a fixed order: inflate, find views, size
 * the content panel, set up the notch spacer, build the WebView and load the page. This order
 * matters because every later step uses the views that initVariable finds. Clicking the root area
 * or releasing the back key hides the view and restores the float icon through
 * RedEnvelopeFloatIconManager. An orientation listener keeps the notch spacer up to date until the
 * view is detached, and in portrait the root is padded by the keyboard height.
 */
package com.velvonex.plugin.redenvelopefloat;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.UiUtils;
import com.velvonex.base.utils.UrlUtil;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.sdk.mkt.R;

public class RedEnvelopeMainView extends RelativeLayout implements View.OnClickListener {
    private BaseWebView mWebView;
    private RelativeLayout mWebRoot;
    private CustomRelativeLayout mRoot;
    private CustomRelativeLayout mLayout;
    private View notchView;
    private OrientationEventListener orientationEventListener;
    /**
     * These are only used for the first load; refresh supplies its own values.
     */
    private String type,index;

    public RedEnvelopeMainView(Context context, String type, String index) {
        super(context);
        this.type = type;
        this.index = index;
        // Inflation must come first, because initVariable finds its views inside the inflated
        // layout.
        LayoutInflater.from(getContext()).inflate(R.layout.xingchen_red_envelope_main_view, this);

        initVariable();

        setWebRootWidthAndHeight();
        setNavigationBarState();
        initWebView();

        setOrientationEventListener();

        // The keyboard listener is registered only if the view is created in portrait, and the
        // cast requires the context to be an Activity.
        if (!CommonUtils.isScreenOrientationLandscape(getContext())) {
            setSoftKeyBoardListener();
        }
    }

    /**
     * 软键盘监听
     */
    private void setSoftKeyBoardListener() {
        KeyboardStateObserver.getKeyboardStateObserver((Activity) getContext()).
                setKeyboardVisibilityListener(new KeyboardStateObserver.
                        OnKeyboardVisibilityListener() {

                    @Override
                    public void onKeyboardShow(int keyboardHeight) {
                        // Bottom padding equal to the keyboard height lifts the content above the
                        // keyboard.
                        mRoot.setPadding(0, 0, 0, keyboardHeight);
                    }

                    @Override
                    public void onKeyboardHide() {
                        mRoot.setPadding(0, 0, 0, 0);
                    }
                });
    }

    public void initVariable(){
        notchView = findViewById(R.id.xingchen_notch_view);
        mWebRoot = findViewById(R.id.xingchen_web_root);
        mRoot = findViewById(R.id.xingchen_root);
        mLayout = findViewById(R.id.xingchen_layout);

        // mWebRoot gets the listener too, but onClick acts only on the root id, so a click on the
        // web panel is consumed and does not reach the root, which would close the view.
        mRoot.setOnClickListener(this);
        mWebRoot.setOnClickListener(this);
    }

    private void setNavigationBarState() {
        if (notchView == null) {
            return;
        }
        // In left landscape the spacer's width is set to the notch height; otherwise it is GONE
        // and takes no space.
        if (CommonUtils.isLeftLandscape()) {
            notchView.setVisibility(View.VISIBLE);
            LayoutParams layoutParams = new LayoutParams(NotchScreenUtil.getNotchScreenHeight(getContext()), LayoutParams.MATCH_PARENT);
            notchView.setLayoutParams(layoutParams);
        } else {
            notchView.setVisibility(View.GONE);
        }
    }

    public void setWebRootWidthAndHeight(){
        // 控制 mLayout 宽高
        LayoutParams layoutParams = (LayoutParams) mLayout.getLayoutParams();
        // The cast truncates. For example, a 2400 px wide landscape screen gives a 1584 px wide
        // panel, and a 2400 px tall portrait screen gives a 1824 px tall panel.
        if (CommonUtils.isScreenOrientationLandscape(getContext())) {
            layoutParams.height = LayoutParams.MATCH_PARENT;
            layoutParams.width = (int) (DensityUtil.getScreenWidth() * 0.66);
        } else {
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) (DensityUtil.getScreenHeight() * 0.76);
        }
        mLayout.setLayoutParams(layoutParams);
    }

    private void initWebView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mWebView = new StructureWebView.Builder(getContext()).setBaseJs(new RedEnvelopeJsImpl(getContext())).build();
        mWebView.addJsInterface();
        mWebView.setLayoutParams(layoutParams);
        mWebRoot.addView(mWebView);
        // Rounds the corners of the web container with radius 18 through UiUtils.
        UiUtils.setRoundRect(mWebRoot, 18);
        loadUrl(type,index);
    }

    private void loadUrl(String type,String index) {
        if (mWebView != null) {
            User user = UserDao.getInstance().getLatestLoginUser(0);
            ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
            String urlTemp = UrlUtil.stitchingUrl(urlInfo.getRedEnvelopeUrl());
            // The token follows the stitched URL directly, and type and index are added only when
            // non-empty; type "2" with an empty index yields ...token=abc&type=2.
            String url = urlTemp + "token=" + user.getAccessToken();
            if (!TextUtils.isEmpty(type)) {
                url += "&type=" + type;
            }
            if (!TextUtils.isEmpty(index)) {
                url += "&index=" + index;
            }
            mWebView.loadUrl(url);
        }
    }

    public void refresh(String type, String index) {
        // Reloads the page in the existing WebView rather than creating a new one.
        loadUrl(type,index);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xingchen_root) {
            RedEnvelopeFloatIconManager.getInstance().hideRedEnvelopeMainView();
            RedEnvelopeFloatIconManager.getInstance().showFloat();
        }
    }

    private void setOrientationEventListener() {
        orientationEventListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // The sensor reports ORIENTATION_UNKNOWN when the device lies flat, so the spacer
                // keeps its last state. Every other sensor event rechecks the spacer, not only
                // actual rotations.
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                setNavigationBarState();
            }
        };

        // The listener is enabled only when the sensor can report orientation.
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        } else {
            orientationEventListener.disable();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops sensor updates on detach. Nothing enables the listener again, so a reattached view
        // no longer tracks rotation.
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
    }

    // 监听返回键，点击返回键关闭悬浮窗
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The view closes only on key release, so one back press closes it once. Returning true
        // stops the Activity from also handling that back press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            RedEnvelopeFloatIconManager.getInstance().hideRedEnvelopeMainView();
            RedEnvelopeFloatIconManager.getInstance().showFloat();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
