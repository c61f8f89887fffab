/*
 * Tests ViewVisibilityTracker by placing a 100 × 100 px view so that 70 % of it is on screen and
 * registering it by hand in trackedViews. The test then checks that a visibility check reports the
 * view as shown only after 300 ms, and that a threshold above the visible share or a hidden view
 * yields an empty shown set.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

@RunWith(RobolectricTestRunner.class)
public class ViewVisibilityTrackerTest {

    @Test
    public void viewsAreSortedByTheirThresholdAfterThreeHundredMs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // After setup and visible, the decor view's width is the screen width used to place the
        // view.
        int width = activity.getWindow().getDecorView().getWidth();
        // Three in ten of its width hang over the right edge of the screen.
        View view = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);
        // A left margin of width − 70 puts 70 of the view's 100 px on screen and 30 past the right
        // edge.
        params.leftMargin = width - 70;
        root.addView(view, params);
        ((ShadowViewRootImpl) Shadow.extract(root.getViewRootImpl())).callWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();

        ViewVisibilityTracker<String> tracker = new ViewVisibilityTracker<>(activity);
        List<Set<ViewVisibilityTracker.TrackedView<?>>> visible = new ArrayList<>();
        // The listener keeps a copy of each shown set, one element per delivered check.
        tracker.listener = (shown, hidden) -> visible.add(new HashSet<>(shown));
        ViewVisibilityTracker.TrackedView<String> tracked = new ViewVisibilityTracker.TrackedView<>("ad");
        tracked.view = new WeakReference<>(view);
        tracked.visibilityThreshold = 70;
        // The tracked view is put straight into trackedViews, keyed by the view, with a threshold
        // of 70.
        tracker.trackedViews.put(view, tracked);

        // The result of this check is delivered after 300 ms: nothing has arrived at 299 ms, and
        // one result arrives at 300 ms.
        tracker.checkVisibility();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertTrue(visible.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, visible.size());
        assertTrue(visible.get(0).contains(tracked));
        // visibleRect.area holds 70, the visible share, which meets the threshold of 70.
        assertEquals(70, tracked.visibleRect.area);

        // Running checkTask directly skips the delay; with a threshold of 71 the 70 % share no
        // longer counts, so the shown set is empty.
        tracked.visibilityThreshold = 71;
        tracker.checkTask.run();
        assertTrue(visible.get(1).isEmpty());
        // An INVISIBLE view is not reported as shown, even with a threshold of 0.
        view.setVisibility(View.INVISIBLE);
        tracked.visibilityThreshold = 0;
        tracker.checkTask.run();
        assertTrue(visible.get(2).isEmpty());
    }
}
