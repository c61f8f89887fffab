/*
 * Shows a welcome banner near the top of the screen for a signed-in user and closes it by itself
 * after a short countdown. The constructor sets the style, layout and window placement. onCreate
 * then binds views and reads the auto-login flag, fills the text, attaches the click listener and
 * starts the timer, in that order because initView and schedule use fields set by initVariable.
 * Tapping switch account stops the timer, closes the banner and calls the supplied listener. A
 * login counter in SharedPreferences decides when an extra tip line appears.
 */
package com.velvonex.plugin.login.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.statistics.EventConstants;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.sdk.mkt.R;

import java.util.Timer;
import java.util.TimerTask;

public class AutoLoginTipDialog extends Dialog implements View.OnClickListener {

    private final OnSwitchAccountListener mOnSwitchAccountListener;
    private final Context mContext;
    private TextView mWelcomeContent;
    private TextView mSwitchAccount;
    private TextView mExtraTips;
    private Timer mTimer;
    private final User mUser;
    private boolean isAutoLogin;


    public AutoLoginTipDialog(Context context, User user, OnSwitchAccountListener listener) {
        super(context, R.style.xingchen_dialog_auto_login_tip_style);
        mContext = context;
        mUser = user;
        mOnSwitchAccountListener = listener;
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.xingchen_dialog_auto_login_tip);
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Point size = new Point();
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            window.getWindowManager().getDefaultDisplay().getSize(size);
            WindowManager.LayoutParams lp = window.getAttributes();
            // With TOP gravity, y = 100 places the banner 100 pixels below the top edge.
            lp.y = 100;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.xingchen_dialog_auto_login_tip_animation_style);
            window.setGravity(Gravity.TOP);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initView();
        initListener();
        schedule();
    }

    private void schedule() {
        // The task runs at 0 ms, 1000 ms and 2000 ms: time goes from 3 to 2, then from 2 to 1, and
        // on the third run it posts the close, so the banner lasts about two seconds. The close is
        // posted to the UI thread because the daemon Timer runs its tasks on its own thread.
        mTimer.schedule(new TimerTask() {
            private int time = 3;

            @Override
            public void run() {
                if (time == 1) {
                    ThreadPoolUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTimer.cancel();
                            AutoLoginTipDialog.this.cancel();
                        }
                    });
                } else {
                    time--;
                }
            }
        }, 0, 1000);
    }

    private void initView() {
        if (!isAutoLogin) {
            mSwitchAccount.setVisibility(View.GONE);
        }
        // A phone user with a stored number is greeted by the masked number; everyone else is
        // greeted by user name.
        if (mUser.getUserType() == User.UserType.PHONE && mUser.getPhoneNumber() != null) {
            mWelcomeContent.setText(mUser.getInsensitivePhoneNumber() + "，欢迎进入游戏");
        } else {
            mWelcomeContent.setText(mUser.getUserName() + "，欢迎进入游戏");
        }
        boolean isShow = SharedPreferencesHelper.getObject(ConfigInfo.TipsInfo.class).isShowLoginTips();
        int configTips = SharedPreferencesHelper.getObject(ConfigInfo.TipsInfo.class).getLoginTimes();
        int recordTimes = SharedPreferencesHelper.getInt("LOGIN_TIMES");
        int tempTimes = 1;
        // LOGIN_TIMES counts the banners shown since the tip last appeared. With a configured
        // value of 3 and a stored 0, the saved count goes 0 to 1, 1 to 2, 2 to 3, and at 3 the tip
        // shows and the count resets to 1. While the tip is switched off the count keeps rising.
        if (isShow && recordTimes >= configTips) {
            mExtraTips.setVisibility(View.VISIBLE);
            mExtraTips.setText(SharedPreferencesHelper.getObject(ConfigInfo.TipsInfo.class).getLoginTipsContent());
        } else {
            mExtraTips.setVisibility(View.GONE);
            tempTimes += recordTimes;
        }
        SharedPreferencesHelper.save("LOGIN_TIMES", tempTimes);
    }

    private void initListener() {
        mSwitchAccount.setOnClickListener(this);
    }

    private void initVariable() {
        mWelcomeContent = findViewById(R.id.xingchen_account_welcome);
        mSwitchAccount = findViewById(R.id.xingchen_switch_account);
        mExtraTips = findViewById(R.id.tv_extra_tips);
        mTimer = new Timer(true);
        // Switch account stays visible only when IS_AUTO_LOGIN was stored true; the default of
        // false hides it in initView.
        isAutoLogin = SharedPreferencesHelper.getBoolean("IS_AUTO_LOGIN", false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.xingchen_switch_account) {
            EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLogoutResult(EventConstants.XC_LOGIN_TIPS_SWITCH_ACCOUNT));
            // The timer is stopped before the dialog closes so the countdown cannot post another
            // cancel, and the listener is called last.
            mTimer.cancel();
            cancel();
            mOnSwitchAccountListener.onSwitchAccount();
        }
    }

    public interface OnSwitchAccountListener {
        void onSwitchAccount();
    }
}
