/*
 * Restarts the app by launching its launcher activity in a fresh task, falling back to a fixed
 * splash class, then killing the current process.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AppRestartUtil {

    private static final String SPLASH_ACTIVITY = "com.velvonex.project.splash.SplashActivity";

    public static void restartGameApp(Context context) {
        Intent launcherIntent = getLauncherIntent(context);
        // With no launcher intent nothing is started, and the process is left running.
        if (null == launcherIntent) {
            return;
        }
        launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(launcherIntent);
        } catch (Exception e) {
            try {
                Class<?> splashActivity = Class.forName(SPLASH_ACTIVITY);
                Intent targetIntent = new Intent(context, splashActivity);
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(targetIntent);
            } catch (ClassNotFoundException ex) {
                ex.printStackTrace();
                return;
            }
        }
        // Reached only after a start request was issued, so the process is never killed with no
        // replacement requested.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private static Intent getLauncherIntent(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.setPackage(null);
        }
        return intent;
    }

}
