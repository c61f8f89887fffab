/*
 * Checks three shared utilities against Robolectric's main looper: the repeated-call guard in
 * LimitFastCallUtil, the named step queue in ActionBus and type-keyed delivery in
 * GlobalEventManager. setUp gives AppManager the test application as its context before each test.
 * The clock moves only when a test idles the main looper, so each time-window case steps it
 * explicitly.
 */
package com.velvonex.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velvonex.base.event.GlobalEventManager;
import com.velvonex.base.event.LoginEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseUtilsTest {

    @Before
    public void setUp() {
        AppManager.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fastCallGuardDropsCallsInsideTheWindow() {
        // Idling two seconds puts the clock past any earlier accepted call, so the next call is
        // accepted (false) and opens a new 1000 ms window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(LimitFastCallUtil.isFastCall(1000));
        // A second call at the same instant lies inside that window and is reported as fast.
        assertTrue(LimitFastCallUtil.isFastCall(1000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // 600 ms after the accepted call is still under 1000 ms, so the call is still fast.
        assertTrue(LimitFastCallUtil.isFastCall(1000));
        // The default window is shorter than the 600 ms that passed since the last accepted call.
        assertFalse(LimitFastCallUtil.isFastCall());
    }

    @Test
    public void actionQueueRunsStepsInTurnAndInitDropsWaitingOnes() {
        final List<String> ran = new ArrayList<>();
        ActionBus bus = ActionBus.getInstance();
        // init empties queue "Q", so steps left by another test cannot run here.
        bus.init("Q");
        bus.add("Q", () -> ran.add("a"));
        bus.add("Q", () -> ran.add("b"));
        // Each next runs one waiting step, in the order added: "a" runs now and "b" stays queued.
        bus.next("Q");
        assertEquals(List.of("a"), ran);
        // Re-initialising drops the still-waiting "b", so the next call that follows runs nothing.
        bus.init("Q");
        bus.next("Q");
        assertEquals(List.of("a"), ran);
        bus.add("Q", () -> ran.add("c"));
        // With "c" the only step, the second next finds the queue empty and adds nothing.
        bus.next("Q");
        bus.next("Q");
        assertEquals(List.of("a", "c"), ran);
    }

    @Test
    public void eventBusDeliversOnTheMainThreadToTheExactType() throws Exception {
        final List<Object> got = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();
        GlobalEventManager.EventListener listener = event -> {
            got.add(event);
            threads.add(Thread.currentThread());
        };
        GlobalEventManager.getInstance().register(LoginEvent.class, listener);
        // The event is posted from another thread, which is joined before idling. The listener
        // records its thread, and that thread must be the main looper's.
        Thread poster = new Thread(() -> GlobalEventManager.getInstance().post(new LoginEvent(true)));
        poster.start();
        poster.join();
        // No listener is registered for String, so only the one login event is received.
        GlobalEventManager.getInstance().post("not a login event");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertTrue(((LoginEvent) got.get(0)).isLoginSuccess());
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));

        GlobalEventManager.getInstance().unregister(LoginEvent.class, listener);
        // After unregister, a further login event reaches no one and the count stays at 1.
        GlobalEventManager.getInstance().post(new LoginEvent(false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
    }
}
