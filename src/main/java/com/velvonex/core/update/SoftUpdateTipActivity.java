package com.velvonex.core.update;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvonex.base.network.base.DownloadListener;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ToastUtil;

import java.io.File;

/**
 * Offers the optional update (extras PACKAGE_URL, PACKAGE_SIZE). Update downloads it in the
 * background and installs it when done; later, with "don't remind me" ticked, skips soft updates
 * from now on. Either way the game goes on.
 */
public class SoftUpdateTipActivity extends Activity {

    private CheckBox mNoNotify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "jh_activity_update"));
        setFinishOnTouchOutside(false);
        final String url = getIntent().getStringExtra("PACKAGE_URL");
        ((TextView) findViewById(ResourceUtils.getId(this, "jh_update_content")))
                .setText("发现新版本（" + getIntent().getStringExtra("PACKAGE_SIZE") + "），是否现在更新？");
        mNoNotify = findViewById(ResourceUtils.getId(this, "jh_update_no_notify"));
        mNoNotify.setVisibility(View.VISIBLE);
        Button cancel = findViewById(ResourceUtils.getId(this, "jh_update_cancel"));
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(ResourceUtils.getId(this, "jh_update_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.getInstance(getApplicationContext()).showShortToast("新版本正在后台下载");
                DownLoadManager.getInstance().download(url, new DownloadListener() {
                    @Override
                    public void onProgress(long current, long total) {
                    }

                    @Override
                    public void onFinish(File file) {
                        DownLoadManager.getInstance().install(getApplicationContext());
                    }

                    @Override
                    public void onFail(String message) {
                        ToastUtil.getInstance(getApplicationContext()).showShortToast("新版本下载失败");
                    }
                });
                goOn();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mNoNotify.isChecked()) {
            SharedPreferencesHelper.save("SOFT_UPDATE_NOTIFY", true);
        }
        goOn();
    }

    private void goOn() {
        finish();
        UpdateAction.getInstance().getUpdateListener().updateFinish();
    }
}
