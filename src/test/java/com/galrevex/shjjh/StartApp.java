/*
 * Runs the app under Robolectric as a scripted session and prints what a person would see after
 * each step. play reads the script, passes its leading server and sim lines to before, opens the
 * launch intent, and for each later line substitutes ${name} values, calls step, then settle and
 * report. Activities live in stack and stopped: open pauses and stops the one it covers; settle
 * opens each intent the app started, and tidy destroys finished activities and brings back the new
 * top. layers gives the window list that step, find, report and shot all work from. report prints
 * only the toasts and engine calls not yet printed, and hands each nativeLoginSuccess to
 * gameServerLogin, which fills vars for later lines.
 */
package com.galrevex.shjjh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vendorserver.Core;
import vendorserver.Popups;
import vendorserver.VendorServer;

/**
 * The start command (README "Start"): runs the app under Robolectric from its manifest, the
 * vendor server stand-in up, then plays a script of lines (-Dscript, default play/sample.play)
 * and prints after each one the top window, new toasts and the app's new calls into the game.
 * The server and sim lines at the top of a script are taken before the app starts; the script
 * ends when the app kills its process.
 * Started activities are followed: the one they cover is paused and stopped, a finished one is
 * destroyed and the one below comes back. Not a test: its name keeps it out of the default run.
 * <p>
 * ${sms} is the last code read by "sms"; after nativeLoginSuccess, the runner plays the game
 * server: it swaps the authorize_code for the user at /account/token, giving ${token} and ${uid}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Real milliseconds of settle after the start and after each script line.
     */
    private static final long SETTLE_MS = 800;
    /** How long a game line waits for the game page and its interface, on a slow machine. */
    private static final long GAME_WAIT_MS = 10000;
    /**
     * Matches ${name} with word characters only; substitute replaces each match from vars.
     */
    private static final Pattern VAR = Pattern.compile("\\$\\{(\\w+)}");
    /** The system's permission dialog, which an activity starts for a result. */
    private static final String PERMISSION_DIALOG = "android.content.pm.action.REQUEST_PERMISSIONS";

    /**
     * Controllers in the order they were opened; the last one is the top activity.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Activities that open stopped because another covered them; tidy uses this set to avoid
     * pausing and stopping them a second time, and to know which one to restart.
     */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    /**
     * Holds sms, token and uid once the sms line or the game-server login has set them.
     */
    private final Map<String, String> vars = new HashMap<>();
    private Application app;
    /**
     * How many toasts have already been printed, so that report prints only new ones.
     */
    private int toastsSeen;
    /**
     * How many calls of the current engine have been printed; reset to 0 when a new engine
     * appears.
     */
    private int callsSeen;
    private EgretNativeAndroid engine;

    /** Before the Application, which reports to the server as it starts. */
    @BeforeClass
    public static void server() {
        // before, sms and gameServerLogin call VendorServer.start() again to reach the server.
        VendorServer.start();
    }

    @Test
    public void play() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The device's gravity sensor, which the float icon's flip mode listens to.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
        List<String> lines = new ArrayList<>();
        // The script path comes from the script system property; lines are trimmed, and blank
        // lines and lines starting with # are dropped.
        for (String raw : Files.readAllLines(Paths.get(System.getProperty("script", "play/sample.play")))) {
            if (!raw.trim().isEmpty() && !raw.trim().startsWith("#")) {
                lines.add(raw.trim());
            }
        }
        int first = 0;
        // Takes leading lines while they start with server or sim; first ends at the first other
        // line, so a server line further down goes to step, which refuses it.
        for (; first < lines.size() && lines.get(first).matches("(server|sim) .*"); first++) {
            System.out.println("> " + lines.get(first));
            // Limit 3 keeps spaces in the value: "server popup 2 Welcome back" gives key popup and
            // value "2 Welcome back".
            String[] words = lines.get(first).split(" ", 3);
            before(words[0], words[1], words.length > 2 ? words[2] : "");
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("> start " + launch.getComponent().getClassName());
        open(launch);
        settle(SETTLE_MS);
        report();
        // Stops early once the app has killed its own process.
        for (int i = first; i < lines.size() && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            // Substitutes before splitting, so a value can fill any word of the line.
            String line = substitute(lines.get(i));
            System.out.println("> " + line);
            String[] words = line.split(" ", 3);
            // Missing words come through as empty strings, which the actions test for.
            step(words[0], words.length > 1 ? words[1] : "", words.length > 2 ? words[2] : "");
            settle(SETTLE_MS);
            report();
        }
    }

    /**
     * A line at the top of the script, before the app starts: "server KEY VALUE" sets the vendor
     * server's option KEY, Core's share or reportInterval, an /app/init switch (switch.NAME) or adds
     * a pop layer (popup SCENE TITLE); "sim NUMBER" is the carrier's number for one-key login.
     */
    private static void before(String action, String key, String value) throws Exception {
        // For sim the number is the second word. A switch value is parsed as JSON, so "true" is a
        // boolean and "1" a number. share and reportInterval are fields of Core and others of
        // Options; a static field is set with a null target, and Gson turns the text into the
        // field's type, so "server initFails true" sets a boolean.
        VendorServer server = VendorServer.start();
        if (action.equals("sim")) {
            OneKeyLoginManager.getInstance().setPhoneNumber(key);
        } else if (key.startsWith("switch.")) {
            server.options().switches.add(key.substring("switch.".length()), JsonParser.parseString(value));
        } else if (key.equals("popup")) {
            String[] scene = value.split(" ", 2);
            // The value's first word is the scene number; the rest, possibly empty, is the title.
            Popups.add(server, Integer.parseInt(scene[0]), scene.length > 1 ? scene[1] : "");
        } else {
            try {
                Field field = key.equals("share") || key.equals("reportInterval") ? Core.class.getField(key)
                        : VendorServer.Options.class.getField(key);
                field.set(Modifier.isStatic(field.getModifiers()) ? null : server.options(), new Gson().fromJson(value, field.getType()));
            } catch (NoSuchFieldException e) {
                System.out.println("  no server option " + key);
            }
        }
    }

    private void step(String action, String arg, String rest) throws Exception {
        // The last layer is the window that stops touches below it, the one report calls the top.
        List<View> layers = layers();
        View top = layers.isEmpty() ? null : layers.get(layers.size() - 1);
        // wait and sms do not touch the screen, so they run even when no activity is open.
        if (top == null && !action.equals("wait") && !action.equals("sms")) {
            System.out.println("  no window");
            return;
        }
        switch (action) {
            case "game":
                // Settles in 50 ms steps for up to 10 s until the latest engine exists and has
                // registered the interface; after that, playCall decides.
                long end = System.currentTimeMillis() + GAME_WAIT_MS;
                while ((EgretNativeAndroid.last() == null || !EgretNativeAndroid.last().isRegistered(arg))
                        && System.currentTimeMillis() < end) {
                    settle(50);
                }
                if (EgretNativeAndroid.last() == null || !EgretNativeAndroid.last().playCall(arg, rest)) {
                    System.out.println("  no game interface " + arg);
                }
                break;
            case "tap":
            case "type":
            case "drag":
                // For tap the rest of the line is joined back, so a quoted text with spaces is
                // looked up as one; type and drag use the rest as the text or the target point.
                View view = find(layers, action.equals("tap") && !rest.isEmpty() ? arg + " " + rest : arg);
                if (view == null) {
                    System.out.println("  no view " + arg + " in the top window");
                } else if (action.equals("tap")) {
                    // A tap is a down and an up at the view's centre, sent through its window's
                    // root as a real touch would be.
                    finger(view.getRootView(), centre(view), centre(view));
                } else if (action.equals("drag")) {
                    // The drag target is two screen coordinates separated by a space.
                    String[] to = rest.split(" ");
                    finger(view.getRootView(), centre(view), new int[]{Integer.parseInt(to[0]), Integer.parseInt(to[1])});
                } else {
                    ((TextView) view).setText(rest);
                }
                break;
            case "page":
                Object bridge = bridge(layers);
                if (bridge != null) {
                    // postMessage is found by reflection on the bridge object and gets the rest of
                    // the line as one string.
                    bridge.getClass().getMethod("postMessage", String.class).invoke(bridge, arg + (rest.isEmpty() ? "" : " " + rest));
                }
                break;
            case "call":
                Object called = bridge(layers);
                Method method = null;
                // Takes a public method of that name with no parameter when nothing follows and
                // one parameter otherwise; when several match, the last one listed wins.
                for (Method m : called == null ? new Method[0] : called.getClass().getMethods()) {
                    if (m.getName().equals(arg) && m.getParameterCount() == (rest.isEmpty() ? 0 : 1)) {
                        method = m;
                    }
                }
                // When there is no bridge, bridge() has already printed why, so nothing more is
                // printed here.
                if (called != null && method == null) {
                    System.out.println("  no method " + arg + " on " + called.getClass().getName());
                } else if (method != null) {
                    // As the page's script passes it: a string as it is, another type from its JSON text.
                    Class<?> type = rest.isEmpty() ? null : method.getParameterTypes()[0];
                    // For example "call setLevel 5" with an int parameter has Gson parse "5" into
                    // the value.
                    Object result = method.invoke(called, type == null ? new Object[0]
                            : new Object[]{type == String.class ? rest : new Gson().fromJson(rest, type)});
                    System.out.println("  " + arg + " returns " + (method.getReturnType() == void.class ? "nothing" : result));
                }
                break;
            case "back":
                // Keys go to the topmost window that can take focus.
                View focused = top;
                // Walking from the end and overwriting, the last focusable window met is the one
                // nearest index 0, the topmost; when none can take focus, top gets the keys.
                for (int i = layers.size() - 1; i >= 0; i--) {
                    if ((((WindowManager.LayoutParams) layers.get(i).getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                        focused = layers.get(i);
                    }
                }
                // Down then up, since back handling can act on either.
                focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                settle(Long.parseLong(arg));
                break;
            case "server":
            case "sim":
                System.out.println("  only at the top of the script, before the app starts");
                break;
            case "permit":
                // The permission request of the top activity only; other starts for a result are
                // consumed and dropped on the way.
                Activity asker = stack.get(stack.size() - 1).get();
                // the system's dialog, answered through the activity's own dispatch, which closes its request
                ShadowActivity.IntentForResult request = nextForResult(asker,
                        started -> PERMISSION_DIALOG.equals(started.intent.getAction()));
                if (request == null) {
                    System.out.println("  no permission request from " + asker.getClass().getName());
                    break;
                }
                String[] asked = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                // The results start as 0, which is PERMISSION_GRANTED, so yes needs no fill; any
                // other word denies every permission asked.
                int[] results = new int[asked.length];
                if (arg.equals("yes")) {
                    shadowOf(app).grantPermissions(asked);
                } else {
                    shadowOf(app).denyPermissions(asked);
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                // The reply has the shape the system gives: the names asked and one result for
                // each, with RESULT_OK.
                shadowOf(asker).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                break;
            case "flip":
                SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
                // Two gravity readings, face down and then face up, reach every listener of the
                // gravity sensor added in play.
                for (float z : new float[]{-9.8f, 9.8f}) {
                    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                            .setSensor(sensors.getDefaultSensor(Sensor.TYPE_GRAVITY)).setValues(new float[]{0, 0, z}).build());
                }
                break;
            case "install":
                PackageInfo installed = new PackageInfo();
                installed.packageName = arg;
                installed.applicationInfo = new ApplicationInfo();
                installed.applicationInfo.packageName = arg;
                // After this, package manager queries for that package name find it installed.
                shadowOf(app.getPackageManager()).installPackage(installed);
                break;
            case "wechat":
                // WeChat's reply as it hands it to <package>.wxapi.WXEntryActivity.
                List<BaseReq> sent = WXAPIFactory.getSentRequests();
                if (sent.isEmpty()) {
                    System.out.println("  the app asked WeChat nothing");
                    break;
                }
                // Answers only the latest request the app sent to WeChat.
                BaseReq last = sent.get(sent.size() - 1);
                Intent reply = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity")
                        .putExtra("errCode", arg.equals("cancel") ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK)
                        .putExtra("transaction", last.transaction);
                // A login request also gets back its state; the code is the line's argument, so
                // "wechat abc" returns code abc, and cancel returns no code.
                if (last instanceof SendAuth.Req) {
                    reply.putExtra("state", ((SendAuth.Req) last).state);
                    if (!arg.equals("cancel")) {
                        reply.putExtra("code", arg);
                    }
                }
                // open builds the entry activity from the reply and puts it on the stack like any
                // start.
                open(reply);
                break;
            case "onekey":
                if (!OneKeyLoginManager.getInstance().isAuthPageOpen()) {
                    System.out.println("  the one-key auth page is not open");
                } else if (arg.equals("login")) {
                    OneKeyLoginManager.getInstance().pressLoginButton();
                } else {
                    // Any word other than login clicks the first custom view on the auth page.
                    OneKeyLoginManager.getInstance().clickCustomView(0);
                }
                break;
            case "sms":
                // Asks the server for the code it sent to that number; later lines use it as
                // ${sms}.
                vars.put("sms", VendorServer.start().smsCode(arg));
                System.out.println("  SMS to " + arg + ": " + vars.get("sms"));
                break;
            case "shot":
                // Saves to target/play/NAME.png, creating the folder when needed.
                File file = new File("target/play/" + arg + ".png");
                file.getParentFile().mkdirs();
                // At least 1×1, since a bitmap cannot have a zero side when the top window has not
                // been laid out.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, top.getWidth()), Math.max(1, top.getHeight()), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                int[] origin = new int[2];
                top.getLocationOnScreen(origin);
                // Draws from the last layer to the first, so windows nearer the top are painted
                // over the ones below; each is shifted by its screen offset from the top window.
                for (int i = layers.size() - 1; i >= 0; i--) {
                    int[] at = new int[2];
                    layers.get(i).getLocationOnScreen(at);
                    canvas.save();
                    canvas.translate(at[0] - origin[0], at[1] - origin[1]);
                    layers.get(i).draw(canvas);
                    canvas.restore();
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("  saved " + file);
                break;
            case "upload":
                WebView input = page(layers);
                // Calls the page's file chooser with a callback that prints the URIs it is given;
                // with no client, or a client returning false, nothing waits for a file.
                if (input == null || input.getWebChromeClient() == null || !input.getWebChromeClient().onShowFileChooser(input,
                        got -> System.out.println("  the page got: " + Arrays.toString(got)), null)) {
                    System.out.println("  no web page in the top window takes a file");
                }
                break;
            case "pick":
                // Skips plain starts (request code below 0) and the permission dialog; those
                // starts are consumed.
                Activity picking = stack.get(stack.size() - 1).get();
                // past plain starts and the permission dialog
                ShadowActivity.IntentForResult picker = nextForResult(picking,
                        started -> started.requestCode >= 0 && !PERMISSION_DIALOG.equals(started.intent.getAction()));
                if (picker == null) {
                    System.out.println("  no picker waits for an answer");
                } else {
                    // cancel gives RESULT_CANCELED with no data; any other word is a file path,
                    // returned as a file URI.
                    shadowOf(picking).receiveResult(picker.intent, arg.equals("cancel") ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                            arg.equals("cancel") ? null : new Intent().setData(android.net.Uri.fromFile(new File(arg))));
                }
                break;
            default:
                System.out.println("  unknown action " + action);
        }
    }

    /** Runs the main looper for ms of real time, following the activities started meanwhile. */
    private void settle(long ms) throws InterruptedException {
        // The do-while makes at least one pass even for 0 ms; each pass runs 10 ms of looper time,
        // then sleeps 10 ms of real time so server threads can answer.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent next;
            // Opens the app's starts in the order they were made, including starts made by an
            // activity opened in this same loop.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                open(next);
            }
            tidy();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    private void open(Intent intent) {
        // A null resolve means no activity of this app takes the intent, for example a link meant
        // for a browser.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            System.out.println("  started outside the app: " + intent);
            return;
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            // The covered activity is paused before the new one is set up and stopped after it,
            // the order the system follows.
            below.pause();
        }
        try {
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            // A manifest entry whose class cannot be loaded stops the whole run.
            throw new IllegalStateException(e);
        }
        if (below != null) {
            below.stop();
            stopped.add(below);
        }
    }

    /** Destroys the finished activities; the one now on top comes back. */
    private void tidy() {
        // Walks a copy of the stack, since finished entries are removed during the walk.
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) {
                if (!stopped.remove(c)) {
                    // An activity finishing while still on top has not been stopped yet, so it is
                    // paused and stopped before destroy.
                    c.pause().stop();
                }
                c.destroy();
                stack.remove(c);
            }
        }
        // Only the new top is restarted; activities further down stay stopped until they come back
        // to the top.
        if (!stack.isEmpty() && stopped.remove(stack.get(stack.size() - 1))) {
            stack.get(stack.size() - 1).restart().resume();
        }
    }

    /**
     * The windows of the activity on top that a touch reaches, topmost first: those that let
     * touches through (a float icon, a popup that takes no focus), then the first that doesn't
     * (the activity, a dialog or a focusable popup). The topmost that can take focus gets the keys.
     */
    private List<View> layers() {
        List<View> layers = new ArrayList<>();
        if (stack.isEmpty()) {
            return layers;
        }
        Activity activity = stack.get(stack.size() - 1).get();
        View decor = activity.getWindow().getDecorView();
        // The window manager's view list holds each window's root in the order added; walking it
        // from the end meets the newest window first.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = windows.size() - 1; i >= 0; i--) {
            View root = windows.get(i);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            // A window belongs to the activity when it is its decor, when its context unwraps to
            // the activity, or when its token is the activity's window token (dialogs, popups).
            boolean own = root == decor || activityOf(root.getContext()) == activity || params.token != null
                    && (params.token == decor.getWindowToken() || params.token == activity.getWindow().getAttributes().token);
            if (own && root.getVisibility() == View.VISIBLE) {
                layers.add(root);
                // A window with either pass-through flag lets touches reach those below, so the
                // walk goes on; the first without both stops it.
                if ((params.flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0) {
                    break;
                }
            }
        }
        return layers;
    }

    /**
     * Takes the activity's starts for a result, the latest first, until one is wanted; null when
     * none is.
     */
    private static ShadowActivity.IntentForResult nextForResult(Activity activity,
            Predicate<ShadowActivity.IntentForResult> wanted) {
        // Every result taken is consumed, so unwanted starts skipped here are gone for later
        // lines.
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (started != null && !wanted.test(started));
        return started;
    }

    private static Activity activityOf(Context context) {
        // Unwraps wrappers until an Activity is found; null when the chain ends on another kind of
        // context.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The view with this id name; else the first shown view with this text, or its clickable parent. */
    private View find(List<View> layers, String idName) {
        // getIdentifier gives 0 when the name is unknown, so the app's ids are tried first, then
        // the platform's.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        // Layers are searched topmost first, so a window over another wins when both hold the id.
        for (View layer : layers) {
            View view = id == 0 ? null : layer.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        // Surrounding quotes are stripped, so "\"OK\"" looks for the text OK.
        String text = idName.startsWith("\"") && idName.endsWith("\"") ? idName.substring(1, idName.length() - 1) : idName;
        for (View layer : layers) {
            View view = withText(layer, text);
            if (view != null) {
                View target = clickable(view);
                return target == null ? view : target;
            }
        }
        return null;
    }

    private static View withText(View view, String text) {
        // Depth first, with the parent before its children; only views that are shown and whose
        // whole text equals the wanted one.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view or its nearest clickable parent; null when none is clickable. */
    private static View clickable(View view) {
        // Climbs until a clickable view is found; the root's parent is not a View, which ends the
        // climb with null.
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // A view at (100, 200) on screen that is 80×40 gives (140, 220).
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /**
     * A finger on the screen: down at from, moved to to when that differs, up there; dispatched
     * through the window's root, as the window manager does.
     */
    private static void finger(View root, int[] from, int[] to) {
        // The whole gesture shares one down time, as the events of one real touch do.
        long down = SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, from);
        if (from[0] != to[0] || from[1] != to[1]) {
            touch(root, down, MotionEvent.ACTION_MOVE, to);
        }
        touch(root, down, MotionEvent.ACTION_UP, to);
    }

    /** Raw coordinates on the screen, the event's own in its window. */
    private static void touch(View root, long down, int action, int[] at) {
        int[] origin = new int[2];
        root.getLocationOnScreen(origin);
        // The event is created at the screen point, which sets the raw coordinates, then moved by
        // the window's origin so that the root receives window coordinates.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        event.offsetLocation(-origin[0], -origin[1]);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The JS bridge of the topmost web page in these windows; null, told, when there is none. */
    private static Object bridge(List<View> layers) {
        WebView page = page(layers);
        // Only a bridge registered under the name unionMessage counts.
        Object bridge = page == null ? null : shadowOf(page).getJavascriptInterface("unionMessage");
        if (bridge == null) {
            System.out.println("  no web page with a JS bridge in the top window");
        }
        return bridge;
    }

    /** The topmost web page in these windows; null when there is none. */
    private static WebView page(List<View> layers) {
        WebView page = null;
        // Stops at the first layer that holds a web view; layers are topmost first.
        for (int i = 0; page == null && i < layers.size(); i++) {
            page = webView(layers.get(i));
        }
        return page;
    }

    /**
     * Depth first; the first web view found in child order is returned.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void report() throws Exception {
        List<View> layers = layers();
        View top = layers.isEmpty() ? null : layers.get(layers.size() - 1);
        // Reports how many windows sit above the top one, since layers holds the top last.
        System.out.println("  top: " + describe(top) + (layers.size() > 1 ? " (" + (layers.size() - 1) + " window(s) over it)" : ""));
        List<String> ids = new ArrayList<>();
        for (View layer : layers) {
            collectIds(layer, ids);
        }
        System.out.println("  views: " + String.join(" ", ids));
        if (OneKeyLoginManager.getInstance().isAuthPageOpen()) {
            System.out.println("  one-key auth page open");
        }
        if (ShadowProcess.wasKilled(Process.myPid())) {
            System.out.println("  the app ended its process");
        }
        // Toast text is read from the toast's shadow by reflection, for toasts past the ones
        // already printed.
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("  toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
        // A new engine means a new game page; its calls are counted from zero.
        if (EgretNativeAndroid.last() != null && engine != EgretNativeAndroid.last()) {
            engine = EgretNativeAndroid.last();
            callsSeen = 0;
            System.out.println("  game page: " + engine.getGameUrl());
        }
        List<EgretNativeAndroid.Call> calls = engine == null ? new ArrayList<>() : engine.calls();
        for (; callsSeen < calls.size(); callsSeen++) {
            EgretNativeAndroid.Call call = calls.get(callsSeen);
            System.out.println("  to the game: " + call);
            // A login code sent to the game is exchanged at once, so ${token} and ${uid} are ready
            // for the next line.
            if (call.name.equals("nativeLoginSuccess")) {
                gameServerLogin(call.data);
            }
        }
    }

    private String describe(View top) {
        if (top == null) {
            return "no activity";
        }
        // A shown dialog whose decor is the top window names that dialog; an alert dialog adds its
        // title and message.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow().getDecorView() == top) {
                String text = "";
                if (dialog instanceof AlertDialog) {
                    ShadowAlertDialog shadow = Shadow.extract(dialog);
                    text = " \"" + shadow.getTitle() + "\" \"" + shadow.getMessage() + "\"";
                }
                return "dialog " + dialog.getClass().getName() + text;
            }
        }
        Activity activity = stack.get(stack.size() - 1).get();
        // A top window that is not the activity's decor and no dialog is described as a popup over
        // the activity.
        return (activity.getWindow().getDecorView() == top ? "activity " : "popup over ") + activity.getClass().getName();
    }

    /**
     * The id names of the shown views that a script can tap or type into (clickable, or taking
     * touches as a float icon does, or its child), and in quotes the texts of the shown views
     * without one that a tap reaches (they or a parent are clickable).
     */
    private static void collectIds(View view, List<String> ids) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = null;
        // A named id is listed when the view is clickable or editable, or when it or its parent
        // has a touch listener.
        if (view.getId() > 0 && (view.isClickable() || view instanceof EditText || touched(view)
                || view.getParent() instanceof View && touched((View) view.getParent()))) {
            try {
                // Throws for an id with no resource entry, which leaves name null so the view's
                // text can be listed instead.
                name = view.getResources().getResourceEntryName(view.getId());
                ids.add(name);
            } catch (RuntimeException e) {
                // an id made in code has no name
            }
        }
        // Quoted texts are those find accepts when a line gives text instead of an id name.
        if (name == null && clickable(view) != null && view instanceof TextView && !(view instanceof EditText)
                && ((TextView) view).getText().length() > 0) {
            ids.add("\"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectIds(((ViewGroup) view).getChildAt(i), ids);
            }
        }
    }

    private static boolean touched(View view) {
        // ListenerInfo is created only once a listener is set, so null means no touch listener.
        Object listeners = ReflectionHelpers.getField(view, "mListenerInfo");
        return listeners != null && ReflectionHelpers.getField(listeners, "mOnTouchListener") != null;
    }

    /** What the game server does with the code it is given: asks the SDK's server for the user. */
    private void gameServerLogin(String data) throws Exception {
        // setDoOutput makes this a POST of the URL-encoded authorize_code form field.
        String code = JsonParser.parseString(data).getAsJsonObject().get("authorize_code").getAsString();
        HttpURLConnection http = (HttpURLConnection) new URL(VendorServer.start().baseUrl() + "/account/token").openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(("authorize_code=" + URLEncoder.encode(code, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        String answer = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject user = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data");
        // When the reply's data holds no access_token the refusal is printed and vars keep their
        // old values.
        if (!user.has("access_token")) {
            System.out.println("  game server: /account/token refuses: " + answer);
            return;
        }
        vars.put("token", user.get("access_token").getAsString());
        vars.put("uid", user.get("user_id").getAsString());
        System.out.println("  game server: /account/token gives ${uid}=" + vars.get("uid") + " ${token}=" + vars.get("token"));
    }

    private String substitute(String line) {
        // A name missing from vars is left as written, so "${uid}" stays until a login sets uid;
        // quoteReplacement keeps a $ or \ inside a value literal.
        Matcher m = VAR.matcher(line);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(vars.getOrDefault(m.group(1), m.group())));
        }
        m.appendTail(out);
        return out.toString();
    }
}
