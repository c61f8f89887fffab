/*
 * Shows and hides the expanded float menu as an overlay window on one Activity, and routes taps on
 * its entries. show builds a fresh FloatMenuView from the given FloatData through the shared
 * FloatMenuConfig, picks the logo side from the window x position, and adds it with the shared
 * layout params; hide removes it. Between a build and the next hide, a red-dot listener keeps
 * mFloatData and the view's badges current. An entry tap either shows a toast, or hides the menu
 * and opens its submenu. Collapsing hides the menu and brings back the float icon; both paths may
 * record a red-dot click.
 */
package com.velvonex.plugin.floatmenu.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.velvonex.base.bean.FloatData;
import com.velvonex.base.bean.FloatMenuData;
import com.velvonex.base.event.FloatRedDotEvent;
import com.velvonex.base.event.GlobalEventManager;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.FloatRedDotManager;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.floatmenu.FloatViewManager;
import com.velvonex.plugin.floatmenu.floatwindow.FloatConfig;
import com.velvonex.plugin.floatmenu.floatwindow.FloatIconManager;
import com.velvonex.plugin.floatmenu.submenu.SubmenuManager;

import java.util.List;

public class FloatMenuManager {

    private static volatile FloatMenuManager mFloatMenuManager;
    private final Activity mActivity;  //属于SDK的Context 都置为ActivityContext
    private WindowManager mWindowManager;
    /**
     * Shared window params: init places them at the left edge (x 0) or the right edge (x = screen
     * width), setFloatMenuPosition may move them, and show reads x to choose the logo side.
     */
    private WindowManager.LayoutParams mParams;
    private FloatMenuView mFloatMenuView;
    private int mScreenWidth;
    private static final int ICON_SIZE = 50; //悬浮角标图片大小

    /**
     * True only between a successful addView in show and the removal in hide; a failed addView
     * leaves it false.
     */
    private boolean showMenu; //  控制扩散悬浮的显示和关闭

    /**
     * Holds the latest data from show or from a red-dot event; sendRedDotClickEvent reads it for
     * type 0.
     */
    private FloatData mFloatData;
    private final FloatMenuConfig mFloatMenuConfig;
    private final FloatConfig mFloatConfig;
    private GlobalEventManager.EventListener mRedDotEventListener;


    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance. The first context is kept until that Activity is finishing or destroyed; then a
     * manager for the next Activity given (the game recreated) replaces it.
     */
    public static FloatMenuManager getInstance(Context context) {
        if (null == mFloatMenuManager || keepsGoneActivity(context)) {
            synchronized (FloatMenuManager.class) {
                if (null == mFloatMenuManager || keepsGoneActivity(context)) {
                    mFloatMenuManager = new FloatMenuManager(context);
                }
            }
        }
        return mFloatMenuManager;
    }

    /**
     * Reached only when an instance exists, because getInstance tests for null first with a
     * short-circuit ||. A non-Activity context, or the same Activity, returns false, so the
     * existing manager is reused.
     */
    private static boolean keepsGoneActivity(Context context) {
        return context instanceof Activity && context != mFloatMenuManager.mActivity
                && (mFloatMenuManager.mActivity.isFinishing() || mFloatMenuManager.mActivity.isDestroyed());
    }

    private FloatMenuManager(Context mContext) {
        // The context must be an Activity; anything else fails this cast with ClassCastException.
        mActivity = (Activity) mContext;
        mFloatConfig = new FloatConfig();
        mFloatMenuConfig = new FloatMenuConfig();
        init();
    }

    private void init() {
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = DensityUtil.getScreenWidth();
        // FLAG_NOT_FOCUSABLE keeps the menu window from taking key input focus.
        mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
        // START|TOP gravity makes x and y offsets from the top-left corner. For example,
        // getDefPositionShow() of 1 gives x 0, and any other value gives x equal to the screen
        // width, such as 1080.
        mParams.gravity = Gravity.START | Gravity.TOP;
        mParams.x = mFloatConfig.getDefPositionShow() == 1 ? 0 : mScreenWidth;
        mParams.y = DensityUtil.dip2px(mFloatConfig.getDefOffsetY(mActivity));
    }

    private void initFloatMenuView(final FloatData floatData) {
        Log.d("create FloatMenuView");
        mFloatData = floatData;
        // The config object is reused across shows, so only these three values are refreshed from
        // the new data, while a new view is built on every call.
        mFloatMenuConfig.setMenuData(floatData.getContent());
        mFloatMenuConfig.setIconUrl(floatData.getIcon());
        mFloatMenuConfig.setIconSize(ICON_SIZE);
        mFloatMenuView = new FloatMenuView.Builder()
                .setFloatMenuConfig(mFloatMenuConfig)
                .setFloatMenuItemListener(new FloatMenuItemListener() {
                    @Override
                    public void onItemClick(String name) {
                        // Entries are scanned in order and the first whose name equals the tapped
                        // name wins; null entries are skipped, and an unknown name does nothing.
                        if (floatData.getContent() == null) {
                            return;
                        }
                        for (int i = 0; i < floatData.getContent().size(); i++) {
                            FloatMenuData menuData = floatData.getContent().get(i);
                            if (menuData == null) {
                                continue;
                            }
                            if (menuData.getName().equals(name)) {
                                // An entry with no child list only shows the toast, and the menu
                                // stays open.
                                if (menuData.getChild() == null) {
                                    ToastUtil.getInstance(mActivity).showShortToast("暂未开放，敬请期待~");
                                    return;
                                }
                                hide();
                                // hide() clears showMenu only when it actually removed the view,
                                // so if the removal threw, the submenu is not opened.
                                if (!showMenu) {
                                    SubmenuManager.getInstance().init(mActivity);
                                    SubmenuManager.getInstance().show(menuData, 0);
                                    sendRedDotClickEvent(1, menuData);
                                }
                                return;
                            }
                        }
                    }

                    @Override
                    public void onHideMenu() {
                        hide();
                        // Collapsing hides this menu, flags the icon as coming from a menu click,
                        // shows the float icon again, and records a float-level red-dot click.
                        FloatIconManager.getInstance().setFromMenuClick(true);
                        FloatViewManager.getInstance(mActivity).showFloat();
                        sendRedDotClickEvent(0, null);
                    }
                })
                .create(mActivity);
        registerRedDotEvent();
    }

