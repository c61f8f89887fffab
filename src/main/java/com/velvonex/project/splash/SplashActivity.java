/*
 * Shows a launch splash, then starts the app's real main activity and finishes itself. onCreate
 * reads the main activity's class name from this activity's meta-data and the splash type from
 * application meta-data. It then shows a looping image animation from assets, a raw-resource video
 * through SplashVideoManager, or nothing at all. Every path ends in onTimeout, which starts the
 * main activity, so mMainActivity must be set before any path runs.
 */
package com.velvonex.project.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ResourceUtils;

import java.io.IOException;
import java.io.InputStream;

public class SplashActivity extends Activity {
    private static final String CUSTOMIZE_VIDEO = "CUSTOMIZE_VIDEO";
    private static final String WHITE_VIDEO = "WHITE_VIDEO";
    private static final String BLACK_VIDEO = "BLACK_VIDEO";
    private static final String IMAGE = "IMAGE";
    private String mMainActivity;
    private String splashType = "NONE";

    //images
    private String[] mImages;
    private int mImageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From Android P, content may extend into display-cutout short edges and the status bar is
        // hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        // The navigation flags are ORed into the current visibility, so the fullscreen flags set
        // just above are kept.
        hideVirtualButton();

        // If this instance is not its task's root and was started by a launcher MAIN intent, it
        // finishes at once, so the splash and main activity are not started again.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intentAction)) {
                finish();
                return;
            }
        }


        try {
            // The meta-data value must be a fully qualified class name, because
            // startRealMainAndKillSelf resolves it with Class.forName.
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            if (info.metaData != null)
                mMainActivity = info.metaData.getString("prj.chameleon.intent.main");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SplashScreenActivity Fail to get activity");
            e.printStackTrace();
        }

        // Startup stops here when the key is absent, since no path could continue without a target
        // activity.
        if (mMainActivity == null) throw new RuntimeException("Fail to get the main activity meta data");

        // Only "NONE" skips the splash and only IMAGE plays images. Any other value goes to
        // playVideo, whose default case falls back to onTimeout.
        splashType = getSplashType();
        if ("NONE".equals(splashType)) {
            onTimeout();
        } else if (splashType.equals(IMAGE)) {
            playImage();
        } else {
            playVideo();
        }
    }


    private void hideVirtualButton() {
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * A missing metaData bundle throws, and the catch leaves "NONE". A bundle without the key
     * yields the string "null" from String.valueOf, which playVideo's default case then sends to
     * onTimeout.
     */
    public String getSplashType() {
        String splashType = "NONE";
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            splashType = String.valueOf(appInfo.metaData.get("JH_SPLASH_TYPE"));
        } catch (Exception e) {
        }
        return splashType;
    }

    /**
     * This is the single exit for all splash paths. If the class cannot be found, the finish call
     * here still closes the splash without starting anything.
     */
    private void onTimeout() {
        Log.d("SplashActivity on timeout");
        startRealMainAndKillSelf();
        finish();
    }

    private void startRealMainAndKillSelf() {
        Intent intent = new Intent();
        try {
            intent.setClass(getApplicationContext(), Class.forName(mMainActivity));
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            Log.e(e.toString());
        }
    }


    /**
     * The files listed under the assets folder xc_jh_sdk/splash become the frames, in list order.
     */
    private void playImage() {
        try {
            mImages = getAssets().list("xc_jh_sdk/splash");
        } catch (IOException e) {
            Log.e(e.toString());
        }
        if (mImages == null || mImages.length <= 0) {
            // A zero delay still posts the timeout, so it runs after onCreate returns rather than
            // inside it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            }, 0);
        } else {
            Drawable[] drawables = getImageDrawableList();
            AnimationDrawable animationDrawable = new AnimationDrawable();
            // Each frame lasts 1500 ms, and the timeout below is also fixed at 1500 ms, whatever
            // the number of frames.
            animationDrawable.setOneShot(false); //loop

            for (Drawable frame : drawables) {
                // An image that could not be read leaves its slot empty and is skipped.
                if (frame != null) animationDrawable.addFrame(frame, 1500);
            }

            // If no frame could be read, no content view is set, but the timeout below still moves
            // on.
            if (animationDrawable.getNumberOfFrames() > 0) {
                ImageView iv = new ImageView(this);
                setContentView(iv);
                iv.setImageDrawable(animationDrawable);
                View rootView = iv.getRootView();
                rootView.setBackgroundColor(getResources().getColor(android.R.color.white));
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            }, 1500);

        }
    }

    /**
     * Returns one slot per asset name. mImageIndex starts at 0 and advances together with i, so
     * each pass reads mImages[i].
     */
    private Drawable[] getImageDrawableList() {
        Drawable[] drawables = new Drawable[mImages.length];
        for (int i = 0; i < mImages.length; i++) {
            InputStream is = null;
            try {
                is = getAssets().open("xc_jh_sdk/splash/" + mImages[mImageIndex++]);
                drawables[i] = Drawable.createFromStream(is, null);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally, so it is released whether decoding succeeds or
                // throws.
                try {
                    if (is != null) is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return drawables;
    }

    /**
     * Maps the splash type to a raw resource name and a mask colour. BLACK_VIDEO gets a black
     * mask, and the other two types get white.
     */
    private void playVideo() {
        int videoResId;
        boolean isTransParent;
        switch (splashType) {
            case WHITE_VIDEO:
                videoResId = ResourceUtils.getRawId("velvonex_splash_white");
                isTransParent = false;
                break;
            case BLACK_VIDEO:
                videoResId = ResourceUtils.getRawId("velvonex_splash_black");
                isTransParent = true;
                break;
            case CUSTOMIZE_VIDEO:
                videoResId = ResourceUtils.getRawId("velvonex_splash");
                isTransParent = false;
                break;
            default:
                onTimeout();
                return;
        }

        // Resource id 0 means no raw resource with that name was found, so the splash is skipped.
        if (videoResId == 0) {
            onTimeout();
        } else {
            // The constructor replaces this activity's content view. play then waits for the
            // surface, and the video's completion, an error, or an unreadable file all lead to
            // onTimeout.
            SplashVideoManager videoManager = new SplashVideoManager(this, videoResId, isTransParent);
            videoManager.play(new SplashVideoManager.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    onTimeout();
                }
            });
        }
    }
}
