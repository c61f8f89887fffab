/*
 * Builds a floating-menu row: a square logo plus a horizontally scrolling strip of icon-and-label
 * items, each with a red dot. The Builder copies FloatMenuConfig values into the setters and then
 * calls updateView, which loads the logo and turns mFloatMenuData into item columns kept in
 * mMenuItems. Nothing is attached until showLogoLeft or showLogoRight calls updateItemView, which
 * also records which side's logo dot updateFloatIconRedPoint will use. Clicks are sent to
 * FloatMenuItemListener, and a shown red dot also saves a tracking event.
 */
package com.velvonex.plugin.floatmenu.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvonex.base.bean.FloatMenuData;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.UiUtils;
import com.velvonex.glide.Glide;
import com.velvonex.glide.request.RequestOptions;
import com.velvonex.plugin.floatmenu.FloatViewModel;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内容部分布局
 */
public class FloatMenuView extends LinearLayout {

    // 显示的最大item数量
    public static final int MAX_ITEM_SIZE = 4;

    /**
     * Replaced wholesale by setFloatMenuData and read only when initMenuItems builds the items;
     * the list itself is never copied or changed here.
     */
    private List<FloatMenuData> mFloatMenuData = new ArrayList<>();
    private ImageView mIvLogo;

    //Logo 宽度
    private int mLogoWidth;
    // 背景圆角
    private int mBackgroundRadius;
    // 背景颜色
    private int mBackgroundColor;
    // logo地址
    private String mLogoUrl;
    // logo和内容界面的距离
    private int mMarginLogoLeft;

    // logo和内容界面的距离
    private int mMarginLogoRight;


    // item 图标大小
    private int mItemIconSize;
    // item 文字大小
    private int mItemTextSize;
    // 图标和文字的距离
    private int mTextMarginTop;

    private int mItemMarginBottom;
    private int mItemMarginRight;
    private int mItemMarginTop;
    private int mItemMarginLeft;
    // 当前logo是否在左侧
    private boolean mIsShowLeftFloatIconRedPoint;
    // 菜单点击监听
    private FloatMenuItemListener mOnItemClickListener;
    // 菜单item容器
    private LinearLayout mLlMenuLayout;

    /**
     * Two dots live inside logoView; updateFloatIconRedPoint shows at most one of them, picked by
     * mIsShowLeftFloatIconRedPoint.
     */
    private ImageView leftFloatIconRedPoint;
    private ImageView rightFloatIconRedPoint;
    private HorizontalScrollView scrollView;
    private FrameLayout.LayoutParams mMenuLayoutParams;
    private LinearLayout.LayoutParams mMenuScrollParams;
    /**
     * Inflated without a parent, so it only joins this row when updateItemView adds it.
     */
    private View logoView;

    /**
     * Built item columns that outlive each updateItemView call; they are moved between layouts,
     * not rebuilt, when the logo side changes.
     */
    private final List<LinearLayout> mMenuItems = new ArrayList<>();
    /**
     * Keyed by item name, so two items with the same name leave only the later dot reachable by
     * updateMenuItemRedPoint.
     */
    private Map<String, ImageView> mFloatMenuItemReaDotMap = new HashMap<>(); //用于名称 匹配 红点View 的集合

    // 传入context
    public FloatMenuView(Context context) {
        this(context, null);
    }

