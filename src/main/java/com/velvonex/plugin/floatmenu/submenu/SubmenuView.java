/*
 * Hosts the floating submenu panel: a navigation bar of item views built from menu data held in
 * SubmenuViewModel, and a content frame that shows one item's page at a time. setMenuData stores
 * new data in the view model, rebuilds the bar and clears the shown index. select and its item and
 * name variants then pass through isSelectPage, which opens an app or browser for external items
 * instead of showing a page. The view and its view model hold references to each other: the model
 * calls back into select, selectByItem and jumpToOtherAndShow, sometimes from network callbacks.
 * onDestroy tears down the current content and bar and resets the shown index.
 */
package com.velvonex.plugin.floatmenu.submenu;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvonex.base.bean.FloatSubmenuData;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.FloatRedDotManager;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.floatmenu.FloatViewManager;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubmenuView extends RelativeLayout {
  public static final int MAX_ITEM_SIZE = 4;
  public static final int DEFAULT_ITEM_INDEX = -1;
  private Context mContext;
  private FrameLayout mContentView;
  /**
   * Menu-data index of the page now in the content frame, or DEFAULT_ITEM_INDEX (-1) when none is
   * shown; select compares against it to skip a rebuild.
   */
  private int showItemIndex;
  private FloatSubmenuData showData = null;
  private SubmenuContentView mSubmenuContentView;
  private final SubmenuViewModel mSubmenuViewModel;
  private LinearLayout navigationBar;
  /**
   * Item views in the same order as the menu data; select indexes into this list by menu position,
   * so it must be rebuilt whenever the data changes.
   */
  private final List<SubmenuItemViewModel> mItems = new ArrayList<>();

  // 拆分红点回调
  public Map<Integer,SubmenuItemViewModel> mSubmenuReaDotMap = new HashMap<>();

  public SubmenuView(Context context) {
    super(context);
    this.mContext = context;
    mSubmenuViewModel = new SubmenuViewModel(this);
    showItemIndex = DEFAULT_ITEM_INDEX;
    initView();
  }

  private void initView() {
    LayoutInflater.from(mContext).inflate(R.layout.xingchen_float_content, this, true);

    ImageView closeView = this.findViewById(R.id.xingchen_close);
    navigationBar = this.findViewById(R.id.xingchen_navigation_bar);
    mContentView = this.findViewById(R.id.xingchen_fl_content);

    initNavigationBar();

    // Closing hides the submenu, brings the float button back and clears the submenu data held by
    // FloatRedDotManager.
    closeView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        SubmenuManager.getInstance().hide();
        FloatViewManager.getInstance(mContext).showFloat();
        FloatRedDotManager.getInstance().setFloatSubmenuData(null);
      }
    });
  }

  private void initNavigationBar() {
    boolean isLandscape = CommonUtils.isScreenOrientationLandscape(mContext);
    //当前仅横屏支持刘海屏
    if (isLandscape && NotchScreenUtil.getNotchScreenHeight(mContext) > 0) {
      //刘海屏的高度
      int height = NotchScreenUtil.getNotchScreenHeight(mContext);
      // The placeholder strip gets a width equal to the notch height and full height; LayoutParams
      // here resolves to RelativeLayout.LayoutParams through the superclass.
      View notchView = findViewById(R.id.xingchen_notch_view);
      //显示占位条
      notchView.setVisibility(VISIBLE);
      //设置占位条
      notchView.setLayoutParams(new LayoutParams(height, LayoutParams.MATCH_PARENT));
    }
  }

  public void setMenuData(List<FloatSubmenuData> menuData) {
    // Lists with the same Gson JSON count as equal, so identical data leaves the bar and the shown
    // page untouched.
    if (mSubmenuViewModel.menuEquals(menuData)) {
      return;
    }
    mSubmenuViewModel.setData(menuData);
    updateNavigationBar();
    // The rebuilt items and new data are shown by the next select of any index, even the same one.
    showItemIndex = DEFAULT_ITEM_INDEX;
  }

  /**
   * The result of isSelectPage is ignored: external items open, and a page item shows nothing
   * here. With showFloat, the submenu is hidden and the float button shown.
   */
  public void jumpToOtherAndShow(int index, boolean showFloat) {
    Log.d("jump to other and show " + showFloat);
    isSelectPage(index);
    if (showFloat) {
      SubmenuManager.getInstance().hide();
      FloatViewManager.getInstance(mContext).showFloat();
    }
  }

  public void select(int index) {
    Log.d("submenu select " + index);
    // External items return false, so the current page and showItemIndex stay as they were.
    if (!isSelectPage(index)) {
      return;
    }
    // Reselecting the shown index is ignored, which keeps the current content view from being
    // destroyed and rebuilt; new menu data resets the index.
    if (showItemIndex == index) {
      return;
    }
    showItemIndex = index;
    // The index must lie within the menu data.
    showData = mSubmenuViewModel.getMenuData().get(index);
    // Highlights only the chosen item; this relies on mItems having one entry per menu item.
    for (int i = 0; i < mSubmenuViewModel.getMenuData().size(); i++) {
      mItems.get(i).select(index == i);
    }
    addContentView(showData);
  }

  public void selectByItem(int item) {
    Log.d("submenu select by item " + item);
    int index = -1;
    // The first entry with a matching item code wins because of the break.
    for (int i = 0; i < mSubmenuViewModel.getMenuData().size(); i++) {
      if (mSubmenuViewModel.getMenuData().get(i).getItem() == item) {
        index = i;
        break;
      }
    }
    if (index != -1) {
      select(index);
    }
  }

  public void selectByName(String name) {
    Log.d("submenu select by name " + name);
    int index = -1;
    // With no break, the last entry with the name wins: for names [A, B, A], "A" selects index 2.
    for (int i = 0; i < mSubmenuViewModel.getMenuData().size(); i++) {
      if (mSubmenuViewModel.getMenuData().get(i).getName().equals(name)) {
        index = i;
      }
    }
    if (index != -1) {
      select(index);
    }
  }

  /**
   * Returns true when the item should be shown in the content frame. App, browser and
   * browser-with-login items open outside and return false; a failed openApp also shows a short
   * toast. Any exception, such as an index out of range, returns true.
   */
  private boolean isSelectPage(int index) {
    try {
      FloatSubmenuData data = mSubmenuViewModel.getMenuData().get(index);
      int jumpType = data.getJumpType();
      //跳转其他app
      if (jumpType == SubmenuConfig.JUMP_TYPE_APP) {
        if (!CommonUtils.openApp(mContext, data.getUrl())) {
          ToastUtil.getInstance(mContext).showShortToast("暂未开放敬请期待~");
        }
        return false;
      }
      //调起默认浏览器
      else if (jumpType == SubmenuConfig.JUMP_TYPE_BROWSER) {
        CommonUtils.openBrowser(mContext, data.getUrl());
        return false;
      } //跳转其他页面
      else if (jumpType == SubmenuConfig.JUMP_TYPE_BROWSER_LOGIN) {
        CommonUtils.openBrowser(mContext, data.getUrl(), true);
        return false;
      }
    } catch (Exception e) {
      e.printStackTrace();
      //发生异常，其他页不做跳转，直接显示
      return true;
    }
    return true;
  }

  /**
   * A nonzero show is passed on as a menu index; zero falls back to the encoded parameter.
   */
  public void selectByDefault(String encodeParam, int show) {
    Log.d("submenu select by default " + show);
    if (mSubmenuViewModel != null) {
      if (show != 0) {
        mSubmenuViewModel.requestServiceByShow(show);
      } else {
        mSubmenuViewModel.requestDefaultItem(encodeParam);
      }
    }
  }

  private void updateNavigationBar() {
    // A null or empty list skips the rebuild and keeps the old bar, items and red-dot map.
    if (navigationBar != null &&
        mSubmenuViewModel.getMenuData() != null && mSubmenuViewModel.getMenuData().size() > 0) {
      navigationBar.removeAllViews();
      mItems.clear();
      mSubmenuReaDotMap.clear();
      for (int i = 0; i < mSubmenuViewModel.getMenuData().size(); i++) {
        SubmenuItemViewModel item = new SubmenuItemViewModel(mContext);
        item.setData(mSubmenuViewModel.getMenuData().get(i));
        item.setOnClickListener(new SubmenuItemViewModel.OnClickListener() {
          @Override
          public void onClick(String name) {
            // Clicks resolve by name, so an item whose name is repeated selects the last entry
            // with that name.
            selectByName(name);
          }
        });
        //拆分红点回调
        mSubmenuReaDotMap.put(mSubmenuViewModel.getMenuData().get(i).getItem(),item);
        mItems.add(item);
      }
      for (int i = 0; i < mItems.size(); i++) {
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // In landscape each item fills the bar's width with a computed height; in portrait it gets
        // a computed width.
        if (CommonUtils.isScreenOrientationLandscape(mContext)) {
          params.height = getItemHeight();
          params.width = LayoutParams.MATCH_PARENT;
        } else {
          params.width = getItemWidth();
        }
        params.gravity = Gravity.CENTER;
        View view = mItems.get(i).getView();
        view.setLayoutParams(params);
        navigationBar.addView(view);
      }
    }
  }

  /**
   * Up to four items split the screen width evenly. With more, each takes two ninths: for 1080 px,
   * 1080/9*2 = 240, and integer division runs first.
   */
  private int getItemWidth() {
    if (mItems.size() <= MAX_ITEM_SIZE) {
      return DensityUtil.getScreenWidth() / MAX_ITEM_SIZE;
    } else {
      return DensityUtil.getScreenWidth() / 9 * 2;
    }
  }

  private int getItemHeight() {
    if (mItems.size() <= MAX_ITEM_SIZE) {
      return DensityUtil.getScreenHeight() / MAX_ITEM_SIZE;
    } else {
      return DensityUtil.getScreenHeight() / 9 * 2;
    }
  }

  /**
   * The outgoing page gets its onDestroy call before it is detached. The factory builds the new
   * page from the data, and show loads the item's URL into it.
   */
  private void addContentView(FloatSubmenuData data) {
    if (mContentView != null) {
      if (mSubmenuContentView != null) {
        mSubmenuContentView.onDestroy();
      }
      mContentView.removeAllViews();
      mSubmenuContentView = SubmenuContentFactory.create(data, mContext, mSubmenuViewModel);
      mContentView.addView(mSubmenuContentView.getView());
      mSubmenuContentView.show(data.getUrl());
    }
  }

  /**
   * mItems and the red-dot map are left as they are.
   */
  public void onDestroy() {
    if (mSubmenuContentView != null) {
      mSubmenuContentView.onDestroy();
      mSubmenuContentView = null;
    }
    if (navigationBar != null) {
      navigationBar.removeAllViews();
    }
    showData = null;
    showItemIndex = DEFAULT_ITEM_INDEX;
  }

  public FloatSubmenuData getShowData() {
    return showData;
  }
}
