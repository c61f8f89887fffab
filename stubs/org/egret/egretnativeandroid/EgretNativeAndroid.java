/*
 * Stand-in for the Egret native runtime (org.egret.egretnativeandroid.EgretNativeAndroid), a game
 * engine that no registry serves and that is not rebuilt here. It runs no game script and draws
 * nothing: it keeps the interfaces the app registers, records each call the app makes into the
 * game, and gives a plain FrameLayout as its root. The game side is played through playCall, on
 * the engine that the app created last (last()).
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean useCutout;
        public boolean immersiveMode;
    }

    /** A call from the app into the game script. */
    public static final class Call {
        public final String name;
        public final String data;

        Call(String name, String data) {
            this.name = name;
            this.data = data;
        }

        @Override
        public String toString() {
            return name + " " + data;
        }
    }

    private static EgretNativeAndroid sLast;

    public final Config config = new Config();
    private final FrameLayout mRoot;
    private final Map<String, INativePlayer.INativeInterface> mInterfaces = new HashMap<>();
    private final List<Call> mCalls = new ArrayList<>();
    private String mGameUrl;
    private boolean mPaused;
    private boolean mExited;

    public EgretNativeAndroid(Context context) {
        mRoot = new FrameLayout(context);
        sLast = this;
    }

    /** The engine created last, as the app holds it. */
    public static EgretNativeAndroid last() {
        return sLast;
    }

    /** This engine draws nothing, so it needs no OpenGL ES. */
    public boolean checkGlEsVersion() {
        return true;
    }

    /** Takes the game page's URL; the game is started, as far as this engine starts one. */
    public boolean initialize(String url) {
        mGameUrl = url;
        return url != null && !url.isEmpty();
    }

    public FrameLayout getRootFrameLayout() {
        return mRoot;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        mInterfaces.put(name, nativeInterface);
    }

    public synchronized void callExternalInterface(String name, String data) {
        mCalls.add(new Call(name, data));
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    public void exitGame() {
        mExited = true;
    }

    /**
     * Plays the game script calling the interface registered under name with data, on the caller's
     * thread. Returns false, as the script's call does nothing, when no interface has that name or
     * the game has been exited.
     */
    public boolean playCall(String name, String data) {
        INativePlayer.INativeInterface nativeInterface = mInterfaces.get(name);
        if (nativeInterface == null || mExited) {
            return false;
        }
        nativeInterface.callback(data);
        return true;
    }

    /** The calls the app made into the game, in order. */
    public synchronized List<Call> calls() {
        return new ArrayList<>(mCalls);
    }

    public String getGameUrl() {
        return mGameUrl;
    }

    public boolean isRegistered(String name) {
        return mInterfaces.containsKey(name);
    }

    public boolean isPaused() {
        return mPaused;
    }
}