    // 传入context和属性集
    public FloatMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FloatMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the content layout into this view, prepares the parentless logo view and picks the
     * background; sizes, data and items come later from updateView.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.xingchen_float_window_view, this, true);
        mLlMenuLayout = findViewById(R.id.xingchen_content);
        scrollView = findViewById(R.id.xingchen_scroll);
        mMenuLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mMenuScrollParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

        setOrientation(HORIZONTAL);

        logoView = LayoutInflater.from(getContext())
                .inflate(R.layout.xingchen_float_icon_layout, null);

        mIvLogo = logoView.findViewById(R.id.xingchen_float_logo);
        leftFloatIconRedPoint = logoView.findViewById(R.id.xingchen_float_logo_left_red_point);
        rightFloatIconRedPoint = logoView.findViewById(R.id.xingchen_float_logo_right_red_point);
        // Tapping the logo never opens anything here; it only asks the listener to hide the menu.
        mIvLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onHideMenu();
                }
            }
        });
        if (MetaInfo.isAlvoVel()) {
            setBackground(getResources().getDrawable(R.drawable.xingchen_alvovel_float_menu_bg));
        } else {
            setBackground(getResources().getDrawable(R.drawable.xingchen_float_menu_bg));
        }
        UiUtils.setRoundRect(this,DensityUtil.dip2px(25));
        mLlMenuLayout.setLayoutParams(mMenuLayoutParams);
    }

    /**
     * Sizes and loads the logo, then builds the item views; the listener and data must already be
     * set, because an empty list makes initMenuItems call onHideMenu straight away.
     */
    public void updateView() {
        // mLogoWidth is in dp and gives both sides, so a width of 40 yields a 40dp square.
        LayoutParams mLogoParam = new LayoutParams(DensityUtil.dip2px(mLogoWidth),
                DensityUtil.dip2px(mLogoWidth));
        logoView.setLayoutParams(mLogoParam);

        int logo = R.drawable.xingchen_float_logo;
        // The red-packet logo overrides the default. In the AlvoVel build, the AlvoVel logo replaces
        // only the default one.
        if (FloatViewModel.getInstance().isHasRedPacket()) {
            logo = R.drawable.xingchen_float_logo_red_packet;
        }

        if (MetaInfo.isAlvoVel()) {
            logo = FloatViewModel.getInstance().isHasRedPacket() ? R.drawable.xingchen_float_logo_red_packet : R.drawable.xingchen_float_alvovel_logo;
        }

        // Placeholder and error share one resource, so the built-in logo shows while mLogoUrl
        // loads and stays if the load fails.
        RequestOptions options = new RequestOptions()
                .placeholder(logo)
                .error(logo);

        // Uses the application context from AppManager, so these loads follow the application's
        // lifetime rather than the activity's.
        Glide.with(AppManager.getInstance().getContext())
                .load(mLogoUrl)
                .apply(options)
                .into(mIvLogo);
        initMenuItems();
    }

    /**
     * Turns each non-null FloatMenuData into a vertical column of red dot, icon and label, and
     * appends it to mMenuItems without attaching it.
     */
    private void initMenuItems() {
        // 已经没数据了，需要隐藏，防止空悬浮球
        if (mFloatMenuData.size() == 0) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onHideMenu();
            }
            return;
        }
        // Only the red-dot map is cleared here. mMenuItems keeps its entries, so calling
        // updateView again without clearViews appends a second copy of every item.
        mFloatMenuItemReaDotMap.clear();
        // Null entries are skipped, so mMenuItems can end up shorter than the data list; the size
        // checks in updateItemView count built items, not data.
        for (int i = 0; i < mFloatMenuData.size(); i++) {
            final FloatMenuData floatMenuData = mFloatMenuData.get(i);
            if (floatMenuData == null) {
                continue;
            }
            LinearLayout mMenuItem = new LinearLayout(getContext());
            LayoutParams param = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            int left = DensityUtil.dip2px(mItemMarginLeft);
            // The configured top margin is cut by 4dp, so a value of 10 gives dip2px(6).
            int top = DensityUtil.dip2px(mItemMarginTop - 4);
            int right = DensityUtil.dip2px(mItemMarginRight);
            int bottom = DensityUtil.dip2px(mItemMarginBottom);
            param.setMargins(left, top, right, bottom);
            mMenuItem.setGravity(Gravity.CENTER);
            mMenuItem.setOrientation(VERTICAL);
            mMenuItem.setLayoutParams(param);

            ImageView reaDotImageView = new ImageView(getContext());
            reaDotImageView.setImageResource(R.drawable.xingchen_red_point_bg);
            LayoutParams reaDotViewParam = new LayoutParams(
                    DensityUtil.dip2px(6.5f),
                    DensityUtil.dip2px(6.5f)
            );
            reaDotViewParam.setMargins(
                    DensityUtil.dip2px(6),
                    DensityUtil.dip2px(2),
                    0,
                    0);
            reaDotViewParam.gravity = Gravity.CENTER_HORIZONTAL;
            reaDotImageView.setLayoutParams(reaDotViewParam);
            // INVISIBLE rather than GONE keeps the dot's space, so items with and without a dot
            // line up.
            reaDotImageView.setVisibility(floatMenuData.isShowRedDot() ? VISIBLE : INVISIBLE);
            // Runs on every build, so each rebuild saves another show event for every item whose
            // dot is visible.
            sendRedDotShowEvent(floatMenuData);
            mFloatMenuItemReaDotMap.put(floatMenuData.getName(), reaDotImageView);

            // 图标
            ImageView mItemIcon = new ImageView(getContext());


            // Picks the GIF loader by URL suffix; only the static branch has an error image.
            if (isGif(floatMenuData.getIcon())) {
                Glide.with(AppManager.getInstance().getContext())
                        .asGif()
                        .load(floatMenuData.getIcon())
                        .into(mItemIcon);
            } else {

                RequestOptions option = new RequestOptions().error(R.drawable.xingchen_float_item_error);
                Glide.with(AppManager.getInstance().getContext())
                        .load(floatMenuData.getIcon())
                        .apply(option)
                        .into(mItemIcon);
            }
            // The icon is 9dp wider than tall: an icon size of 30 gives 39 by 30 dp.
            LayoutParams mItemIconParam = new LayoutParams(
                    DensityUtil.dip2px(mItemIconSize + 9),
                    DensityUtil.dip2px(mItemIconSize)
            );
            mItemIconParam.gravity = Gravity.CENTER_HORIZONTAL;
            mItemIcon.setLayoutParams(mItemIconParam);
            mMenuItem.setLayoutParams(param);


            // 文字
            TextView mItemName = new TextView(getContext());
            LayoutParams mItemNameParam = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            mItemNameParam.setMargins(0, DensityUtil.dip2px(mTextMarginTop), 0, 0);

            mItemNameParam.gravity = Gravity.CENTER_HORIZONTAL;
            mItemName.setText(floatMenuData.getName());
            mItemName.setTextSize(mItemTextSize);
            mItemName.setTextColor(Color.WHITE);
            mItemName.setLayoutParams(mItemNameParam);

            // 将所有的item组合成菜单
            mMenuItem.addView(reaDotImageView);
            mMenuItem.addView(mItemIcon);
            mMenuItem.addView(mItemName);

            // The captured data's name is the only thing passed to the listener, so items are told
            // apart by name alone.
            mMenuItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(floatMenuData.getName());
                    }
                }
            });
            mMenuItems.add(mMenuItem);
        }
    }

    // 展示成左logo
    public void showLogoLeft() {
        Log.d("showLogoLeft");
        updateItemView(false);
    }

    /**
     * In dp; converted with dip2px where it sets the scroll viewport width.
     */
    public static final int MAX_SCROLL_WIDTH = 200;

    // 展示成右logo
    public void showLogoRight() {
        Log.d("showLogoRight");
        updateItemView(true);
    }

    /**
     * Lays out the row for one logo side: sets the scroll width, moves every built item into the
     * strip, then puts logo and strip in the order the side needs.
     */
    private void updateItemView(boolean isLogoRight) {
        // Five or more items fix the scroll viewport at 200dp so the extra items scroll
        // horizontally; four or fewer (MAX_ITEM_SIZE) let the strip wrap its content.
        mMenuScrollParams.width = mMenuItems.size() > MAX_ITEM_SIZE ? DensityUtil.dip2px(MAX_SCROLL_WIDTH) : LayoutParams.WRAP_CONTENT;
        scrollView.setLayoutParams(mMenuScrollParams);
        int paddingRight = 0;
        // The 30 is set as raw pixels, not dp, and is only added when the logo side is requested
        // and the strip wraps its content rather than scrolling.
        if (isLogoRight && mMenuItems.size() <= MAX_ITEM_SIZE) {
            paddingRight = 30;
        }
        mLlMenuLayout.setPadding(0, 0, paddingRight, 0);
        // The items may still be children from an earlier call, and Android refuses to add a view
        // that already has a parent, so they are detached first.
        mLlMenuLayout.removeAllViews();

        for (int i = 0; i < mMenuItems.size(); i++) {
            mLlMenuLayout.addView(mMenuItems.get(i));
        }
        // Drops every child of this row, including what initView inflated, so only the logo and
        // the strip are added back.
        removeAllViews();
        if (isLogoRight) {
            // Calling with true puts the logo first in the row and makes updateFloatIconRedPoint
            // use the left dot; false puts it last and uses the right dot.
            mIsShowLeftFloatIconRedPoint = true;
            addView(logoView);
            addView(scrollView);
        } else {
            mIsShowLeftFloatIconRedPoint = false;
            addView(scrollView);
            addView(logoView);
        }
    }


    /**
     * 悬浮球红点更新
     */
    public void updateFloatIconRedPoint(boolean isShow) {
        // Before showLogoLeft or showLogoRight has run, the flag is false, so showing picks the
        // right dot.
        try {
            if (null != leftFloatIconRedPoint && null != rightFloatIconRedPoint) {
                if (!isShow) {
                    leftFloatIconRedPoint.setVisibility(INVISIBLE);
                    rightFloatIconRedPoint.setVisibility(INVISIBLE);
                } else {
                    if (mIsShowLeftFloatIconRedPoint) {
                        leftFloatIconRedPoint.setVisibility(VISIBLE);
                        rightFloatIconRedPoint.setVisibility(INVISIBLE);
                    } else {
                        leftFloatIconRedPoint.setVisibility(INVISIBLE);
                        rightFloatIconRedPoint.setVisibility(VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 菜单Item 红点
     */
    public void updateMenuItemRedPoint(List<FloatMenuData> floatMenuList) {
        // Matches each entry to a dot by name; names not in the map are ignored, and a null entry
        // throws inside the try, which is caught and ends the pass.
        try {
            if (null == floatMenuList || floatMenuList.size() < 1
                    || null == mFloatMenuItemReaDotMap || mFloatMenuItemReaDotMap.size() == 0) {
                return;
            }
            for (int i = 0; i < floatMenuList.size(); i++) {
                FloatMenuData floatMenuData = floatMenuList.get(i);
                String id = floatMenuData.getName();
                boolean isShow = floatMenuData.isShowRedDot();

                // Showing a dot saves a show event each time, even when that dot is already
                // visible.
                if (isShow && mFloatMenuItemReaDotMap.containsKey(id)) {
                    ImageView imageView = mFloatMenuItemReaDotMap.get(id);
                    imageView.setVisibility(VISIBLE);
                    sendRedDotShowEvent(floatMenuData);
                } else {
                    ImageView imageView = mFloatMenuItemReaDotMap.get(id);
                    if (imageView != null) {
                        imageView.setVisibility(INVISIBLE);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a show event only when the dot is on and the show path, record id and scene are
     * non-null and the trace id is non-empty; any thrown error is printed and dropped.
     */
    private void sendRedDotShowEvent(FloatMenuData data) {
        try {
            if (null == data || !data.isShowRedDot() || null == data.getEventShowPathFull()
                    || TextUtils.isEmpty(data.getEventTraceId())
                    || null == data.getEventRecordId() || null == data.getEventScene()) {
                return;
            }

            EventTrackingUtil.getInstance().saveEvent(
                    EventTrackingUtil.redDotShowEvent(data.getEventTraceId(), data.getEventRecordId(),
                            data.getEventScene(), data.getEventShowPathFull()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches and forgets every built item so the next updateView starts from an empty list; the
     * red-dot map is kept until the next build clears it.
     */
    public void clearViews() {
        mLlMenuLayout.removeAllViews();
        mMenuItems.clear();
        removeAllViews();
    }

    /**
     * The suffix test is exact and case-sensitive: "a.gif" passes, while "a.GIF" or "a.gif?v=1"
     * load through the static branch.
     */
    private boolean isGif(String url) {
        return !TextUtils.isEmpty(url) && url.endsWith(".gif");
    }

    /**
     * Overrides the View method so it only records the value; the background set in initView stays
     * as drawn.
     */
    @Override
    public void setBackgroundColor(int mBackgroundColor) {
        this.mBackgroundColor = mBackgroundColor;
    }

    public void setBackgroundRadius(int mBackgroundRadius) {
        this.mBackgroundRadius = mBackgroundRadius;
    }

    /**
     * Takes effect only at the next updateView; items already built are left as they are.
     */
    public void setFloatMenuData(List<FloatMenuData> mFloatMenuData) {
        this.mFloatMenuData = mFloatMenuData;
    }

    public void setFloatMenuItemListener(FloatMenuItemListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setItemIconSize(int mItemIconSize) {
        this.mItemIconSize = mItemIconSize;
    }

    public void setItemMarginBottom(int mItemMarginBottom) {
        this.mItemMarginBottom = mItemMarginBottom;
    }

    public void setItemMarginLeft(int mItemMarginLeft) {
        this.mItemMarginLeft = mItemMarginLeft;
    }

    public void setItemMarginRight(int mItemMarginRight) {
        this.mItemMarginRight = mItemMarginRight;
    }

    public void setItemMarginTop(int mItemMarginTop) {
        this.mItemMarginTop = mItemMarginTop;
    }

    public void setItemTextSize(int mItemTextSize) {
        this.mItemTextSize = mItemTextSize;
    }

    public void setLogoUrl(String mLogoUrl) {
        this.mLogoUrl = mLogoUrl;
    }

    public void setLogoWidth(int mLogoWidth) {
        this.mLogoWidth = mLogoWidth;
    }


    public void setmMarginLogoLeft(int mMarginLogoLeft) {
        this.mMarginLogoLeft = mMarginLogoLeft;
    }

    public void setmMarginLogoRight(int mMarginLogoRight) {
        this.mMarginLogoRight = mMarginLogoRight;
    }

    public void setmTextMarginTop(int mTextMarginTop) {
        this.mTextMarginTop = mTextMarginTop;
    }

    /**
     * Collects a config and a listener, then create applies them to a new view in one step.
     */
    public static final class Builder {
        private FloatMenuConfig mFloatMenuConfig;
        private FloatMenuItemListener mOnItemClickListener;

        public Builder() {
        }

        /**
         * With no config, the data list stays empty and updateView asks the listener to hide the
         * menu right away.
         */
        public FloatMenuView create(Activity context) {
            FloatMenuView mFloatMenuView = new FloatMenuView(context);
            if (mFloatMenuConfig != null) {
                mFloatMenuView.setBackgroundRadius(mFloatMenuConfig.getBackgroundRadius());
                mFloatMenuView.setBackgroundColor(mFloatMenuConfig.getBackgroundColor());
                mFloatMenuView.setFloatMenuData(mFloatMenuConfig.getMenuData());
                mFloatMenuView.setmMarginLogoLeft(mFloatMenuConfig.getMarginLogoLeft());
                mFloatMenuView.setmMarginLogoRight(mFloatMenuConfig.getMarginLogoRight());
                mFloatMenuView.setItemIconSize(mFloatMenuConfig.getItemIconSize());
                mFloatMenuView.setItemTextSize(mFloatMenuConfig.getItemTextSize());
                mFloatMenuView.setItemMarginLeft(mFloatMenuConfig.getItemMarginLeft());
                mFloatMenuView.setItemMarginRight(mFloatMenuConfig.getItemMarginRight());
                mFloatMenuView.setItemMarginTop(mFloatMenuConfig.getItemMarginTop());
                mFloatMenuView.setItemMarginBottom(mFloatMenuConfig.getItemMarginBottom());
                mFloatMenuView.setmTextMarginTop(mFloatMenuConfig.getTextMarginTop());
                mFloatMenuView.setLogoWidth(mFloatMenuConfig.getIconSize());
                mFloatMenuView.setLogoUrl(mFloatMenuConfig.getIconUrl());
            }
            // Set before updateView so an empty-data hide request, or an early logo tap, reaches
            // the listener.
            mFloatMenuView.setFloatMenuItemListener(mOnItemClickListener);
            // Items are built but not attached; the caller still has to call showLogoLeft or
            // showLogoRight to place them.
            mFloatMenuView.updateView();
            return mFloatMenuView;
        }

        public Builder setFloatMenuConfig(FloatMenuConfig mFloatMenuConfig) {
            this.mFloatMenuConfig = mFloatMenuConfig;
            return this;
        }

        public Builder setFloatMenuItemListener(FloatMenuItemListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
            return this;
        }
    }
}
