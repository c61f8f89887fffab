/*
 * Builds a three-tab support dialog: a customer-service web page, a work-order web page and a
 * native FAQ view, switched through a navigation bar of tab views. onCreate fills the tab data,
 * builds one tab view per entry, creates both web views, marks the first tab selected and shows
 * its content. Each tab view's id is its tab index, and selectByItem and addView match on that
 * index to highlight the tab and swap the content of the shared container. The back button and
 * back key step back through web history first. Otherwise they, like the close button, dismiss the
 * dialog and ask RedEnvelopeFloatIconManager to show its float again.
 */
package com.velvonex.plugin.redenvelopefloat.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.StructureWebView;
import com.velvonex.plugin.floatmenu.submenu.customer.CustomerJsImpl;
import com.velvonex.plugin.redenvelopefloat.CustomRelativeLayout;
import com.velvonex.plugin.redenvelopefloat.CustomerFaqView;
import com.velvonex.plugin.redenvelopefloat.CustomerTabBean;
import com.velvonex.plugin.redenvelopefloat.CustomerTabView;
import com.velvonex.plugin.redenvelopefloat.RedEnvelopeFloatIconManager;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * description:客服
 */
public class CustomerDialog extends BaseFloatDialog implements View.OnClickListener {


    private TextView mTitle;
    private CustomRelativeLayout mWebRoot;
    private RelativeLayout mRoot;
    private ImageView mClose;
    private ImageView mBack;

    private LinearLayout navigationBar;
    /**
     * Tab data in display order. setData appends three entries with indexes 0, 1 and 2, which
     * addView maps to content.
     */
    private List<CustomerTabBean> customerTabBeanList = new ArrayList<>();
    /**
     * Tab views built from customerTabBeanList, in the same order. setDefaultSelect and
     * selectByItem read them.
     */
    private List<CustomerTabView> customerTabViews = new ArrayList<>();
    /**
     * Created on the first FAQ selection and reused afterwards.
     */
    private CustomerFaqView faqView;
    private BaseWebView mWorkOrderWebView;
    private BaseWebView mCustomerWebView;
    private String customerUrl;
    private String workOrderUrl;
    /**
     * One JS bridge and one chrome client are shared by both web views, so a title reported by
     * either page lands in mTitle.
     */
    private CustomerJsImpl customerJs;
    private CustomerWebChromeClient customerWebChromeClient;

    public CustomerDialog(Context context, String customerUrl, String workOrderUrl) {
        super(context, R.style.jh_base_dialog_style);
        this.customerUrl = customerUrl;
        this.workOrderUrl = workOrderUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order is required: the tab list must exist before the bar is built, the tab views
        // before the default selection, and the web views before addView shows the first tab. It
        // also relies on initVariable having already bound navigationBar and mTitle.
        super.onCreate(savedInstanceState);
        setData();
        setNavigationBar();
        initWebView();
        setDefaultSelect();
        addView(customerTabBeanList.get(0));
    }

    private void setData() {
        CustomerTabBean customer = new CustomerTabBean();
        customer.setIndex(0);
        customer.setTitle("客服");
        customer.setName("客服");
        customer.setIcon(R.drawable.xingchen_red_envelope_cs);
        customerTabBeanList.add(customer);

        CustomerTabBean work = new CustomerTabBean();
        work.setIndex(1);
        work.setTitle("工单进度");
        work.setName("工单");
        work.setIcon(R.drawable.xingchen_red_envelope_work);
        customerTabBeanList.add(work);

        CustomerTabBean faq = new CustomerTabBean();
        faq.setIndex(2);
        faq.setTitle("常见问题");
        faq.setName("FAQ");
        faq.setIcon(R.drawable.xingchen_red_envelope_faq);
        customerTabBeanList.add(faq);
    }

    /**
     * 初始化webview
     */
    private void initWebView() {
        customerJs = new CustomerJsImpl(mContext, true);
        customerWebChromeClient = new CustomerWebChromeClient(mContext);
        // Page titles reported through the chrome client replace the header text.
        customerWebChromeClient.setOnLoadCallBack(new CustomerWebChromeClient.OnLoadCallBack() {
            @Override
            public void onTitle(String title) {
                mTitle.setText(title);
            }
        });
        RelativeLayout.LayoutParams webViewParams = new
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mWorkOrderWebView = new StructureWebView.Builder(mContext)
                .setBaseJs(customerJs)
                .setSpecialWebViewClient()
                .build();
        mWorkOrderWebView.addJsInterface();
        mWorkOrderWebView.setTitleTv(mTitle);
        mWorkOrderWebView.setWebChromeClient(customerWebChromeClient);
        mWorkOrderWebView.setLayoutParams(webViewParams);
        mCustomerWebView = new StructureWebView.Builder(mContext)
                .setBaseJs(customerJs)
                .setSpecialWebViewClient()
                .build();
        mCustomerWebView.addJsInterface();
        mCustomerWebView.setTitleTv(mTitle);
        mCustomerWebView.setWebChromeClient(customerWebChromeClient);
        mCustomerWebView.setLayoutParams(webViewParams);
    }

