/*
 * Owns the single submenu window. init takes a Context, builds window layout parameters sized by
 * orientation, creates the SubmenuView and subscribes to FloatRedDotEvent. show fills the view
 * with a menu's children and adds it to the WindowManager, while hide removes and destroys it and
 * drops the subscription. Red dot events are forwarded, by item code, to the tabs found in the
 * view's mSubmenuReaDotMap. Because hide clears the view and the params, init must run again
 * before the next show; the mAdd flag keeps show from adding the view twice.
 */
package com.velvonex.plugin.floatmenu.submenu;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.velvonex.base.bean.FloatData;
import com.velvonex.base.bean.FloatMenuData;
import com.velvonex.base.bean.FloatSubmenuData;
import com.velvonex.base.event.FloatRedDotEvent;
import com.velvonex.base.event.GlobalEventManager;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.FloatRedDotManager;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.NotchScreenUtil;

import java.util.List;

/**
 * 二级菜单管理器，控制二级菜单的窗口及内容的创建、销毁、显示
 */
public class SubmenuManager {

    /**
     * Both heights are in dp and are converted with DensityUtil.dip2px when the window is sized.
     */
    private static final int NAVIGATION_BAR_HEIGHT = 54;

    private static final int CLOSE_BUTTON_HEIGHT = 40;

    private static volatile SubmenuManager mSubmenuManager;

    private WindowManager mWindowManager;

    private SubmenuView mSubmenuView;

    private WindowManager.LayoutParams mParams;

    private Context mContext;

    private boolean mAdd;
    private GlobalEventManager.EventListener mRedDotEventListener;


    /**
     * Double-checked locking; the volatile field makes an instance published by one thread visible
     * to the others.
     */
    public static SubmenuManager getInstance() {
        if (mSubmenuManager == null) {
            synchronized (SubmenuManager.class) {
                if (mSubmenuManager == null) {
                    mSubmenuManager = new SubmenuManager();
                }
            }
        }
        return mSubmenuManager;
    }

    private SubmenuManager() {

    }

    /**
     * 初始化相关
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // Order matters here, because initWindow and initSubmenuView both read mContext. Each call
        // also registers a new red dot listener, which hide unregisters.
        mContext = context;
        initWindow();
        initSubmenuView();
        registerRedDotEvent();
    }

    private void registerRedDotEvent() {
        mRedDotEventListener = new GlobalEventManager.EventListener() {
            @Override
            public void onEvent(Object event) {
                try {
                    if (event instanceof FloatRedDotEvent) {
                        Log.d("SubmenuManager floatRedDotEvent");
                        FloatRedDotEvent floatRedDotEvent = (FloatRedDotEvent) event;
                        // The view is null after hide, so events that arrive later are ignored.
                        if (mSubmenuView != null) {
                            updateRedPoint(floatRedDotEvent.getFloatData());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        GlobalEventManager.getInstance().register(FloatRedDotEvent.class, mRedDotEventListener);
    }

    /**
     * 初始化二级菜单窗口
     */
    private void initWindow() {
        // The WindowManager and the params are taken again on every call, so the window joins
        // the Activity given and orientation is re-read each time.
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // FLAG_LAYOUT_IN_SCREEN is added only when the notch check reports true.
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (NotchScreenUtil.hasNotchInScreenAtHuawei(mContext)) {
            flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }
        mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                flags,
                PixelFormat.TRANSPARENT
        );
        Log.d("start config window and statusBar height is " + NotchScreenUtil.getNotchScreenHeight(mContext));
        // Short-edge cutout mode needs API 28 and is set only in landscape with a nonzero notch
        // height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && CommonUtils.isScreenOrientationLandscape(mContext) && NotchScreenUtil.getNotchScreenHeight(mContext) > 0) {
            mParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        if (CommonUtils.isScreenOrientationLandscape(mContext)) {
            // In landscape the window is a full-height panel at the start edge, and its width sums
            // the close button, the screen height, the navigation bar and the notch. For example,
            // if dip2px gives 120 and 162 px, the screen height is 1080 and there is no notch, the
            // width is 1362 px.
            mParams.width = DensityUtil.dip2px(CLOSE_BUTTON_HEIGHT) + DensityUtil.getScreenHeight()
                    + DensityUtil.dip2px(NAVIGATION_BAR_HEIGHT) + NotchScreenUtil.getNotchScreenHeight(mContext);
            mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            mParams.gravity = Gravity.START;
        } else {
            mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // In portrait the window is a full-width panel at the bottom. With the same 120 and
            // 162 px and a screen height of 2340, the height is 120 + 1638 + 162 = 1920 px,
            // truncated to int after the sum.
            mParams.height = (int) (DensityUtil.dip2px(CLOSE_BUTTON_HEIGHT) + DensityUtil.getScreenHeight() * 0.7 + DensityUtil.dip2px(NAVIGATION_BAR_HEIGHT));
            mParams.gravity = Gravity.BOTTOM;
        }

    }

    /**
     * 初始化二级菜单界面
     */
    private void initSubmenuView() {
        mSubmenuView = new SubmenuView(mContext);
        // The immersive flags are set only from API 28, and onResume reapplies them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mSubmenuView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

    }

    /**
     * @param floatMenuData 二级菜单数据
     * @param index         默认选择的位置
     */
    public void show(FloatMenuData floatMenuData, int index) {
        Log.d("flow submenu show");
        // A second show while the window is attached is ignored. Menu data is set before addView
        // and the default selection after it. mAdd becomes true only when all three steps succeed;
        // a failure, such as a null view after hide, is caught and leaves it false.
        if (mAdd) {
            return;
        }
        try {
            mSubmenuView.setMenuData(floatMenuData.getChild());
            mWindowManager.addView(mSubmenuView, mParams);
            mSubmenuView.selectByDefault(floatMenuData.getExtend(), index);
            mAdd = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除View，注销红点事件监听
     */
    public void hide() {
        try {
            if (mSubmenuView != null && mAdd) {
                // Immediate removal detaches the view before its content is destroyed. The
                // listener is unregistered and FloatRedDotManager's submenu data is cleared even
                // when no window was attached.
                mWindowManager.removeViewImmediate(mSubmenuView);
                mSubmenuView.onDestroy();
                mSubmenuView = null;
                mAdd = false;
                mParams = null;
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

    private void updateRedPoint(FloatData floatData) {
        try {
            List<FloatMenuData> floatMenuData = floatData.getContent();
            if (floatMenuData == null || floatMenuData.size() == 0) {
                return;
            }
            // Walks every menu's children, not only the menu on screen. An item code present in
            // several menus updates the same tab more than once, and the last one wins.
            for (int i = 0; i < floatMenuData.size(); i++) {
                List<FloatSubmenuData> floatSubmenuData = floatMenuData.get(i).getChild();
                if (floatSubmenuData != null && floatSubmenuData.size() > 0) {
                    for (int j = 0; j < floatSubmenuData.size(); j++) {
                        int item = floatSubmenuData.get(j).getItem();
                        if (mSubmenuView.mSubmenuReaDotMap.containsKey(item)) {
                            mSubmenuView.mSubmenuReaDotMap.get(item).setRedPointState(floatSubmenuData.get(j));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before init or after hide.
     */
    public void onResume() {
        if (mSubmenuView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mSubmenuView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    public boolean isAdd() {
        return mAdd;
    }
}
