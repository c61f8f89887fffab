/*
 * Shows a draggable floating red envelope icon and a full-screen red envelope page, both added as
 * application windows through the window manager of the Activity last passed to init, so init must
 * run before showFloat or either show method. The shared touch listener wakes the icon on press,
 * moves it while dragging, and on release either opens the page (tap) or snaps the icon to the
 * nearer side edge (drag end); either way it restarts a four-second sleep countdown. When the
 * countdown finishes, deepSleep scrolls the icon half off its edge and swaps in the half icon, and
 * wakeUp restores the full one. The red point is read from shared preferences per role, and
 * opening the page always removes the icon window first.
 */
package com.velvonex.plugin.redenvelopefloat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Role;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.glide.Glide;
import com.velvonex.glide.request.RequestOptions;
import com.velvonex.plugin.floatmenu.floatwindow.FloatSleepCountDown;
import com.velvonex.plugin.floatmenu.floatwindow.OnFlowTouchListener;
import com.velvonex.sdk.mkt.R;

public class RedEnvelopeFloatIconManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile RedEnvelopeFloatIconManager mFloatIconManager;
    /**
     * Icon width in dp; half of it in pixels becomes logoScrollX, the distance the icon is
     * scrolled off the edge while asleep.
     */
    private static final int ICON_SIZE = 55;

    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int SLEEP_SECONDS = 4;
    private Activity mActivity;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    /**
     * Kept in dp and converted with dip2px whenever it becomes a window y; recomputed from the
     * screen height by setDefOffsetY.
     */
    private int mDefOffsetY = 70;
    private View logoView;
    private ImageView floatIconRightPoint;
    private ImageView floatIconLeftPoint;
    private ImageView floatHalfIconRightPoint;
    private ImageView floatHalfIconLeftPoint;
    private ImageView floatIcon;
    private ImageView floatHalfIcon;
    /**
     * True only while logoView is attached to mWindowManager; guards add, remove and layout
     * updates.
     */
    private boolean mAdd = false;
    private int mScreenWidth;
    /**
     * Half the icon's size, captured on each press so that dragging keeps the finger at the icon's
     * center.
     */
    private int floatCenterWidth;
    private int floatCenterHeight;
    private boolean isSleep = false;
    /**
     * True from a press until its release; the countdown callbacks read it so the icon is not put
     * to sleep mid-drag.
     */
    private boolean isTouch = false;
    /**
     * Edge the icon rests on; the red point is drawn on the opposite side and deepSleep scrolls
     * toward this edge.
     */
    private int mHintLocation = LEFT;
    //是否显示红点
    private boolean mHasRedPoint;
    private RedEnvelopeFloatListener redEnvelopeFloatListener;

    //点击的触摸监听
    private final OnFlowTouchListener touchListener = new OnFlowTouchListener() {
        @Override
        public void onFloatDown() {
            // 休眠状态下，任何触摸事件都只是唤醒悬浮窗
            if (!isTouch) {
                wakeUp();
            }
            isTouch = true;
            if (logoView != null) {
                floatCenterWidth = logoView.getWidth() / 2;
                floatCenterHeight = logoView.getHeight() / 2;
            }
        }

        @Override
        public void onFloatMove(float x, float y) {
            // With START|TOP gravity x and y are offsets from the top-left corner, so subtracting
            // the half sizes centers the icon under the finger, e.g. touch at 300 with a
            // 150px-wide icon gives x = 225.
            mParams.x = (int) x - floatCenterWidth;
            mParams.y = (int) y - floatCenterHeight;
            // The params are kept up to date even when the icon is not attached, so a later
            // addView uses the dragged position.
            if (mAdd && logoView != null) {
                mWindowManager.updateViewLayout(logoView, mParams);
            }
        }

        @Override
        public void onFloatUp(float x, float y, int action) {
            if (action == ACTION_TAP) {
                showRedEnvelopeMainView(null, null);
            } else if (action == ACTION_DRAG_END) {
                // 结束后设置悬浮窗位置于贴近屏幕左右边沿以及不会自动到状态栏内.
                if (x > (float) mScreenWidth / 2) {
                    mParams.x = mScreenWidth;
                    mHintLocation = RIGHT;
                } else {
                    mParams.x = 0;
                    mHintLocation = LEFT;
                }
                // The red point side depends on mHintLocation, so the icon is redrawn after an
                // edge change while a point was showing.
                if (mHasRedPoint)
                    setFloatSolidIcon();
                // Outside full screen the icon is pushed below the status bar so it cannot be
                // dropped under it.
                if (!CommonUtils.isFullScreen(mActivity) && mParams.y < CommonUtils.getStatusHeight()) {
                    mParams.y = CommonUtils.getStatusHeight();
                }
                mWindowManager.updateViewLayout(logoView, mParams);
            }
            // 拖动事件完成后，标记不是在拖拽状态
            isTouch = false;
            // 开始计时用户继续操作
            mFloatSleepCountDown.start();
        }
    };
    /**
     * Four-second timer; its finish puts the icon to sleep unless a touch is in progress.
     */
    private final FloatSleepCountDown mFloatSleepCountDown;
    private final int logoScrollX;
    private RedEnvelopeMainView mRedMainView;
    private WindowManager.LayoutParams mRedMainViewParams;

    /**
     * Lazily creates the single instance; every caller shares its windows, position and timer.
     */
    public static RedEnvelopeFloatIconManager getInstance() {
        if (mFloatIconManager == null) {
            synchronized (RedEnvelopeFloatIconManager.class) {
                if (mFloatIconManager == null) {
                    mFloatIconManager = new RedEnvelopeFloatIconManager();
                }
            }
        }
        return mFloatIconManager;
    }

    private RedEnvelopeFloatIconManager() {
        // The countdown and its listener are created once here, so repeated init calls never stack
        // timers.
        this.mFloatSleepCountDown = new FloatSleepCountDown(SLEEP_SECONDS);
        this.logoScrollX = DensityUtil.dip2px(ICON_SIZE) / 2;
        initTimer();
    }

    private void setDefOffsetY() {
        if (mActivity == null) {
            return;
        }
        if (CommonUtils.isScreenOrientationLandscape(mActivity)) {
            // This value is later passed through dip2px, so it is kept in dp. With a screen
            // height of 1080px in landscape at density 2, it is 1080 / 8 / 2 = 67.
            mDefOffsetY = (int) (DensityUtil.getScreenHeight() / 8 / mActivity.getResources().getDisplayMetrics().density);
        } else {
            // Portrait uses a sixth instead of an eighth: a 2340px-high screen at density 3 gives
            // 2340 / 6 / 3 = 130 dp.
            mDefOffsetY = (int) (DensityUtil.getScreenHeight() / 6 / mActivity.getResources().getDisplayMetrics().density);
        }
    }

    /**
     * Order matters: the offset must be known before initFloatIconParams builds the params, though
     * the params and icon view are built only on the first call, so later calls just swap the
     * window manager and screen width and keep the current position.
     */
    public void init(Activity activity) {
        this.mActivity = activity;
        setDefOffsetY();
        initFloatIconParams();
        initFloatIcon();
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initFloatIcon() {
        if (logoView == null) {
            // Inflated once with the application context, so the view is reused across activities
            // and only the window it is added to changes.
            LayoutInflater inflate = LayoutInflater.from(AppManager.getInstance().getContext());
            logoView = inflate.inflate(R.layout.xingchen_red_envelope_float_icon, null);
            floatIconRightPoint = logoView.findViewById(R.id.xingchen_float_icon_right_point);
            floatIconLeftPoint = logoView.findViewById(R.id.xingchen_float_icon_left_point);
            floatHalfIconRightPoint = logoView.findViewById(R.id.xingchen_float_half_icon_right_point);
            floatHalfIconLeftPoint = logoView.findViewById(R.id.xingchen_float_half_icon_left_point);
            floatIcon = logoView.findViewById(R.id.xingchen_float_icon);
            floatHalfIcon = logoView.findViewById(R.id.xingchen_float_half_icon);
            logoView.setOnTouchListener(touchListener);
        }
    }

    /**
     * Shows the full icon and hides the half icon with its points; the red point state is re-read
     * from preferences on each call.
     */
    private void setFloatSolidIcon() {
        if (floatIcon == null || floatHalfIcon == null) {
            return;
        }
        floatIcon.setVisibility(View.VISIBLE);
        floatHalfIcon.setVisibility(View.GONE);
        floatHalfIconRightPoint.setVisibility(View.GONE);
        floatHalfIconLeftPoint.setVisibility(View.GONE);
        setHasRedPointState();
        loadSolidIcon();
        if (mHasRedPoint) {
            // The point goes on the side facing the screen: icon on the left edge shows the right
            // point, and the reverse.
            floatIconLeftPoint.setVisibility(mHintLocation == RIGHT ? View.VISIBLE : View.GONE);
            floatIconRightPoint.setVisibility(mHintLocation == LEFT ? View.VISIBLE : View.GONE);
        } else {
            floatIconLeftPoint.setVisibility(View.GONE);
            floatIconRightPoint.setVisibility(View.GONE);
        }

    }

    private void loadSolidIcon() {
        // Uses the solid icon URL from the stored config when present; otherwise the bundled
        // drawable, and a failed remote load shows the error drawable.
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
        if (urlInfo == null || TextUtils.isEmpty(urlInfo.getRedEnvelopeIconSolidUrl())) {
            Log.d("loadSolidIcon local");
            Glide.with(AppManager.getInstance().getContext())
                    .load(R.drawable.xingchen_red_envelope_floaticon)
                    .into(floatIcon);
        } else {
            String url = urlInfo.getRedEnvelopeIconSolidUrl();
            Log.d("loadSolidIcon http");
            RequestOptions options = new RequestOptions().error(R.drawable.xingchen_float_item_error);
            Glide.with(AppManager.getInstance().getContext())
                    .load(url)
                    .apply(options)
                    .into(floatIcon);
        }
    }

    private void loadHalfIcon() {
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
        // Same choice as loadSolidIcon, but the bundled half icon is set directly rather than
        // through Glide.
        if (urlInfo == null || TextUtils.isEmpty(urlInfo.getRedEnvelopeIconHalfUrl())) {
            Log.d("loadHalfIcon local");
            floatHalfIcon.setImageResource(R.drawable.xingchen_red_envelope_floaticons);
        } else {
            String url = urlInfo.getRedEnvelopeIconHalfUrl();
            Log.d("loadHalfIcon http");
            RequestOptions options = new RequestOptions().error(R.drawable.xingchen_float_item_error);
            Glide.with(AppManager.getInstance().getContext())
                    .load(url)
                    .apply(options)
                    .into(floatHalfIcon);
        }
    }

    private void setFloatHalfIcon() {
        if (floatHalfIcon == null || floatIcon == null) {
            return;
        }
        setHasRedPointState();

        floatIcon.setVisibility(View.GONE);
        floatIconLeftPoint.setVisibility(View.GONE);
        floatIconRightPoint.setVisibility(View.GONE);
        floatHalfIcon.setVisibility(View.VISIBLE);
        loadHalfIcon();
        if (mHasRedPoint) {
            floatHalfIconLeftPoint.setVisibility(mHintLocation == RIGHT ? View.VISIBLE : View.GONE);
            floatHalfIconRightPoint.setVisibility(mHintLocation == LEFT ? View.VISIBLE : View.GONE);
        } else {
            floatHalfIconRightPoint.setVisibility(View.GONE);
            floatHalfIconLeftPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws whichever form is visible so a changed red point flag shows at once; with neither
     * visible nothing happens.
     */
    public void refreshRedPoint() {
        if (floatHalfIcon != null && floatHalfIcon.getVisibility() == View.VISIBLE) {
            setFloatHalfIcon();
        } else if (floatIcon != null && floatIcon.getVisibility() == View.VISIBLE) {
            setFloatSolidIcon();
        }
    }

    /**
     * 判断红包悬浮球是否有小红点（true有，false没有）
     */
    private void setHasRedPointState() {
        Role role = RoleManager.getInstance().getRole();
        if (role != null) {
            // The flag is stored per role id; with no current role there is never a point.
            mHasRedPoint = SharedPreferencesHelper.getBoolean("red_packet_point" + role.getRoleId());
        } else {
            mHasRedPoint = false;
        }
    }


    // 参数初始化
    private void initFloatIconParams() {
        // The window manager of the activity given last, whose window the icon and page join.
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);

        mScreenWidth = DensityUtil.getScreenWidth();

        if (mParams == null) {
            mParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.RGBA_8888
            );
            mParams.gravity = Gravity.START | Gravity.TOP;
            //初始坐标
            if (mHintLocation == LEFT) {
                mParams.x = 0;
            } else {
                mParams.x = mScreenWidth;
            }
            mParams.y = DensityUtil.dip2px(mDefOffsetY);
        }
    }

    private void initTimer() {
        // Ticks stop the timer if a touch is underway; finishing either sleeps the icon or,
        // mid-touch, just stops.
        mFloatSleepCountDown.setOnSleepListener(new FloatSleepCountDown.OnSleepListener() {
            @Override
            public void onTick(long millisUntilFinished, boolean isTicking) {
                Log.d("sleep timer tick " + millisUntilFinished);
                if (isTouch) {
                    wakeUp();
                }
            }

            @Override
            public void onFinish() {
                if (!isTouch) {
                    deepSleep();
                } else {
                    mFloatSleepCountDown.stop();
                }
            }
        });
    }

    /**
     * 展示迷你悬浮窗，setFloatSolidIcon的显隐状态
     */
    public void showFloat() {
        // Adds the icon only when it is not already attached; a failed addView leaves mAdd false
        // so the next call tries again.
        if (!mAdd && logoView != null) {
            isTouch = false;
            try {
                // Drawn as the full icon before adding, so an icon hidden while asleep comes back
                // whole.
                setFloatSolidIcon();
                // The window manager fills in its own activity's token, not one kept from before.
                mParams.token = null;
                mWindowManager.addView(logoView, mParams);
                mAdd = true;
                mFloatSleepCountDown.start();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(e.toString());
            }
        }
    }

    /**
     * 移除悬浮窗，停止计时器
     */
    public void hideFloat() {
        // Removes synchronously and stops the timer; the flags and scroll below are reset even if
        // removal throws, so the next showFloat re-adds a full icon.
        if (mAdd && logoView != null) {
            try {
                mWindowManager.removeViewImmediate(logoView);
                mFloatSleepCountDown.stop();
            } catch (Exception e) {
                Log.e(e.toString());
            }
            logoView.setScrollX(0);
            isSleep = false;
            mAdd = false;
            isTouch = false;
        }
    }

    /**
     * 超过时间后，隐藏控件，设置可触范围内的控件、父布局位移一半宽度
     * 悬浮窗几秒后变成半个的逻辑
     */
    private void deepSleep() {
        Log.d("deepSleep float by float window, status is " + isSleep);
        if (mAdd && logoView != null) {
            try {
                isSleep = true;
                int scroll;
                // A positive scroll moves the content left, hiding half of a left-edge icon; a
                // right-edge icon scrolls the other way.
                if (mHintLocation == LEFT) {
                    scroll = logoScrollX;
                } else {
                    scroll = -logoScrollX;
                }

                logoView.setScrollX(scroll);
                mWindowManager.updateViewLayout(logoView, mParams);

                // Starting translationX at the scroll amount cancels the scroll on screen, so
                // animating to 0 slides the icon from fully visible to half hidden over 300 ms.
                ObjectAnimator hideAnim =
                        ObjectAnimator.ofFloat(logoView, "translationX",
                                scroll, 0);
                hideAnim.setDuration(300);
                hideAnim.setInterpolator(new DecelerateInterpolator());
                hideAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The half icon is swapped in only once the slide ends.
                        setFloatHalfIcon();
                    }
                });
                hideAnim.start();
            } catch (Exception e) {
                Log.e(e.toString());
            }
        }
    }


    /**
     * 唤醒设置对应版本的控件的可触范围,父布局位移转换
     */
    private void wakeUp() {
        Log.d("wakeUp float by float window " + isSleep);
        // Always stops the countdown; the caller restarts it on release, so an awake icon only
        // falls asleep after a full idle period.
        mFloatSleepCountDown.stop();
        // Only a sleeping, attached icon is restored; a waking icon skips the redraw.
        if (isSleep && mAdd && logoView != null) {
            logoView.setScrollX(0);
            setFloatSolidIcon();
            isSleep = false;
        }
    }

    private void initRedEnvelopeMainView(String type, String index) {
        // The params are built once; the token is cleared each time so the current activity's
        // window manager supplies it.
        if (mRedMainViewParams == null) {
            mRedMainViewParams = new WindowManager.LayoutParams();
            mRedMainViewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            mRedMainViewParams.format = PixelFormat.TRANSLUCENT;
            mRedMainViewParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            mRedMainViewParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            mRedMainViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mRedMainViewParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        mRedMainViewParams.token = null;
        // On Android P and later in landscape the page may extend into the display cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && CommonUtils.isScreenOrientationLandscape(mActivity)) {
            mRedMainViewParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        if (CommonUtils.isScreenOrientationLandscape(mActivity)) {
            //横屏，中心位置在左侧，向右展开
            mRedMainViewParams.gravity = Gravity.START;
        } else {
            //竖屏，反过来，底部向上
            mRedMainViewParams.gravity = Gravity.BOTTOM;
        }
        // A new page view on every call; mRedMainView being non-null is what marks the page as
        // open or closing.
        mRedMainView = new RedEnvelopeMainView(mActivity, type, index);
    }

    /**
     * 展示红包主页面
     */
    public void showRedEnvelopeMainView(String type, String index) {
        // Also true while the close animation runs, since the view is cleared only when it ends.
        if (mRedMainView != null) {
            return;
        }
        hideFloat();
        initRedEnvelopeMainView(type, index);
        try {
            // The animation is started before addView, setting the start position and zero alpha
            // before the view is first drawn.
            openAnimator();
            mWindowManager.addView(mRedMainView, mRedMainViewParams);
        } catch (Exception e) {
            Log.e(e.toString());
            // Not shown: the next open may try again, and the icon comes back meanwhile.
            mRedMainView = null;
            showFloat();
        }
    }

    /**
     * 展示红包主页面，创建角色后调用，可能之前已经弹出，进行刷新
     *
     * @param type  the page type (&type=)
     * @param index the index within that type (&index=)
     */
    public void showRedEnvelopeMainViewFromCreateRole(String type, String index) {
        try {
            // A page that is already open is reloaded at this type and index, not added again.
            if (mRedMainView != null) {
                mRedMainView.refresh(type, index);
            } else {
                hideFloat();
                initRedEnvelopeMainView(type, index);
                openAnimator();
                mWindowManager.addView(mRedMainView, mRedMainViewParams);
            }
        } catch (Exception e) {
            Log.e(e.toString());
            // A page that could not be added is dropped, as in showRedEnvelopeMainView.
            if (mRedMainView != null && mRedMainView.getParent() == null) {
                mRedMainView = null;
                showFloat();
            }
        }
    }

    /**
     * Slide and fade in over 300 ms. Landscape starts 66% of the screen width to the left, e.g.
     * -1267.2 px on a 1920px screen. Portrait starts 76% of the screen height lower, e.g. 1778 px
     * on a 2340px screen (the int cast drops the .4).
     */
    private void openAnimator() {
        ObjectAnimator animator;
        if (CommonUtils.isScreenOrientationLandscape(mActivity)) {
            //中心位置在左侧，向右展开
            float translationWidth = (float) (DensityUtil.getScreenWidth() * 0.66);
            animator = ObjectAnimator.ofFloat(mRedMainView, "translationX", -translationWidth, 0);
            animator.setDuration(300);
            //透明度渐变
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mRedMainView, "alpha", 0.0f, 1.0f);
            alphaAnimator.setDuration(300);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
            alphaAnimator.start();
        } else {
            //中心位置在底部，向上展开
            float translationY = mRedMainView.getY();
            float startY = translationY + (int) (DensityUtil.getScreenHeight() * 0.76);
            animator = ObjectAnimator.ofFloat(mRedMainView, "translationY", startY, translationY);
            animator.setDuration(300);
            //透明度渐变
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mRedMainView, "alpha", 0.0f, 1.0f);
            alphaAnimator.setDuration(300);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
            alphaAnimator.start();
        }
    }


    /**
     * Only starts the close animation; the window is removed and the field cleared when it ends.
     */
    public void hideRedEnvelopeMainView() {
        if (mRedMainView != null) {
            Log.d("hideRedEnvelopeMainView");
            closeAnimator();
        }
    }

    private void closeAnimator() {
        try {
            ObjectAnimator animator;
            if (CommonUtils.isScreenOrientationLandscape(mActivity)) {
                //中心位置在左侧，向左移动和透明渐变移除
                float translationWidth = mRedMainView.getWidth();
                animator = ObjectAnimator.ofFloat(mRedMainView, "translationX", 0, -translationWidth);
            } else {
                //中心位置在底部，向下移动和透明渐变移除
                float translationY = mRedMainView.getY();
                float endY = mRedMainView.getHeight() + translationY;
                animator = ObjectAnimator.ofFloat(mRedMainView, "translationY", translationY, endY);
            }
            animator.setDuration(300);
            animator.setInterpolator(new DecelerateInterpolator());
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mRedMainView, "alpha", 1.0f, 0.0f);
            alphaAnimator.setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        // Checked again because the page may already have been cleared before the
                        // animation ends.
                        if (mRedMainView != null) {
                            mWindowManager.removeViewImmediate(mRedMainView);
                            mRedMainView = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            animator.start();
            alphaAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only forwards to the registered listener; with none set a logout does nothing here.
     */
    public void onLogout() {
        if (redEnvelopeFloatListener != null) {
            redEnvelopeFloatListener.onLogoutSuccess();
        }
    }

    /**
     * After a rotation the icon goes back to the left edge at the default offset recomputed for
     * the new orientation; the window is updated only if the icon is attached.
     */
    public void onConfigurationChanged() {
        mScreenWidth = DensityUtil.getScreenWidth();
        setDefOffsetY();
        //重置红包悬浮球位置
        mHintLocation = LEFT;
        if (mParams != null) {
            mParams.x = 0;
            mParams.y = DensityUtil.dip2px(mDefOffsetY);
        }
        if (mAdd && logoView != null) {
            Log.d("updateFloatIconPosition");
            mWindowManager.updateViewLayout(logoView, mParams);
        }
    }

    /**
     * Clears the red point flag, starts closing the page, removes the icon and resets its
     * position, but keeps the inflated view and params for a later init and showFloat.
     */
    public void destroy() {
        try {
            mHasRedPoint = false;
            hideRedEnvelopeMainView();
            hideFloat();
            mHintLocation = LEFT;
            if (mParams != null) {
                mParams.x = 0;
                mParams.y = DensityUtil.dip2px(mDefOffsetY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRedEnvelopeFloatListener(RedEnvelopeFloatListener redEnvelopeFloatListener) {
        this.redEnvelopeFloatListener = redEnvelopeFloatListener;
    }

    /**
     * Lets the host react when onLogout is called.
     */
    public interface RedEnvelopeFloatListener {
        void onLogoutSuccess();
    }
}
