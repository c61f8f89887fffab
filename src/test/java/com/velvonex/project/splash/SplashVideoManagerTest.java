package com.velvonex.project.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.velvonex.sdk.mkt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The video splash over a plain Activity: a 1 s video plays into the surface once it is there, and
 * the splash ends when the video does.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashVideoManagerTest {
    private ShadowSurfaceView.FakeSurfaceHolder holder;
    private int completions;

    @Before
    public void setUp() {
        // Every descriptor of the video is the same source to the player's shadow.
        DataSource.setFileDescriptorTransform((fd, offset) -> "splash");
        // The video lasts 1000 ms and is ready at once; the 500 ms and 1500 ms waits in the tests
        // are measured against this length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("splash"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Calls in a state that doesn't allow them fail as on a device.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A file the package keeps uncompressed stands for the raw video.
        new SplashVideoManager(activity, R.drawable.xingchen_alvovel_logo, false).play(() -> completions++);
        // The splash layout is the first child of the content view, and its surface view is at
        // index 1; if the layout's order changes, the casts here fail.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        holder = shadowOf((SurfaceView) layout.getChildAt(1)).getFakeSurfaceHolder();
    }

    /** The surface is created, or destroyed (the user leaves the app). */
    private void surface(boolean created) {
        // The loop runs over a copy, so a callback that adds or removes a callback while it runs
        // doesn't break it.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    @Test
    public void leavingDuringTheVideoAndReturningPlaysItAgainToItsEnd() {
        surface(true);
        // Half of the 1000 ms video plays before the user leaves, and leaving must not end the
        // splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        surface(false);
        surface(true);
        // 1500 ms covers a full replay from the start, so exactly one completion shows the splash
        // ended once and only after the replay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, completions);
    }

    @Test
    public void aVideoThatCannotBeReadEndsTheSplash() {
        // This is registered after play(), which only holds because the player is given its source
        // once the surface exists.
        ShadowMediaPlayer.addException(DataSource.toDataSource("splash"), new IOException("unreadable"));
        surface(true);
        // The looper is not run, so the unreadable source must end the splash within
        // surfaceCreated itself.
        assertEquals(1, completions);
    }
}
