/*
 * Base for the message panels: the constructor inflates the subclass layout at once, while view
 * lookup, data binding and listeners wait until the view is attached. Subclass fields set after
 * super() are therefore ready when that work runs, and it runs again on each attach. It also shows
 * and hides a loading dialog.
 */
package com.velvonex.plugin.floatmenu.submenu.message;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.LoadingDialog;
import com.velvonex.plugin.widget.IDialog;

/**
 * 继承 RelativeLayout 的基类
 */
public abstract class BaseRelativeLayout extends RelativeLayout implements View.OnClickListener, IDialog {

    protected Context mContext;

    public BaseRelativeLayout(Context context) {
        super(context);
        mContext = context;
        //consume touch event
        setOnClickListener(this);

        getContentView();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Order matters: initVariable finds the views that initView and initListener then use.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initVariable();
        initView();
        initListener();
    }

    @Override
    public void showMyDialog(){
        LoadingDialog.showLoadingDialog(mContext);
    }

    @Override
    public void hideMyDialog(){
        LoadingDialog.dismissLoadingDialog();
    }

    public abstract void initVariable();

    public abstract void initListener();

    public abstract void initView();

    public abstract void getContentView();
}
