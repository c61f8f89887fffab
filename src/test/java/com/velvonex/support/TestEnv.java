package com.velvonex.support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velvonex.base.bean.Role;
import com.velvonex.base.network.Url;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.AppManager;
import com.velvonex.core.heartbeat.GameTimeHeartbeatTask;
import com.velvonex.core.order.OrderAction;
import com.velvonex.core.utils.MediaEventReportUtil;

import com.velvonex.glide.RequestBuilder;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import vendorserver.VendorServer;

/**
 * What the tests share: the vendor server stand-in, a fresh SDK state per test and a bounded wait
 * for answers that arrive on the main looper.
 */
public final class TestEnv {

    /** The singletons that keep the game of an earlier test: the SDK's facade, its plug-ins' managers
     * and the fast-call guard. */
    private static final String[][] GAME_SINGLETONS = {{"com.velvonex.api.ChannelApi", "mChannelApi"},
            {"com.velvonex.core.parse.project.ProjectManager", "instance"},
            {"com.velvonex.core.parse.channel.ChannelManager", "instance"},
            {"com.velvonex.plugin.api.AccountAction", "instance"},
            {"com.velvonex.plugin.floatmenu.FloatViewManager", "mFloatViewManager"},
            {"com.velvonex.plugin.floatmenu.menu.FloatMenuManager", "mFloatMenuManager"},
            {"com.velvonex.plugin.floatmenu.floatwindow.FloatIconManager", "mFloatIconManager"},
            {"com.velvonex.base.utils.FloatRedDotManager", "floatRedDotManager"},
            {"com.velvonex.base.utils.LimitFastCallUtil", "lastCallTime"}};

    private TestEnv() {
    }

    /**
     * Starts the server once, puts it back to its defaults and points the SDK's singletons that
     * keep the app context (preferences, database) at this test's application.
     */
    public static VendorServer fresh() {
        VendorServer server = VendorServer.start();
        server.reset();
        // Timers go first, so no earlier game's task posts into the singletons rebuilt below.
        cancelTimers();
        // Each field is nulled so its next getInstance is built with this test's application.
        clear("com.velvonex.base.utils.SharedPreferencesHelper", "sharedPreferences");
        clear("com.velvonex.base.db.DBHelper", "mInstance");
        clear("com.velvonex.base.db.UserDao", "mInstance");
        clear("com.velvonex.base.db.EventDao", "mInstance");
        clear("com.velvonex.base.widget.poplayer.PopLayerManager", "mInstance");
        clear("com.velvonex.base.widget.dialog.DialogUtils", "dialogUtils");
        AppManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        // This goes back to the primary URL, whatever address an earlier test switched the SDK to.
        Url.useSpareUrl = false;
        // The SDK's init makes its statistics before any server call, as Project.init does.
        EventTrackingUtil.getInstance();
        return server;
    }

    /**
     * Drops the game an earlier test left in the SDK's singletons.
     */
    public static void clearGame() {
        for (String[] singleton : GAME_SINGLETONS) {
            clear(singleton[0], singleton[1]);
        }
    }

    /**
     * Lets the images still loading land, so that no answer reaches this test's views after it
     * has ended.
     */
    public static void settle() {
        // Fails after 10 s if some image load never finishes.
        await(RequestBuilder::isIdle);
    }

    /**
     * Ends a test that played the game: its images land, and the heartbeat, the media back-report
     * and the order polling that outlive the test stop.
     */
    public static void endGame() {
        // Images land first, while the game's state they may read is still in place.
        settle();
        GameTimeHeartbeatTask.getInstance().stopGameTimeHeartbeat();
        MediaEventReportUtil.getInstance().stopReportData();
        OrderAction.getInstance().stopPolling();
    }

    /** The game's role. */
    public static Role role() {
        // This is not the role GameWindow sets (r1 "hero", level 1): the ids are the same, but the
        // name and level differ.
        Role role = new Role();
        role.setServerId("s1");
        role.setServerName("一区");
        role.setRoleId("r1");
        role.setRoleName("剑客");
        role.setRoleLevel("10");
        role.setVipLevel("0");
        return role;
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds. The condition is
     * checked after the looper has run, so that what it ran (a late answer that starts an image
     * load) can't undo it once this returns.
     */
    public static void await(BooleanSupplier condition) {
        // Ten seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10_000;
        // One pass before the first check lets what is already queued run, so a condition met by
        // it costs no sleep.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The real sleep gives network threads time to post their answers; idleFor then
                // runs them and moves the looper clock 10 ms.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before the test is failed.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Cancels, as Timer.cancel does, the timers that earlier tests' games left running and that
     * nothing stops, e.g. the events' report that each init starts every 30 s and the float's
     * red-dot polling of a dropped manager: each test is a process of its own, and they would
     * report and drop this test's saved events or post their answers to its main looper.
     */
    private static void cancelTimers() {
        try {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // On JDK 9 and later this needs java.util opened to the tests. Otherwise
                // setAccessible throws InaccessibleObjectException, which the catch below does not
                // take.
                if (thread.getClass().getName().equals("java.util.TimerThread")) {
                    Field queueField = thread.getClass().getDeclaredField("queue");
                    Field scheduling = thread.getClass().getDeclaredField("newTasksMayBeScheduled");
                    queueField.setAccessible(true);
                    scheduling.setAccessible(true);
                    Object queue = queueField.get(thread);
                    Method clearQueue = queue.getClass().getDeclaredMethod("clear");
                    clearQueue.setAccessible(true);
                    // This locks the queue as Timer.cancel does. notify wakes a thread waiting on
                    // the empty queue; it then finds no task and no further scheduling, and ends.
                    synchronized (queue) {
                        scheduling.setBoolean(thread, false);
                        clearQueue.invoke(queue);
                        queue.notify();
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            // A primitive field can't take null, so long fields get 0L; null into any other
            // primitive field throws IllegalArgumentException, which is not caught here.
            field.set(null, field.getType() == long.class ? (Object) 0L : null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
