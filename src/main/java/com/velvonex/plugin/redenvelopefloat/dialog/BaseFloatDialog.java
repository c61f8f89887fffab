/*
 * Base for full-screen floating dialogs that keep a root view padded clear of the display cutout
 * as the device turns. onCreate makes the window full screen, lets it draw into the short-edge
 * cutout on Android P and later, and sets it to resize for the soft keyboard. It then starts an
 * orientation listener. Subclasses hand over their root view through setWebRootPadding(View). From
 * then on, each snapped orientation change re-pads that view after a 700 ms delay and calls the
 * onConfigurationChanged hook, and dismiss stops the listener.
 */
package com.velvonex.plugin.redenvelopefloat.dialog;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.widget.dialog.BaseDialog;

/**
 * dialog的基类
 */
public abstract class BaseFloatDialog extends BaseDialog {


    /**
     * Created in onCreate and disabled in dismiss, so sensor callbacks stop once the dialog
     * closes.
     */
    private OrientationEventListener orientationEventListener;
    /**
     * Null until setWebRootPadding(View) is called. The listener ignores readings until then, and
     * setSize and the private setWebRootPadding dereference it without a check.
     */
    private View mWebRoot;
    /**
     * Last orientation applied by the delayed runnable. It starts at 0, so a first reading near 0
     * degrees posts nothing.
     */
    private int lastOrientation;
    private int currentOrientation;

    protected BaseFloatDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = window.getAttributes();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;// 设置在刘海区域也可以绘制
            }
            //防止键盘弹起遮挡
            lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            window.setAttributes(lp);
        }
        setOrientationEventListener();
    }

    private void setOrientationEventListener() {
        orientationEventListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (mWebRoot == null) {
                    return;
                }
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Snaps the raw 0–359 degree reading to a right angle only within ±10 degrees: 85
                // becomes 90, while 45 falls in no band and keeps the previous currentOrientation,
                // so tilts between bands cause no update.
                if (orientation > 350 || orientation < 10) {
                    currentOrientation = 0;
                } else if (orientation > 80 && orientation < 100) {
                    currentOrientation = 90;
                } else if (orientation > 170 && orientation < 190) {
                    currentOrientation = 180;
                } else if (orientation > 260 && orientation < 280) {
                    currentOrientation = 270;
                }
                // lastOrientation is set only inside the delayed runnable, so until it runs, each
                // further reading in the new band posts another runnable.
                if (lastOrientation != currentOrientation) {
                    ThreadPoolUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setWebRootPadding();
                            onConfigurationChanged();
                            lastOrientation = currentOrientation;
                        }
                    }, 700);
                }
            }
        };
        // Without a usable orientation sensor the listener stays disabled, and padding is then set
        // only through setWebRootPadding(View).
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        } else {
            orientationEventListener.disable();
        }
    }

    /**
     * 屏幕旋转回调
     */
    public void onConfigurationChanged() {
        Log.d("BaseFloatDialog:onConfigurationChanged");
    }


    /**
     * Stores the root that later rotations re-pad and pads it once right away. It must be called
     * before setSize.
     */
    public void setWebRootPadding(View webRoot) {
        this.mWebRoot = webRoot;
        setWebRootPadding();
    }

    /**
     * Only in landscape does it narrow the root to 66% of screen width, truncated: a
     * 2400-pixel-wide screen gives 1584. Portrait leaves the layout params untouched.
     */
    public void setSize() {
        if (CommonUtils.isScreenOrientationLandscape(mContext)) {
            ViewGroup.LayoutParams webRootParams = mWebRoot.getLayoutParams();
            webRootParams.width = (int) (DensityUtil.getScreenWidth() * 0.66);
            mWebRoot.setLayoutParams(webRootParams);
        }
    }

    /**
     * Left landscape gets a left padding of 15 plus the notch height, right landscape gets none,
     * and any other orientation gets a top padding of the notch height minus 15. With a notch
     * height of 80, that is 95 on the left or 65 on top.
     */
    private void setWebRootPadding() {
        if (CommonUtils.isLeftLandscape()) {
            mWebRoot.setPadding(15 + NotchScreenUtil.getNotchScreenHeight(mContext), 0, 0, 0);
        } else if (CommonUtils.isRightLandscape()) {
            mWebRoot.setPadding(0, 0, 0, 0);
        } else {
            mWebRoot.setPadding(0, 0 + NotchScreenUtil.getNotchScreenHeight(mContext) - 15, 0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
    }
}
