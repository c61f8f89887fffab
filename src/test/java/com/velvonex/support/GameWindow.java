package com.velvonex.support;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.utils.UserInfoManager;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import vendorserver.VendorServer;

/**
 * A plain Activity standing for the game window, with the SDK as it is once a player has logged in
 * and entered the game: config fetched, device activated, a registered account as the last login
 * and a role. Also finds the windows the SDK adds over the game and the views in them.
 */
public final class GameWindow {
    /** The float and red envelope singletons, which keep the first Activity they are given. */
    private static final String[][] SINGLETONS = {
            {"com.velvonex.plugin.floatmenu.FloatViewManager", "mFloatViewManager"},
            {"com.velvonex.plugin.floatmenu.menu.FloatMenuManager", "mFloatMenuManager"},
            {"com.velvonex.plugin.floatmenu.floatwindow.FloatIconManager", "mFloatIconManager"},
            {"com.velvonex.plugin.floatmenu.submenu.SubmenuManager", "mSubmenuManager"},
            {"com.velvonex.base.utils.FloatRedDotManager", "floatRedDotManager"},
            {"com.velvonex.plugin.redenvelopefloat.RedEnvelopeFloatIconManager", "mFloatIconManager"}};

    public final Activity activity;
    public final String token;
    public final Role role = new Role();

    public GameWindow(VendorServer server) {
        // Each singleton is nulled so it is built again around this test's Activity. A renamed
        // class or field fails the constructor with IllegalStateException.
        for (String[] singleton : SINGLETONS) {
            try {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        AtomicBoolean done = new AtomicBoolean();
        // Each call starts in the answer to the one before. Only the registration's answer sets
        // done, so await fails after 10 s if any step never answers.
        HttpHelperUtils.getSDKConfigInfo(r -> HttpHelperUtils.deviceActive(null, a ->
                HttpHelperUtils.accountRegister("player56", "pass56", u -> done.set(true))));
        TestEnv.await(done::get);
        // The token is the one the server issued to the account just registered, so later calls
        // are checked against it.
        token = server.account("player56").accessToken;
        User user = new User();
        user.setUserId(server.account("player56").userId);
        user.setUserName("player56");
        user.setAccessToken(token);
        user.setUserType(User.UserType.ACCOUNT);
        UserDao.getInstance().updateUser(user);
        UserInfo userInfo = new UserInfo();
        userInfo.setAccessToken(token);
        UserInfoManager.getInstance().onLoginResponse(userInfo);
        role.setRoleId("r1");
        role.setRoleName("hero");
        role.setServerId("s1");
        role.setServerName("server 1");
        role.setRoleLevel("1");
        RoleManager.getInstance().setRole(role);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper for a while, for answers already on their way. */
    public static void settle() {
        // This waits on the wall clock, at least 300 ms. With await's 10 ms rounds, that is about
        // 30 rounds, each moving the looper clock 10 ms.
        long end = System.currentTimeMillis() + 300;
        TestEnv.await(() -> System.currentTimeMillis() > end);
    }

    /** The root views of the windows shown over the game, the game's own first. */
    public List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        return wm.getViews();
    }

    /**
     * Returns the first window root of that type in windows() order, so the game's own window wins
     * if it matches, or null if none does.
     */
    public <T extends View> T window(Class<T> type) {
        for (View view : windows()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /** The first text view under root showing this text, or null. */
    public static TextView text(View root, String text) {
        for (TextView view : Views.find(root, TextView.class)) {
            // getText may be a styled CharSequence, which equals would never match; a null text
            // throws NullPointerException.
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    /** A finger going down at (x, y), moving to (toX, toY) when that differs, and up there. */
    public static void touch(View view, float x, float y, float toX, float toY) {
        send(view, MotionEvent.ACTION_DOWN, x, y);
        // Floats are compared exactly; with no difference the gesture is only down and up, a tap.
        if (x != toX || y != toY) {
            send(view, MotionEvent.ACTION_MOVE, toX, toY);
        }
        send(view, MotionEvent.ACTION_UP, toX, toY);
    }

    private static void send(View view, int action, float x, float y) {
        // The coordinates are relative to the view; the down time, event time and meta state are
        // all 0.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
