// Stand-in for the TapAd SDK's translucent install activity: it hands the APK to the system
// installer, tells the caller whether that started, and closes.
package com.tapsdk.tapad.stub.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.tapsdk.tapad.AdType;
import com.tapsdk.tapad.internal.install.InstallBinder;
import com.tapsdk.tapad.internal.install.InstallController;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.io.File;

public final class Stub_Install_or_OpenApp_Translucent_Activity extends Activity {

    public static Intent createIntent(Context context, File apkFile, AdInfo adInfo,
                                      InstallController.InstallResultCallback callback, AdType adType) {
        Bundle binderBundle = new Bundle();
        binderBundle.putBinder("install_binder", new InstallBinder(adInfo, callback));
        return new Intent(context, Stub_Install_or_OpenApp_Translucent_Activity.class)
                .putExtra("apk_path", apkFile != null ? apkFile.getAbsolutePath() : null)
                .putExtra("ad_type", adType != null ? adType.name() : null)
                .putExtra("binder_bundle", binderBundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle binderBundle = getIntent().getBundleExtra("binder_bundle");
        IBinder binder = binderBundle != null ? binderBundle.getBinder("install_binder") : null;
        String apkPath = getIntent().getStringExtra("apk_path");
        boolean started = false;
        if (apkPath != null) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                started = true;
            } catch (Throwable t) {
                TapADLogger.e("Stub_Install_or_OpenApp_Translucent_Activity: " + t.getMessage());
            }
        }
        if (binder instanceof InstallBinder && ((InstallBinder) binder).callback != null) {
            ((InstallBinder) binder).callback.onResult(started);
        }
        finish();
    }
}
