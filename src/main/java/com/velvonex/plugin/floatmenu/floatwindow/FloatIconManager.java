package com.velvonex.plugin.floatmenu.floatwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velvonex.base.bean.FloatData;
import com.velvonex.base.event.FloatRedDotEvent;
import com.velvonex.base.event.GlobalEventManager;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.glide.Glide;
import com.velvonex.glide.request.RequestOptions;
import com.velvonex.plugin.floatmenu.FloatViewModel;
import com.velvonex.plugin.floatmenu.menu.FloatMenuManager;
import com.velvonex.sdk.mkt.R;

/**
 * The float icon of the float menu: a window over the game that docks to the left or right edge,
 * sleeps half off screen after a few seconds, and on a tap hands its position and the screen width
 * to FloatMenuManager and opens the menu in its place.
 */
public class FloatIconManager {
    private static volatile FloatIconManager mFloatIconManager;
    private static final int SLEEP_SECONDS = 4;
    private static final int ICON_SIZE = 50;

    private Activity mActivity;
    private FloatData mFloatData;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private final FloatConfig mFloatConfig = new FloatConfig();
    private final FloatSleepCountDown mFloatSleepCountDown = new FloatSleepCountDown(SLEEP_SECONDS);
    private View logoView;
    private ImageView mIvLogo;
    private ImageView leftRedPoint;
    private ImageView rightRedPoint;
    private int mScreenWidth;
    private int floatCenterWidth;
    private int floatCenterHeight;
    private boolean mAdd;
    private boolean isSleep;
    private boolean isTouch;
    private boolean isFromMenuClick;
    private GlobalEventManager.EventListener mRedDotEventListener;

    private final OnFlowTouchListener touchListener = new OnFlowTouchListener() {
        @Override
        public void onFloatDown() {
            isTouch = true;
            wakeUp();
            floatCenterWidth = logoView.getWidth() / 2;
            floatCenterHeight = logoView.getHeight() / 2;
        }

        @Override
        public void onFloatMove(float rawX, float rawY) {
            mParams.x = (int) rawX - floatCenterWidth;
            mParams.y = (int) rawY - floatCenterHeight;
            if (mAdd) {
                mWindowManager.updateViewLayout(logoView, mParams);
            }
        }

        @Override
        public void onFloatUp(float rawX, float rawY, int action) {
            isTouch = false;
            if (action == ACTION_TAP) {
                showMenu();
                return;
            }
            // The menu picks its logo side by x == screen width, so the right edge is exactly that.
            mParams.x = rawX > mScreenWidth / 2f ? mScreenWidth : 0;
            if (!CommonUtils.isFullScreen(mActivity) && mParams.y < CommonUtils.getStatusHeight()) {
                mParams.y = CommonUtils.getStatusHeight();
            }
            updateRedPoint();
            if (mAdd) {
                mWindowManager.updateViewLayout(logoView, mParams);
            }
            mFloatSleepCountDown.start();
        }
    };

    public static FloatIconManager getInstance() {
        if (mFloatIconManager == null) {
            synchronized (FloatIconManager.class) {
                if (mFloatIconManager == null) {
                    mFloatIconManager = new FloatIconManager();
                }
            }
        }
        return mFloatIconManager;
    }

    private FloatIconManager() {
        mFloatSleepCountDown.setOnSleepListener(new FloatSleepCountDown.OnSleepListener() {
            @Override
            public void onTick(long millisUntilFinished, boolean isTicking) {
            }

            @Override
            public void onFinish() {
                if (!isTouch) {
                    sleep();
                }
            }
        });
    }

    /**
     * Takes the game Activity and the menu data; the window params are made once, so the icon keeps
     * its place across calls.
     */
    public void init(Activity activity, FloatData floatData) {
        mActivity = activity;
        mFloatData = floatData;
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = DensityUtil.getScreenWidth();
        if (mParams == null) {
            mParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.RGBA_8888);
            mParams.gravity = Gravity.START | Gravity.TOP;
            setDefaultPosition();
        }
        initFloatIcon();
        loadLogo();
        updateRedPoint();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initFloatIcon() {
        if (logoView == null) {
            logoView = LayoutInflater.from(AppManager.getInstance().getContext())
                    .inflate(R.layout.xingchen_float_icon_layout, null);
            mIvLogo = logoView.findViewById(R.id.xingchen_float_logo);
            leftRedPoint = logoView.findViewById(R.id.xingchen_float_logo_left_red_point);
            rightRedPoint = logoView.findViewById(R.id.xingchen_float_logo_right_red_point);
            logoView.setOnTouchListener(touchListener);
        }
    }

