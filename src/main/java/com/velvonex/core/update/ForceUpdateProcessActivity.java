package com.velvonex.core.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvonex.base.network.base.DownloadListener;
import com.velvonex.base.utils.ResourceUtils;

import java.io.File;

/**
 * The forced update's download (extra PACKAGE_SIZE; the URL is the update in force): its progress,
 * a retry when it fails, the install tip when it is done.
 */
public class ForceUpdateProcessActivity extends Activity {

    private TextView mContent;
    private ProgressBar mProgress;
    private View mRetry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "jh_activity_update"));
        setFinishOnTouchOutside(false);
        mContent = findViewById(ResourceUtils.getId(this, "jh_update_content"));
        mProgress = findViewById(ResourceUtils.getId(this, "jh_update_progress"));
        mRetry = findViewById(ResourceUtils.getId(this, "jh_update_confirm"));
        ((TextView) mRetry).setText("重试");
        mRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        download();
    }

    private void download() {
        mContent.setText("正在下载新版本（" + getIntent().getStringExtra("PACKAGE_SIZE") + "）");
        mProgress.setVisibility(View.VISIBLE);
        mRetry.setVisibility(View.GONE);
        DownLoadManager.getInstance().download(UpdateAction.getInstance().getUpdateApkInfo().getPackageUrl(), new DownloadListener() {
            @Override
            public void onProgress(long current, long total) {
                mProgress.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
            }

            @Override
            public void onFinish(File file) {
                startActivity(new Intent(ForceUpdateProcessActivity.this, InstallTipActivity.class));
                finish();
            }

            @Override
            public void onFail(String message) {
                mContent.setText("下载失败，请重试");
                mProgress.setVisibility(View.GONE);
                mRetry.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The update is forced.
    }
}
