/*
 * Drives one tab of the submenu. It inflates the tab layout once in the constructor, fills the
 * icon and label from FloatSubmenuData, switches between normal and selected colors, and manages
 * the tab's red dot. Selecting a tab stores its data in FloatRedDotManager and logs a click event.
 * For four item codes it also asks the server to dismiss the dot and hides the dot when the
 * reply's status is 1. Show, click and disappear tracking events are recorded only when the data
 * carries all the tracking fields, and clicks reach an OnClickListener as the tab name.
 */
package com.velvonex.plugin.floatmenu.submenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.base.bean.FloatSubmenuData;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.FloatRedDotManager;
import com.velvonex.base.utils.Log;
import com.velvonex.glide.Glide;
import com.velvonex.glide.request.RequestOptions;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;

/**
 * 二级菜单Tab
 */
public class SubmenuItemViewModel {

    private final Context mContext;

    private View mView;
    private ImageView redPoint;
    private ImageView icon;
    private TextView name;
    private OnClickListener mOnClickListener;
    private boolean isGifIcon;
    private FloatSubmenuData mData;

    public SubmenuItemViewModel(Context context) {
        mContext = context;
        initView();
    }

    private void initView() {
        mView = View.inflate(mContext, R.layout.xingchen_float_submenu_item, null);
        // Clicks are dropped until both a listener and data are set; the listener gets only the
        // tab name.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    if (mData != null)
                        mOnClickListener.onClick(mData.getName());
                }
            }
        });

        redPoint = mView.findViewById(R.id.xingchen_iv_red_point);
        icon = mView.findViewById(R.id.xingchen_iv_icon);
        name = mView.findViewById(R.id.xingchen_tv_name);
    }

    /**
     * 设置Tab内容
     *
     * @param floatSubmenuData
     */
    public void setData(FloatSubmenuData floatSubmenuData) {
        // With null data nothing is drawn, the red dot is left as it is, and isGifIcon keeps its
        // previous value.
        mData = floatSubmenuData;
        if (mData != null) {
            isGifIcon = isGif(mData.getIcon());
        }
        updateView();
        setRedPointState(floatSubmenuData);
    }

    public void updateView() {
        if (mData != null) {
            // GIF icons load as animations with no error image; other icons fall back to
            // xingchen_float_item_error on failure. Both load with the application context from
            // AppManager rather than mContext.
            if (isGifIcon) {
                Glide.with(AppManager.getInstance().getContext()).asGif().load(mData.getIcon()).into(icon);
            } else {
                RequestOptions options = new RequestOptions()
                        .error(R.drawable.xingchen_float_item_error);
                Glide
                        .with(AppManager.getInstance().getContext())
                        .load(mData.getIcon())
                        .apply(options)
                        .into(icon);
            }
            name.setText(mData.getName());
            // Each refresh resets the tab to the unselected look, so a selected tab given new data
            // looks normal until select(true) is called again.
            normal();
        }
    }


    /**
     * 判断是否为gif格式，通过url来判断
     */
    private boolean isGif(String url) {
        // Checks only the last three characters, case-sensitively, and needs a URL longer than
        // three. For example, "a/b.gif" is true and "a/b.GIF" is false; "gif" alone is false
        // because its length equals the suffix length.
        boolean isGif = false;
        String suffix = "gif";
        if (!TextUtils.isEmpty(url)) {
            int i = url.length();
            if (url.length() > suffix.length()) {
                isGif = suffix.equals(url.substring(i - suffix.length()));
            }
        }
        return isGif;
    }

    /**
     * 选择状态
     */
    public void select(boolean isCheck) {
        if (isCheck) {
            check();
        } else {
            normal();
        }
    }

    private void normal() {
        // The color filter is applied and cleared only for static icons, so GIF icons are never
        // tinted; the label color changes in both cases.
        if (!isGifIcon) {
            icon.clearColorFilter();
        }
        name.setTextColor(mContext.getResources().getColor(R.color.xingchen_white));
    }

    private void check() {
        if (!isGifIcon) {
            icon.setColorFilter(mContext.getResources().getColor(R.color.xingchen_light_orange));
        }
        name.setTextColor(mContext.getResources().getColor(R.color.xingchen_light_orange));
        // Selecting a tab is what clears its red dot.
        hideReaDot();
    }

    public void setRedPointState(FloatSubmenuData floatSubmenuData) {
        if (floatSubmenuData == null) {
            return;
        }
        try {
            mData = floatSubmenuData;
            // INVISIBLE rather than GONE keeps the dot's layout space. The show event is attempted
            // on every call, including each refresh pushed by SubmenuManager.
            redPoint.setVisibility(floatSubmenuData.isShowRedDot() ? View.VISIBLE : View.INVISIBLE);
            // 0: 红点展示
            sendRedDotEvent(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideReaDot() {
        try {
            // Runs before any check, so the selected tab's data becomes the current submenu data
            // in FloatRedDotManager, even when it is null or has no dot.
            FloatRedDotManager.getInstance().setFloatSubmenuData(mData);
            if (mData == null) {
                return;
            }
            if (!mData.isShowRedDot() || TextUtils.isEmpty(mData.getRecordId())) {
                return;
            }
            // 1: 红点点击
            sendRedDotEvent(1);
            // Only gift, coupon, VIP and FAQ tabs ask the server to dismiss the dot. Other tabs
            // log the click but keep the dot visible.
            if (mData.getItem() == SubmenuConfig.PAGE_GIFT
                    || mData.getItem() == SubmenuConfig.PAGE_COUPONS
                    || mData.getItem() == SubmenuConfig.PAGE_VIP
                    || mData.getItem() == SubmenuConfig.PAGE_FAQ) {
                Log.d("SubmenuItemViewModel hideReaDot");
                HttpHelperUtils.clickFloatRedDot(mData.getRecordId(), new HttpCallBack<JSONObject>() {
                    @Override
                    public void onFinished(ResponseResult<JSONObject> result) {
                        // The callback reads mData when the reply arrives, so if setRedPointState
                        // replaced the data meanwhile, the newer item and event fields are used.
                        // The disappear event is sent before the manager's state is reset.
                        if (result.getStatusCode() == 1) {
                            // 2: 红点消失
                            sendRedDotEvent(2);
                            redPoint.setVisibility(View.INVISIBLE);
                            FloatRedDotManager.getInstance().reSetRedDotState(mData.getItem());
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendRedDotEvent(int eventCode) {
        try {
            // All three codes use the same guard: a shown dot, non-empty path and trace id, and
            // non-null record id and scene. The path string is parsed as JSON, so a malformed path
            // throws, is caught, and no event is saved. Any other code saves nothing.
            if (eventCode == 0) {
                if (mData != null && mData.isShowRedDot()
                        && !TextUtils.isEmpty(mData.getEventShowPathFull())
                        && !TextUtils.isEmpty(mData.getEventTraceId())
                        && mData.getEventRecordId() != null && mData.getEventScene() != null) {
                    EventTrackingUtil.getInstance().saveEvent(
                            EventTrackingUtil.redDotShowEvent(mData.getEventTraceId(), mData.getEventRecordId(),
                                    mData.getEventScene(), new JSONObject(mData.getEventShowPathFull())));
                    return;
                }
            }

            if (eventCode == 1) {
                if (mData != null && mData.isShowRedDot()
                        && !TextUtils.isEmpty(mData.getEventShowPathFull())
                        && !TextUtils.isEmpty(mData.getEventTraceId())
                        && mData.getEventRecordId() != null && mData.getEventScene() != null) {
                    EventTrackingUtil.getInstance().saveEvent(
                            EventTrackingUtil.redDotClickEvent(mData.getEventTraceId(), mData.getEventRecordId(),
                                    mData.getEventScene(), new JSONObject(mData.getEventShowPathFull())));
                    return;
                }
            }

            if (eventCode == 2) {
                if (mData != null && mData.isShowRedDot()
                        && !TextUtils.isEmpty(mData.getEventShowPathFull())
                        && !TextUtils.isEmpty(mData.getEventTraceId())
                        && mData.getEventRecordId() != null && mData.getEventScene() != null) {
                    EventTrackingUtil.getInstance().saveEvent(
                            EventTrackingUtil.redDotDisappearEvent(mData.getEventTraceId(), mData.getEventRecordId(),
                                    mData.getEventScene(), new JSONObject(mData.getEventShowPathFull())));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取Tab的View
     *
     * @return 当前Tab的View
     */
    public View getView() {
        return mView;
    }

    /**
     * 设置点击事件
     *
     * @param onClickListener
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick(String name);
    }

}