    private void setDefaultPosition() {
        mParams.x = mFloatConfig.getDefPositionShow() == 1 ? 0 : mScreenWidth;
        mParams.y = DensityUtil.dip2px(mFloatConfig.getDefOffsetY(mActivity));
    }

    private void loadLogo() {
        int logo = R.drawable.xingchen_float_logo;
        if (FloatViewModel.getInstance().isHasRedPacket()) {
            logo = R.drawable.xingchen_float_logo_red_packet;
        } else if (MetaInfo.isAlvoVel()) {
            logo = R.drawable.xingchen_float_alvovel_logo;
        }
        RequestOptions options = new RequestOptions().placeholder(logo).error(logo);
        Glide.with(AppManager.getInstance().getContext())
                .load(mFloatData == null ? null : mFloatData.getIcon())
                .apply(options)
                .into(mIvLogo);
    }

    /**
     * The dot faces away from the edge: an icon docked right shows its left dot.
     */
    private void updateRedPoint() {
        if (logoView == null) {
            return;
        }
        boolean show = mFloatData != null && mFloatData.isShowRedDot();
        boolean dockedRight = mParams.x == mScreenWidth;
        leftRedPoint.setVisibility(show && dockedRight ? View.VISIBLE : View.INVISIBLE);
        rightRedPoint.setVisibility(show && !dockedRight ? View.VISIBLE : View.INVISIBLE);
    }

    public void show() {
        if (mAdd || logoView == null) {
            return;
        }
        // Back from the menu the icon stands where the menu was; any other show starts at the
        // default place.
        if (!isFromMenuClick) {
            setDefaultPosition();
        }
        isFromMenuClick = false;
        try {
            isTouch = false;
            updateRedPoint();
            // The window manager fills in its own Activity's token, not one kept from before.
            mParams.token = null;
            mWindowManager.addView(logoView, mParams);
            mAdd = true;
            registerRedDotEvent();
            mFloatSleepCountDown.start();
        } catch (Exception e) {
            Log.e(e.toString());
        }
    }

    public void hide() {
        if (mAdd && logoView != null) {
            try {
                mWindowManager.removeViewImmediate(logoView);
            } catch (Exception e) {
                Log.e(e.toString());
            }
            mFloatSleepCountDown.stop();
            logoView.setScrollX(0);
            isSleep = false;
            isTouch = false;
            mAdd = false;
        }
        if (mRedDotEventListener != null) {
            GlobalEventManager.getInstance().unregister(FloatRedDotEvent.class, mRedDotEventListener);
            mRedDotEventListener = null;
        }
    }

    public boolean isAdd() {
        return mAdd;
    }

    /**
     * After a rotation: the icon stays on its side of the new screen width, at the default height.
     */
    public void updateFloatIconOrMenuPosition() {
        if (mParams == null) {
            return;
        }
        boolean dockedRight = mParams.x > 0;
        mScreenWidth = DensityUtil.getScreenWidth();
        mParams.x = dockedRight ? mScreenWidth : 0;
        mParams.y = DensityUtil.dip2px(mFloatConfig.getDefOffsetY(mActivity));
        if (mAdd) {
            logoView.setScrollX(0);
            isSleep = false;
            updateRedPoint();
            mWindowManager.updateViewLayout(logoView, mParams);
            mFloatSleepCountDown.start();
        }
    }

    public void setFromMenuClick(boolean fromMenuClick) {
        isFromMenuClick = fromMenuClick;
    }

    private void showMenu() {
        FloatMenuManager floatMenuManager = FloatMenuManager.getInstance(mActivity);
        floatMenuManager.setFloatMenuScreenWidth(mScreenWidth);
        floatMenuManager.setFloatMenuPosition(mParams.x, mParams.y);
        hide();
        floatMenuManager.show(mFloatData);
    }

    /** Half the icon goes off screen against the edge it is docked to. */
    private void sleep() {
        if (mAdd && !isSleep) {
            isSleep = true;
            int half = DensityUtil.dip2px(ICON_SIZE) / 2;
            logoView.setScrollX(mParams.x == mScreenWidth ? -half : half);
        }
    }

    private void wakeUp() {
        mFloatSleepCountDown.stop();
        if (isSleep) {
            logoView.setScrollX(0);
            isSleep = false;
        }
    }

    private void registerRedDotEvent() {
        if (mRedDotEventListener != null) {
            return;
        }
        mRedDotEventListener = new GlobalEventManager.EventListener() {
            @Override
            public void onEvent(Object event) {
                if (event instanceof FloatRedDotEvent) {
                    mFloatData = ((FloatRedDotEvent) event).getFloatData();
                    updateRedPoint();
                }
            }
        };
        GlobalEventManager.getInstance().register(FloatRedDotEvent.class, mRedDotEventListener);
    }
}