    private void sendRedDotClickEvent(int type, FloatMenuData menuData) {
        try {
            // Type 0 records from the float-wide data and type 1 from the tapped entry; any other
            // type records nothing. Each records only when the red dot is shown, the trace id is
            // non-empty, and the record id, scene and show path are non-null.
            if (type == 0) {
                if (mFloatData != null && mFloatData.isShowRedDot() && mFloatData.getEventShowPathFull() != null && !TextUtils.isEmpty(mFloatData.getEventTraceId()) && mFloatData.getEventRecordId() != null && mFloatData.getEventScene() != null) {
                    EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.redDotClickEvent(mFloatData.getEventTraceId(), mFloatData.getEventRecordId(), mFloatData.getEventScene(), mFloatData.getEventShowPathFull()));
                }
            }
            if (type == 1) {
                if (menuData != null && menuData.isShowRedDot() && menuData.getEventShowPathFull() != null && !TextUtils.isEmpty(menuData.getEventTraceId()) && menuData.getEventRecordId() != null && menuData.getEventScene() != null) {
                    EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.redDotClickEvent(menuData.getEventTraceId(), menuData.getEventRecordId(), menuData.getEventScene(), menuData.getEventShowPathFull()));
                }
            }
        } catch (Exception e) {
            // A tracking failure is printed here and does not escape to the tap handler.
            e.printStackTrace();
        }
    }

    /**
     * A listener is registered on every initFloatMenuView and removed in hide(); one left by a
     * show whose add failed is removed here first.
     */
    private void registerRedDotEvent() {
        if (mRedDotEventListener != null) {
            GlobalEventManager.getInstance().unregister(FloatRedDotEvent.class, mRedDotEventListener);
        }
        mRedDotEventListener = new GlobalEventManager.EventListener() {
            @Override
            public void onEvent(Object event) {
                try {
                    if (event instanceof FloatRedDotEvent) {
                        Log.d("FloatMenuManager floatRedDotEvent");
                        FloatRedDotEvent floatRedDotEvent = (FloatRedDotEvent) event;
                        // mFloatData is replaced even when no view exists, so a later type 0 click
                        // uses the newest data.
                        mFloatData = floatRedDotEvent.getFloatData();
                        if (mFloatMenuView != null) {
                            mFloatMenuView.updateFloatIconRedPoint(mFloatData.isShowRedDot());
                            List<FloatMenuData> floatMenuData = mFloatData.getContent();
                            mFloatMenuView.updateMenuItemRedPoint(floatMenuData);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        GlobalEventManager.getInstance().register(FloatRedDotEvent.class, mRedDotEventListener);
    }

    public void show(FloatData floatData) {
        try {
            Log.d("show menu and state is " + showMenu);
            // A call made while the menu is already shown is ignored, including its new floatData.
            if (!showMenu) {
                initFloatMenuView(floatData);
                // Worked case: with a screen width of 1080 and x of 1080, showLogoLeft is called;
                // x of 0 or any other value calls showLogoRight. After setFloatMenuScreenWidth
                // changes the width, an x left at the old width no longer matches, and the logo
                // goes right.
                if (mParams.x == mScreenWidth) {
                    mFloatMenuView.showLogoLeft();
                } else {
                    mFloatMenuView.showLogoRight();
                }
                mFloatMenuView.updateFloatIconRedPoint(floatData.isShowRedDot());
                mWindowManager.addView(mFloatMenuView, mParams);
                showMenu = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        try {
            //处于显示状态
            Log.d("hide menu and state is " + showMenu);
            // Removal runs only when the menu is shown, but the listener is dropped and the
            // submenu red-dot data cleared on every call, even when nothing was shown.
            if (showMenu && mFloatMenuView != null) {
                mWindowManager.removeViewImmediate(mFloatMenuView);
                mFloatMenuView = null;
                showMenu = false;
            }
            if (mRedDotEventListener != null) {
                GlobalEventManager.getInstance().unregister(FloatRedDotEvent.class, mRedDotEventListener);
                mRedDotEventListener = null;
            }
            FloatRedDotManager.getInstance().setFloatSubmenuData(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the shared params change here; nothing pushes them to a window already added, so the
     * next show uses them.
     */
    public void setFloatMenuPosition(int x, int y) {
        mParams.x = x;
        mParams.y = y;
    }

    public boolean isShowMenu() {
        return showMenu;
    }

    /**
     * Only changes the width that show compares against mParams.x; mParams.x itself is not moved.
     */
    public void setFloatMenuScreenWidth(int mScreenWidth) {
        this.mScreenWidth = mScreenWidth;
    }
}