    @Override
    public int getContentView() {
        return R.layout.xingchen_customer_dialog;
    }

    @Override
    public void initVariable() {
        mTitle = findViewById(R.id.xingchen_title);
        mRoot = findViewById(R.id.xingchen_root);
        mWebRoot = findViewById(R.id.xingchen_web_root);
        mClose = findViewById(R.id.xingchen_close);
        mBack = findViewById(R.id.xingchen_back);
        navigationBar = findViewById(R.id.xingchen_navigation_bar);

        mClose.setOnClickListener(this);
        mBack.setOnClickListener(this);
        // Hands mRoot to the base class for cutout padding before setSize, which needs that view
        // set.
        setWebRootPadding(mRoot);
        setSize();
    }

    /**
     * 将数据填充到整体布局上
     */
    private void setNavigationBar() {
        if (customerTabBeanList == null || customerTabBeanList.size() <= 0) {
            return;
        }
        navigationBar.removeAllViews();
        for (int i = 0; i < customerTabBeanList.size(); i++) {
            final CustomerTabBean customerTabBean = customerTabBeanList.get(i);
            CustomerTabView customerTabView = new CustomerTabView(mContext);
            customerTabView.setData(customerTabBean);
            // The tab index becomes the view id, which selectByItem compares against to decide
            // which tab is selected.
            customerTabView.setId(customerTabBean.getIndex());
            customerTabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectByItem(customerTabBean);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Each tab gets an equal share of the screen along the bar: the height in landscape,
            // the width in portrait. With three tabs on a 1080-pixel side, that is 360 each.
            if (CommonUtils.isScreenOrientationLandscape(mContext)) {
                params.height = DensityUtil.getScreenHeight() / customerTabBeanList.size();
            } else {
                params.width = DensityUtil.getScreenWidth() / customerTabBeanList.size();
            }
            params.gravity = Gravity.CENTER;
            customerTabView.setLayoutParams(params);
            navigationBar.addView(customerTabView);
            customerTabViews.add(customerTabView);
        }
    }

    /**
     * 设置默认选中值
     */
    private void setDefaultSelect() {
        customerTabViews.get(0).select(true);
    }

    /**
     * 根据点击事件来进行相关操作
     */
    private void selectByItem(final CustomerTabBean customerTabBean) {
        for (CustomerTabView view : customerTabViews) {
            if (customerTabBean.getIndex() == view.getId()) {
                view.select(true);
            } else {
                view.select(false);
            }
        }
        // Clears the header so the previous tab's title does not show while new content loads. The
        // chrome client or the FAQ branch sets it again.
        mTitle.setText("");
        addView(customerTabBean);
    }

    /**
     * 根据不同情况加载页面
     */
    private void addView(CustomerTabBean customerTabBean) {
        // Only one content view sits in the container at a time. Both web views lose their back
        // history on each switch, and the chosen web page is reloaded from its URL every time,
        // even if it was shown before.
        mWebRoot.removeAllViews();
        mWorkOrderWebView.clearHistory();
        mCustomerWebView.clearHistory();
        if (customerTabBean.getIndex() == 0) {
            mCustomerWebView.loadUrl(customerUrl);
            mWebRoot.addView(mCustomerWebView);
        } else if (customerTabBean.getIndex() == 1) {
            mWorkOrderWebView.loadUrl(workOrderUrl);
            mWebRoot.addView(mWorkOrderWebView);
        } else if (customerTabBean.getIndex() == 2) {
            // The FAQ view has no page title, so the header takes the tab's own title.
            if (faqView == null) {
                faqView = new CustomerFaqView(mContext);
            }
            mWebRoot.addView(faqView);
            mTitle.setText(customerTabBean.getTitle());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xingchen_back) {
            // The customer web view is checked before the work-order one, so its history is walked
            // back first.
            if(mCustomerWebView != null && mCustomerWebView.canGoBack()) {
                mCustomerWebView.goBack();
            } else if (mWorkOrderWebView != null && mWorkOrderWebView.canGoBack()) {
                mWorkOrderWebView.goBack();
            } else {
                // With no history left, the dialog closes and the float is shown again.
                dismiss();
                RedEnvelopeFloatIconManager.getInstance().showFloat();
            }
        } else if (v.getId() == R.id.xingchen_close) {
            dismiss();
            RedEnvelopeFloatIconManager.getInstance().showFloat();
        }
    }

    @Override
    public void dismiss() {
        // The web views are destroyed only after the base dismiss, which also disables the
        // orientation listener.
        super.dismiss();
        if (mCustomerWebView != null) {
            mCustomerWebView.onDestroy();
        }
        if (mWorkOrderWebView != null) {
            mWorkOrderWebView.onDestroy();
        }
    }

    /**
     * Same history-first order as the back button in onClick.
     */
    @Override
    public void onBackPressed() {
        if(mCustomerWebView != null && mCustomerWebView.canGoBack()) {
            mCustomerWebView.goBack();
        } else if (mWorkOrderWebView != null && mWorkOrderWebView.canGoBack()) {
            mWorkOrderWebView.goBack();
        } else {
            dismiss();
            RedEnvelopeFloatIconManager.getInstance().showFloat();
        }
    }

}
