/*
 * Common frame for the plugin's login screens. On API 28 and later, onCreate sets a full-screen
 * layout that extends into the display cutout. It then fetches the AccountAction singleton, sets
 * the subclass layout and calls initVariable, initView and initListener, in that order. The class
 * also ignores the back button, launches screens from the game context, shows the loading dialog
 * and UI-thread toasts, and holds the font scale at the default.
 */
package com.velvonex.plugin.login.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.velvonex.base.utils.LoadingDialog;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.api.AccountAction;
import com.velvonex.plugin.widget.IDialog;

public abstract class BaseActivity extends Activity implements IDialog, View.OnClickListener {

    /**
     * Key under which startActivity stores the parameter bundle in each launched intent.
     */
    public final static String ACTION_PARAMS = "action_params";
    /**
     * Set in onCreate before the init hooks run, so subclasses can use it from initVariable
     * onward.
     */
    protected AccountAction action;
    /**
     * 直接finish是否需要动画
     */
    private boolean hasAnimation;
    public abstract void initListener();
    public abstract void initVariable();
    public abstract void initView();
    public abstract int getContentView();
    @Override
    public void onClick(View v) {
       String viewResource = (String) v.getTag();
    }

    /**
     * 屏蔽系统返回按钮
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutInDisplayCutoutMode exists only from API 28, hence the version check; short-edges
        // mode lets content draw into the cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        hasAnimation = false;
        // 获取 AccountAction
        action = AccountAction.getInstance();
        // The layout is set before the init hooks, so initView can look up its views.
        setContentView(getContentView());
        initVariable();
        initView();
        initListener();
    }

    public void setHasAnimation(boolean hasAnimation) {
        this.hasAnimation = hasAnimation;
    }

    @Override
    public void finish() {
        super.finish();
        if (!hasAnimation) {
            overridePendingTransition(0, 0); // no animation
        }
    }

    /**
     * Launches clazz from the game context rather than from this activity, with params nested
     * under ACTION_PARAMS, and closes this screen afterwards when isFinish is true. Any exception
     * is printed, and if it is thrown before finish() is reached, this screen stays open.
     */
    public void startActivity(boolean isFinish, Bundle params, Class clazz) {
        try {
            Context context = AccountAction.getInstance().getGameContext();
            Intent intent = new Intent();
            intent.setClass(context, clazz);
            intent.putExtra(ACTION_PARAMS, params);
            context.startActivity(intent);
            if (isFinish) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 权限管理结果回调
     *
     * @param requestCode  请求码
     * @param permissions  权限组
     * @param grantResults 是否授权组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(this + ":onRequestPermissionsResult");
    }

    @Override
    public void showMyDialog() {
        LoadingDialog.showLoadingDialog(this);
    }

    @Override
    public void hideMyDialog() {
        LoadingDialog.dismissLoadingDialog();
    }
    protected void showToast(final String message) {
        // Posting to the UI thread lets this be called from threads other than the UI thread.
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance(BaseActivity.this).showShortToast(message);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources first applies the font reset before the base class handles the new
        // configuration.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any non-default scale, for example 1.3, resets the whole configuration to defaults, not
        // only the font scale, which brings fontScale back to 1 so the system font size never
        // resizes these layouts.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

}
