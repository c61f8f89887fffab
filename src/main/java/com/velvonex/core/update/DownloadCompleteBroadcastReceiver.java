package com.velvonex.core.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvonex.base.utils.Log;

/**
 * Registered while an update is offered: a finished download brings the install tip up, and once a
 * package is installed the downloaded APK is dropped.
 */
public class DownloadCompleteBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("DownloadCompleteBroadcastReceiver " + intent.getAction());
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            DownLoadManager.getInstance().clear();
        } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())
                && DownLoadManager.getInstance().checkStatus() == DownLoadManager.STATUS_DOWNLOADED) {
            context.startActivity(new Intent(context, InstallTipActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
