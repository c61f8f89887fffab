package com.velvonex.core.update;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvonex.base.utils.ResourceUtils;

/**
 * The new version is downloaded: install hands it to the system installer. A soft update may be
 * put off, and the game goes on; a forced one stays until it is installed.
 */
public class InstallTipActivity extends Activity {

    private boolean mForce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "jh_activity_update"));
        setFinishOnTouchOutside(false);
        mForce = UpdateAction.getInstance().getUpdateApkInfo().isForceUpdate();
        ((TextView) findViewById(ResourceUtils.getId(this, "jh_update_content"))).setText("新版本已下载完成，是否安装？");
        TextView install = findViewById(ResourceUtils.getId(this, "jh_update_confirm"));
        install.setText("安装");
        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownLoadManager.getInstance().install(InstallTipActivity.this);
                if (!mForce) {
                    goOn();
                }
            }
        });
        View later = findViewById(ResourceUtils.getId(this, "jh_update_cancel"));
        later.setVisibility(mForce ? View.GONE : View.VISIBLE);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (!mForce) {
            goOn();
        }
    }

    private void goOn() {
        finish();
        UpdateAction.getInstance().getUpdateListener().updateFinish();
    }
}
