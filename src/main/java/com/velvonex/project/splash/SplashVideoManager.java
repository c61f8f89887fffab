/*
 * Plays a raw-resource video on a SurfaceView centred over a full-screen black or white mask and
 * reports the end through OnCompletionListener. The constructor builds the layout and installs it
 * as the activity's content. play registers surface callbacks: surfaceCreated builds a MediaPlayer
 * and prepares it asynchronously, onPrepared starts it, and surfaceChanged resizes the surface to
 * the video's aspect ratio. The callbacks share mMediaPlayer, and each call to play adds another
 * callback.
 */
package com.velvonex.project.splash;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.Log;

import java.io.IOException;

public class SplashVideoManager {
    private final Context mContext;
    private final int mVideoResId;
    private MediaPlayer mMediaPlayer;
    private final SurfaceView mSurfaceView;

    /**
     * The listener is called when playback completes, when the player reports an error, or when
     * the video file cannot be read.
     */
    interface OnCompletionListener {
        void onCompletion();
    }


    /**
     * context must be an Activity, since the constructor replaces its content view.
     */
    public SplashVideoManager(Context context, int videoResId, boolean isTransParent) {
        this.mContext = context;
        this.mVideoResId = videoResId;

        mSurfaceView = new SurfaceView(mContext);

        RelativeLayout rl = new RelativeLayout(mContext);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        View maskView = new View(mContext);
        maskView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // The flag only picks the mask colour, black when true and white when false. The surface
        // itself is always transparent.
        if (isTransParent) {
            maskView.setBackgroundColor(mContext.getResources().getColor(android.R.color.black));
        } else {
            maskView.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
        }

        // The surface is placed above the window with a transparent pixel format, so the mask
        // shows wherever no video frame is drawn.
        mSurfaceView.setZOrderOnTop(true);
        mSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        // The mask is added first, so it lies beneath the surface in the RelativeLayout.
        rl.addView(maskView);
        rl.addView(mSurfaceView);

        Activity activity = (Activity) mContext;
        activity.setContentView(rl);

    }

    private boolean isScreenOrientationLandscape() {
        int orientation = mContext.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Fits a 16:9 frame inside the screen without cropping. Portrait 1080x2340 gives a ratio of
     * 0.46, below 0.5625, so the frame is 1080x1920. Landscape 2340x1080 gives 2.17, at least
     * 1.78, so the frame is 1920x1080.
     */
    private void changeVideoSize() {
        int deviceWidth;
        int deviceHeight;
        int videoWidth;
        int videoHeight;
        float videoPercent;
        float devicePercent;

        deviceWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        deviceHeight = mContext.getResources().getDisplayMetrics().heightPixels;

        if (isScreenOrientationLandscape()) {
            devicePercent = (float) deviceWidth / (float) deviceHeight;
            videoPercent = 1280.0f / 720.0f;
        } else {
            devicePercent = (float) deviceWidth / (float) deviceHeight;
            videoPercent = 720.0f / 1280.0f;
        }
        if (devicePercent < videoPercent) {
            videoWidth = deviceWidth;
            videoHeight = (int) ((float) deviceWidth / videoPercent);
        } else {
            videoHeight = deviceHeight;
            videoWidth = (int) ((float) deviceHeight * videoPercent);
        }
        Log.d("deviceWidth is " + deviceWidth);
        Log.d("deviceHeight is " + deviceHeight);
        Log.d("devicePercent is " + devicePercent);
        Log.d("videoWidth is " + videoWidth);
        Log.d("videoHeight is " + videoHeight);
        Log.d("videoPercent is " + videoPercent);
        // The surface was added to a RelativeLayout without params, so it holds that layout's
        // default params. Centring it leaves mask bars on the two uncovered sides.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
        params.width = videoWidth;
        params.height = videoHeight;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mSurfaceView.setLayoutParams(params);

    }

    /**
     * Nothing plays until the surface exists, because all player setup happens in surfaceCreated.
     */
    public void play(final OnCompletionListener onCompletionListener) {
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Leaving the splash, or its end, takes the surface: the player is released, and a
                // new one plays the video when the surface comes back.
                mMediaPlayer.release();
            }

            public void surfaceCreated(SurfaceHolder holder) {
                AssetFileDescriptor fileDescriptor = null;
                // A fresh player is built for each surface creation, since the old one is released
                // when the surface is destroyed.
                mMediaPlayer = new MediaPlayer();
                try {
                    // openRawResourceFd gives a descriptor with an offset and length inside the
                    // package, and setDataSource passes both so only the video's bytes are read.
                    fileDescriptor = mContext.getResources().openRawResourceFd(mVideoResId);
                    mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                    mMediaPlayer.setDisplay(holder);
                    // prepareAsync returns at once, and playback begins only in onPrepared.
                    mMediaPlayer.prepareAsync();
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            // The player is released before the listener runs, so it is freed
                            // before the activity moves on.
                            mMediaPlayer.release();
                            onCompletionListener.onCompletion();
                        }
                    });

                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mp) {
                            mMediaPlayer.start();
                        }
                    });

                    mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            // Errors also finish the splash so startup never stalls on a bad
                            // video; returning true keeps the completion listener from finishing
                            // it a second time.
                            onCompletionListener.onCompletion();
                            return true;
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    // A video that can't be read ends the splash as a finished one does.
                    onCompletionListener.onCompletion();
                } finally {
                    try {
                        // The descriptor is closed in finally, whether setup succeeded or threw.
                        if (fileDescriptor != null) fileDescriptor.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // This runs after surfaceCreated and on every size change, so the frame is
                // refitted to the current display metrics and orientation.
                changeVideoSize();
            }
        });

    }

}
