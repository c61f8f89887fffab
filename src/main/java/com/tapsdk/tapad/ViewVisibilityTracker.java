/*
 * Reports which tracked views are sufficiently on screen, batched on the main thread. A pre-draw
 * listener on the activity's decor view calls checkVisibility before each frame. That call
 * re-registers the listener if the decor's tree observer changed, then posts VisibilityCheckTask
 * 300 ms later when views are tracked, no check is pending and more than 300 ms have passed since
 * the last one was scheduled. The task compares each view's on-screen area with its threshold,
 * sorts entries into visible and hidden sets, passes both to the listener, and clears the
 * scheduled flag so the next pre-draw can schedule again.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Checks the visibility of tracked views from a PreDrawListener on the activity's decor view.
 * preDraw在布局完成后渲染前触发
 */
public final class ViewVisibilityTracker<T> {
    private static final long CHECK_VISIBILITY_DELAY = 300L;
    public final WeakReference<View> rootView;
    /**
     * Weak keys let an entry drop out once its view is otherwise unreachable.
     */
    public final WeakHashMap<View, TrackedView<T>> trackedViews = new WeakHashMap<>();
    public final Handler handler;
    public final ScratchState scratchState;
    public final VisibilityCheckTask checkTask;
    public final ViewTreeObserver.OnPreDrawListener preDrawListener;
    /**
     * The observer the listener was last added to. It is kept so the listener can be removed from
     * that same observer even after the decor's observer changes.
     */
    public ViewTreeObserver observedTreeObserver;
    /**
     * The time the last check was scheduled, or -1 before any check.
     */
    public long lastCheckTime = -1L;
    /**
     * True from posting a check until its run ends, which blocks further scheduling meanwhile.
     */
    public volatile boolean scheduled;
    public VisibilityListener listener;

    public ViewVisibilityTracker(Activity activity) {
        View requiredRootView = activity.getWindow().getDecorView();
        this.rootView = new WeakReference<>(requiredRootView);
        // Uses the main looper so the check reads views on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.scratchState = new ScratchState();
        this.checkTask = new VisibilityCheckTask();
        this.preDrawListener =
                () -> {
                    checkVisibility();
                    // Returning true lets the frame draw; the listener only observes.
                    return true;
                };

        attachPreDrawListener(requiredRootView);
    }

    public void checkVisibility() {
        View root = rootView.get();
        if (root != null) {
            ViewTreeObserver vto = root.getViewTreeObserver();
            if (vto != null) {
                // A view's observer can be replaced or die, for example when the view is attached
                // again. Re-registering keeps the pre-draw callbacks coming.
                if (observedTreeObserver != vto || !vto.isAlive()) {
                    attachPreDrawListener(root);
                }
            } else {
                removePreDrawListener();
            }
        } else {
            removePreDrawListener();
        }
        if (scheduled) return;

        if (trackedViews.size() == 0) return;

        long currentTime = System.currentTimeMillis();
        // Throttles scheduling. With the last check scheduled at 1000 ms, a pre-draw at 1250 is
        // skipped and one at 1301 schedules.
        if (lastCheckTime != -1L && currentTime - lastCheckTime <= CHECK_VISIBILITY_DELAY) return;

        scheduled = true;
        handler.postDelayed(this.checkTask, CHECK_VISIBILITY_DELAY);
        // Stamped when the check is posted, not when it runs.
        lastCheckTime = currentTime;
    }

