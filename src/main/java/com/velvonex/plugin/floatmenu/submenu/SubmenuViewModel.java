/*
 * Holds the submenu's menu list and the message and coupon data fetched for its pages, and decides
 * which page SubmenuView opens first. requestDefaultItem and requestServiceByShow pick an index or
 * item code from the list, sometimes after a network call, and drive the view through select,
 * selectByItem and jumpToOtherAndShow. Results from network callbacks reach the view only when the
 * requests finish. The view stores new data through setData and reads it back through getMenuData,
 * so both work on the same list reference.
 */
package com.velvonex.plugin.floatmenu.submenu;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvonex.base.bean.FloatSubmenuData;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Base64;
import com.velvonex.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmenuViewModel {
  private final SubmenuView mView;
  private List<FloatSubmenuData> menuData = new ArrayList<>();
  private JSONObject mMsgData;//消息数据，供子页面使用
  private JSONObject mCouponData;//优惠券数据，供子页面使用
  private boolean isShowCouponDialog;

  public SubmenuViewModel(SubmenuView view) {
    this.mView = view;
  }

  /**
   * Compares the Gson JSON of both lists, so item order and every serialized field matter.
   */
  public boolean menuEquals(List<FloatSubmenuData> menuData) {
    return new Gson().toJson(this.menuData).equals(new Gson().toJson(menuData));
  }

  //获取第一个可加载的页面：返回第一个 jumpType 为 2 或 4 的下标，否则为 0
  public int getFirstPage() {
    // With fewer than two items the result is always 0.
    if (menuData != null && menuData.size() >= 2) {
      for (int i = 0; i < menuData.size(); i++) {
        if (menuData.get(i).getJumpType() == SubmenuConfig.JUMP_TYPE_PAGE || menuData.get(i).getJumpType() == SubmenuConfig.JUMP_TYPE_H5) {
          return i;
        }
      }
    }
    return 0;
  }

  /**
   * 是否只有一个其他按钮
   */
  public boolean isOnlyJumpOther() {
    // True only for exactly one item whose jump type is neither page nor H5.
    return (menuData != null && menuData.size() == 1) &&
        (menuData.get(0).getJumpType() != SubmenuConfig.JUMP_TYPE_PAGE && menuData.get(0).getJumpType() != SubmenuConfig.JUMP_TYPE_H5);
  }

  public void requestDefaultItem(String encodeParam) {
    //only a jump-other item: open it and show the float again
    if (isOnlyJumpOther()) {
      mView.jumpToOtherAndShow(0, true);
      return;
    }
    if (!TextUtils.isEmpty(encodeParam)) {
      JSONObject jsonObject = null;
      try {
        // Bad Base64 or invalid JSON leaves jsonObject null, and the code falls through to the
        // default page choice below.
        String params = new String(Base64.decode(encodeParam));
        jsonObject = new JSONObject(params);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (jsonObject != null) {
        // For "personal", messages and coupons are fetched, and the coupon callback chooses the
        // page.
        if ("personal".equals(jsonObject.optString("item"))) {
          getMsgList();
          getAutoReceivedCoupon();
          return;
        }
      }
    }

    // For jump types [app, page] the index is 1: page 1 is shown, then item 0 opens outside
    // without showing the float again.
    int index = getFirstPage();
    //第一个可加载页不是首项时，先显示该页，再打开首项
    if (index != 0) {
      mView.select(index);
      mView.jumpToOtherAndShow(0, false);
    } else {
      //其他显示第一页
      mView.select(0);
    }
    mView.select(getFirstPage());
  }

  private void getMsgList() {
    HttpHelperUtils.getMessageList(UserDao.getInstance().getLatestLoginUser(0).getAccessToken(),
        new HttpCallBack<JSONObject>() {
      @Override public void onFinished(ResponseResult<JSONObject> responseResult) {
        // Only status 1 stores message data; other results keep the previous mMsgData.
        if (responseResult.getStatusCode() == 1) {
          mMsgData = responseResult.getData();
        }
      }
    });
  }

  private void getAutoReceivedCoupon() {
    HttpHelperUtils.getAutoReceivedCouponList(UserDao.getInstance().getLatestLoginUser(0).getAccessToken(),
        new HttpCallBack<JSONObject>() {
          @Override
          public void onFinished(ResponseResult<JSONObject> result) {
            // Status 0 falls back to the first item. Any other status stores the data, and a
            // non-empty "list" array opens the coupons page by item code.
            if (result.getStatusCode() == 0) {
              Log.e("自动获取优惠券接口请求错误");
              mView.select(0);
            } else {
              mCouponData = result.getData();
              if (mCouponData != null) {
                JSONArray couponList = mCouponData.optJSONArray("list");
                if (couponList != null && couponList.length() > 0) {
                  mView.selectByItem(SubmenuConfig.PAGE_COUPONS);
                } else {
                  mView.select(0);
                }
              } else {
                mView.select(0);
              }
            }
          }
        });
  }

  public void requestServiceByShow(int item) {
    // Here item is a menu index, not an item code, and must be in range. The coupons entry stores
    // the fetched data whatever the status before its page is opened.
    if (menuData.get(item).getItem() == SubmenuConfig.PAGE_COUPONS) {
      HttpHelperUtils.getAutoReceivedCouponList(UserDao.getInstance().getLatestLoginUser(0).getAccessToken(),
          new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
              mCouponData = responseResult.getData();
              mView.selectByItem(SubmenuConfig.PAGE_COUPONS);
            }
          });
    } else {
      mView.select(item);
    }
  }

  /**
   * Returns the URL of the first VIP entry, or an empty string when there is none.
   */
  public String getVipUrl() {
    if (menuData != null && menuData.size() > 0) {
      for (int i = 0; i < menuData.size(); i++) {
        if (menuData.get(i).getItem() == SubmenuConfig.PAGE_VIP) {
          return menuData.get(i).getUrl();
        }
      }
    }
    return "";
  }

  public boolean getHasRedPacket() {
    if (menuData != null && menuData.size() > 0) {
      for (int i = 0; i < menuData.size(); i++) {
        if (menuData.get(i).getItem() == SubmenuConfig.PAGE_RED_ENVELOPE) {
          return true;
        }
      }
    }
    return false;
  }

  public JSONObject getCouponData() {
    return mCouponData;
  }

  public List<FloatSubmenuData> getMenuData() {
    return menuData;
  }

  public void setData(List<FloatSubmenuData> data) {
    this.menuData = data;
  }

  public JSONObject getMsgData() {
    return mMsgData;
  }

  public boolean isShowCouponDialog() {
    return isShowCouponDialog;
  }

  /**
   * The flag is only ever set to true in this class; nothing here resets it.
   */
  public void setShowCouponDialogState() {
    isShowCouponDialog = true;
  }
}
