/*
 * Decides whether to offer an app update and which screen to open for it. The singleton keeps the
 * context, listener and stored update record from the latest checkUpdate call, and the getters
 * expose them; each stays null until checkUpdate has run. With no record or no pending update the
 * listener is told to finish at once. Otherwise one download receiver is registered and the force
 * or soft path starts a prompt, progress or install screen based on the download status.
 */
package com.velvonex.core.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;

public class UpdateAction {
    /**
     * Created on the first getInstance call and then reused, so every caller shares the fields
     * below.
     */
    private static UpdateAction action;
    /**
     * Context that starts every screen; set by checkUpdate and later replaced by setActivity.
     */
    private Context mContext;
    private UpdateListener mUpdateListener;
    private ConfigInfo.UpdateApkInfo mUpdateApkInfo;
    private DownloadCompleteBroadcastReceiver mReceiver;

    public static UpdateAction getInstance() {
        if (null == action) {
            action = new UpdateAction();
        }
        return action;
    }

    public Context getContext() {
        return mContext;
    }

    public UpdateListener getUpdateListener() {
        return mUpdateListener;
    }

    public ConfigInfo.UpdateApkInfo getUpdateApkInfo() {
        return mUpdateApkInfo;
    }

    private void registerDownloadCompleteBroadcastReceiver(Context context) {
        // One receiver, on the application context, serves every checkUpdate that finds an
        // update, so no activity is held by it and no broadcast is handled twice.
        if (mReceiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        mReceiver = new DownloadCompleteBroadcastReceiver();
        context.getApplicationContext().registerReceiver(mReceiver, intentFilter);
    }

    public void checkUpdate(Context context, UpdateListener listener) {
        mContext = context;
        mUpdateListener = listener;
        // The record is read again on every call, so a newer stored config takes effect on the
        // next check.
        mUpdateApkInfo = SharedPreferencesHelper.getObject(ConfigInfo.UpdateApkInfo.class);
        if (null == mUpdateApkInfo || !mUpdateApkInfo.isUpdate()) {
            listener.updateFinish();
        } else {
            // 注册download完成广播接收者
            registerDownloadCompleteBroadcastReceiver(context);
            if (mUpdateApkInfo.isForceUpdate()) {
                forceUpdate(mUpdateApkInfo);
            } else {
                softUpdate(mUpdateApkInfo);
            }
        }
    }

    // 强制更新应用
    private void forceUpdate(ConfigInfo.UpdateApkInfo updateApkInfo) {
        Intent intent = new Intent();
        // Example routing: a finished download opens the install screen with no extras, a running
        // one opens the progress screen with only the size, and any other status opens the prompt
        // screen with both URL and size.
        int status = DownLoadManager.getInstance().checkStatus();
        if (status == DownLoadManager.STATUS_DOWNLOADED) {
            intent.setClass(mContext, InstallTipActivity.class);
        } else if (status == DownLoadManager.STATUS_DOWNLOADING) {
            intent.putExtra("PACKAGE_SIZE", updateApkInfo.getPackageSize());
            intent.setClass(mContext, ForceUpdateProcessActivity.class);
        } else {
            intent.putExtra("PACKAGE_URL", updateApkInfo.getPackageUrl());
            intent.putExtra("PACKAGE_SIZE", updateApkInfo.getPackageSize());
            intent.setClass(mContext, ForceUpdateTipActivity.class);
        }
        // No branch of the forced path calls updateFinish.
        mContext.startActivity(intent);
    }

    // 软更新应用
    private void softUpdate(ConfigInfo.UpdateApkInfo updateApkInfo) {
        // A true flag skips every soft screen, even when a finished download is waiting to be
        // installed.
        boolean notity = SharedPreferencesHelper.getBoolean("SOFT_UPDATE_NOTIFY");
        if (notity) {
            // 软更新提示不再显示,则继续走后续正常流程
            mUpdateListener.updateFinish();
        } else {
            Intent intent = new Intent();
            int status = DownLoadManager.getInstance().checkStatus();
            if (status == DownLoadManager.STATUS_DOWNLOADED) {
                intent.setClass(mContext, InstallTipActivity.class);
                mContext.startActivity(intent);
            } else if (status == DownLoadManager.STATUS_DOWNLOADING) {
                // 不显示软更新
                mUpdateListener.updateFinish();
            } else {
                intent.putExtra("PACKAGE_URL", updateApkInfo.getPackageUrl());
                intent.putExtra("PACKAGE_SIZE", updateApkInfo.getPackageSize());
                intent.setClass(mContext, SoftUpdateTipActivity.class);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Only the context changes; the listener and update record from the last checkUpdate stay in
     * place.
     */
    public void setActivity(Activity context) {
        Log.d(getClass().getSimpleName() + " setActivity");
        this.mContext = context;
    }
}