    public void removePreDrawListener() {
        if (preDrawListener == null) {
            return;
        }

        // Removes the listener from the remembered observer first, then from the current one,
        // because the two may differ. Failures in the second removal are ignored.
        if (observedTreeObserver != null) {
            if (observedTreeObserver.isAlive()) {
                observedTreeObserver.removeOnPreDrawListener(preDrawListener);
            }
            observedTreeObserver = null;
        }

        View root = rootView.get();
        if (root != null) {
            ViewTreeObserver vto = root.getViewTreeObserver();
            if (vto != null && vto.isAlive()) {
                try {
                    vto.removeOnPreDrawListener(preDrawListener);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public void attachPreDrawListener(View root) {
        // Removing first keeps the listener on one observer at most and never registered twice.
        removePreDrawListener();
        if (root == null) {
            return;
        }

        ViewTreeObserver vto = root.getViewTreeObserver();
        if (vto != null && vto.isAlive()) {
            vto.addOnPreDrawListener(preDrawListener);
            observedTreeObserver = vto;
        } else {
            observedTreeObserver = null;
        }
    }

    /**
     * Pairs a target with a weak reference to its view, the minimum visible percentage, and the
     * last visible result.
     */
    public static final class TrackedView<T> {
        public final T target;
        public WeakReference<View> view;
        public VisibleRect visibleRect;
        /**
         * Compared against the visible percent of the view's area.
         */
        public int visibilityThreshold;

        public TrackedView(T target) {
            this.target = target;
        }

        /**
         * Two entries are equal when both refer to the same view object, or both to none, and
         * their targets are equal. hashCode uses the same two values.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            } else if (!(o instanceof TrackedView)) {
                return false;
            } else {
                TrackedView<?> other = (TrackedView<?>) o;
                View otherView = other.view == null ? null : other.view.get();
                return otherView != (view == null ? null : view.get()) || !other.target.equals(target) ? false : true;
            }
        }

        @Override
        public int hashCode() {
            return Objects.hash(view == null ? null : view.get(), target);
        }
    }

    /**
     * One Rect and one empty result are reused for every view in a check pass, so all hidden views
     * get the same emptyRect.
     */
    public static final class ScratchState {
        public final Rect rect;
        public final VisibleRect emptyRect;

        public ScratchState() {
            this.rect = new Rect();
            this.emptyRect = new VisibleRect(0, 0, 0);
        }
    }

    /**
     * area holds the visible percentage of the view, not pixels. left and top are the
     * global-coordinate corner from getGlobalVisibleRect.
     */
    public static final class VisibleRect {
        public final int area;
        public final int left;
        public final int top;

        public VisibleRect(int area, int left, int top) {
            this.area = area;
            this.left = left;
            this.top = top;
        }
    }

    public interface VisibilityListener {
        void onVisibilityChanged(
                Set<TrackedView<?>> visibleViews, Set<TrackedView<?>> invisibleViews);
    }

    public final class VisibilityCheckTask implements Runnable {
        /**
         * Both sets are reused across runs and emptied at the end of each run.
         */
        public final HashSet<TrackedView<?>> visibleSet = new HashSet<>();
        public final HashSet<TrackedView<?>> hiddenSet = new HashSet<>();

        @Override
        public void run() {
            for (Map.Entry<View, TrackedView<T>> trackedEntry : trackedViews.entrySet()) {
                View view = trackedEntry.getKey();
                TrackedView<T> trackedView = trackedEntry.getValue();
                int visibilityThreshold = trackedView.visibilityThreshold;

                ValuePair<Boolean, VisibleRect> result;
                ScratchState scratch = scratchState;

                // A view counts as hidden when it is gone, not VISIBLE, detached, or in a window
                // without focus. A dialog that takes focus therefore hides every tracked view of
                // the window beneath it.
                if (view == null
                        || view.getVisibility() != View.VISIBLE
                        || view.getParent() == null
                        || !view.hasWindowFocus()) {
                    result = new ValuePair(false, scratch.emptyRect);
                } else if (!view.getGlobalVisibleRect(scratch.rect)) {
                    result = new ValuePair(false, scratch.emptyRect);
                } else {
                    // Long products avoid int overflow. The threshold is a percentage of the
                    // view's area. For example, a 1000x500 view with 600x500 on screen gives
                    // 30,000,000 ≥ 50 × 500,000, which is visible at threshold 50, with area 60,
                    // the visible percentage. A zero-size view is always hidden.
                    long totalArea = (long) view.getWidth() * view.getHeight();
                    long visibleArea = (long) scratch.rect.width() * scratch.rect.height();
                    if (totalArea > 0L && visibleArea * 100L >= (long) visibilityThreshold * totalArea) {
                        result = new ValuePair(
                                true,
                                new VisibleRect(
                                        (int) (visibleArea * 100L / totalArea),
                                        scratch.rect.left,
                                        scratch.rect.top));
                    } else {
                        result = new ValuePair(false, scratch.emptyRect);
                    }
                }

                if (result.first) {
                    // visibleRect is updated only for visible views; hidden ones keep their last
                    // value.
                    trackedView.visibleRect = result.second;
                    visibleSet.add(trackedView);
                } else {
                    hiddenSet.add(trackedView);
                }
            }

            VisibilityListener l = listener;
            if (l != null) {
                // Both sets are cleared right after this call returns, so a listener that keeps
                // them must copy them.
                l.onVisibilityChanged(visibleSet, hiddenSet);
            }

            visibleSet.clear();
            hiddenSet.clear();
            scheduled = false;
        }
    }
}
