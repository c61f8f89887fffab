/*
 * Extends ListView so that when scrolling stops with the last row on screen, it shows a loading
 * footer and asks the registered listener for more data. onScroll records the last-visible
 * position and the total count. onScrollStateChanged compares the two when scrolling goes idle,
 * and sets isLoading so that only one request runs until loadComplete clears the flag. Two footers
 * are added when the view is built, with their inner layouts hidden: a loading footer, and an end
 * footer that loadComplete shows only for the "history" type.
 */
package com.velvonex.plugin.floatmenu.submenu.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.velvonex.sdk.mkt.R;

public class CouponLoadListView extends ListView implements AbsListView.OnScrollListener {

    View footerView;//尾部view，用于上拉加载文字提示
    View endView;


    /**
     * Always firstVisibleItem plus visibleItemCount, so it equals totalItemCount exactly when the
     * final adapter row is visible.
     */
    int lastVisibleItem;//最后一个可见view之后的位置序号
    int totalItemCount;//总item数量
    boolean isLoading;//是否加载标识,true为正在加载数据,false为可以通过滚动加载数据

    ILoadListener iListener;//加载监听器

    public CouponLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public CouponLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CouponLoadListView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 初始化控件
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Both footers are inflated without a parent, so they can be attached later through
        // addFooterView.
        footerView = inflater.inflate(R.layout.xingchen_float_coupon_listview_loading_footer,
                null);
        endView = inflater.inflate(R.layout.xingchen_float_coupon_listview_end_footer,
                null);
        // The footer rows stay in the list but show nothing until a load starts or a history load
        // completes.
        addFooterView(footerView);
        footerView.findViewById(R.id.load_layout).setVisibility(View.GONE);
        addFooterView(endView);
        endView.findViewById(R.id.end_layout).setVisibility(View.GONE);
        setOnScrollListener(this);
    }

    /**
     * 滑动发生改变
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: with 20 rows in total, firstVisibleItem 12 and visibleItemCount 8, onScroll
        // stored 12+8=20, so a load starts once the scroll settles.
        if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
            if (!isLoading) {
                // The flag is set before the listener is called, so later idle events at the
                // bottom are ignored until loadComplete resets it.
                isLoading = true;
                footerView.findViewById(R.id.load_layout).setVisibility(View.VISIBLE);
                iListener.onLoad();
            }
        }
    }

    public void loadComplete(String type) {
        isLoading = false;
        // The loading footer is removed from the list rather than hidden. A type other than
        // history or usable leaves the end footer's visibility as it was.
        removeFooterView(footerView);
        if("history".equals(type)){
            endView.findViewById(R.id.end_layout).setVisibility(View.VISIBLE);
        }else if("usable".equals(type)){
            endView.findViewById(R.id.end_layout).setVisibility(View.GONE);
        }
    }

    public void removeFootView() {
        removeFooterView(footerView);
    }

    public void removeEndView() {
        removeFooterView(endView);
    }

    /**
     * 滑动中发生改变
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Example: firstVisibleItem 5 and visibleItemCount 10 give 15, one past the last visible
        // index 14.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    /**
     * 设置加载监听器
     */
    public void setInterface(ILoadListener iListener) {
        this.iListener = iListener;
    }

    /**
     * 滚动自动加载监听器
     */
    public interface ILoadListener {
        /**
         * 加载
         */
        void onLoad();

    }

}
