/*
 * Reads values from the application's manifest meta-data through AppManager's context and package
 * manager. The app ID, key, game ID, channel ID and package ID getters cache their first
 * successful read in static fields. The logo, simple-login and code checks and the generic read
 * methods query the manifest on every call. The cached getters and flag checks log any failure and
 * return "" or false.
 */
package com.velvonex.base.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaInfo {

    /**
     * Manifest meta-data key names used by the getters below.
     */
    private static final String VELVONEX_APP_ID = "VELVONEX_APP_ID";
    private static final String VELVONEX_APP_KEY = "VELVONEX_APP_KEY";
    private static final String VELVONEX_GAME_ID = "VELVONEX_GAME_ID";
    private static final String VELVONEX_CHANNEL_ID = "VELVONEX_CHANNEL_ID";
    private static final String VELVONEX_PACKAGE_ID = "VELVONEX_PACKAGE_ID";
    private static final String VELVONEX_LOGO = "JH_LOGO";
    public static final String JH_SIMPLE_LOGIN = "JH_SIMPLE_LOGIN";
    //标志应用是不是百游渠道
    public static final String ZL_BAI_YOU = "ZL_BAI_YOU";
    private static final String XINGCHEN_STATUS_CODE = "XINGCHEN_STATUS_CODE";

    /**
     * Per-process caches; null means not yet read, so a failed read is tried again on the next
     * call.
     */
    private static String appId;
    private static String appKey;
    private static String gameId;
    private static String channelId;
    private static String packageId;
    private static String xingchenTag;

    private MetaInfo() {
    }

    /**
     * Returns the cached value or reads the key, turning whatever type the manifest stored (a
     * number, for example) into text with String.valueOf. Any exception, such as absent meta-data,
     * returns "" and caches nothing.
     */
    public static String getAppId() {
        try {
            if (appId != null) {
                return appId;
            }
            ApplicationInfo info = AppManager.getInstance().getContext().getPackageManager().getApplicationInfo(
                    AppManager.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA);
            //noinspection ConstantConditions
            appId = String.valueOf(info.metaData.get(VELVONEX_APP_ID));
            Log.d(VELVONEX_APP_ID + " = " + appId);
            return appId;
        } catch (Exception e) {
            Log.e("getAppId meta-data not found: " + e.getMessage());
            return "";
        }
    }

    public static String getAppKey() {
        try {
            if (appKey != null) {
                return appKey;
            }
            ApplicationInfo info = AppManager.getInstance().getContext().getPackageManager().getApplicationInfo(
                    AppManager.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA);
            // Unlike the other getters this uses getString, so a missing or non-string value gives
            // null; null is returned and not cached.
            appKey = info.metaData.getString(VELVONEX_APP_KEY);
            return appKey;
        } catch (Exception e) {
            Log.e("getAppKey meta-data not found: " + e.getMessage());
            return "";
        }
    }

    public static String getChannelId() {
        try {
            if (channelId != null) {
                return channelId;
            }
            ApplicationInfo info = AppManager.getInstance().getContext().getPackageManager().getApplicationInfo(
                    AppManager.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA);
            //noinspection ConstantConditions
            channelId = String.valueOf(info.metaData.get(VELVONEX_CHANNEL_ID));
            Log.d(VELVONEX_CHANNEL_ID + " = " + channelId);
            return channelId;
        } catch (Exception e) {
            Log.e("channelId meta-data not found: " + e.getMessage());
            return "";
        }
    }

    public static String getGameId() {
        try {
            if (gameId != null) {
                return gameId;
            }
            ApplicationInfo info = AppManager.getInstance().getContext().getPackageManager().getApplicationInfo(
                    AppManager.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA);
            //noinspection ConstantConditions
            gameId = String.valueOf(info.metaData.get(VELVONEX_GAME_ID));
            Log.d(VELVONEX_GAME_ID + " = " + gameId);
            return gameId;
        } catch (Exception e) {
            Log.e("gameId meta-data not found: " + e.getMessage());
            return "";
        }
    }

    /**
     * Parses the channel ID as an int; the "" from a failed read maps to 0, and "12" gives 12.
     */
    public static int getIntChannelId() {
        String channelId = getChannelId();
        return channelId.isEmpty() ? 0 : Integer.parseInt(channelId);
    }

    public static String getPackageId() {
        try {
            if (packageId != null) {
                return packageId;
            }
            ApplicationInfo info = AppManager.getInstance().getContext().getPackageManager().getApplicationInfo(
                    AppManager.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA);
            //noinspection ConstantConditions
            packageId = String.valueOf(info.metaData.get(VELVONEX_PACKAGE_ID));
            Log.d(VELVONEX_PACKAGE_ID + " = " + packageId);
            return packageId;
        } catch (Exception e) {
            Log.e("packageId meta-data not found: " + e.getMessage());
            return "";
        }
    }

    /**
     * Reads the key again on every call. The result is true only when the value's text is exactly
     * "1", so an int 1 or the string "1" match while true or "01" do not.
     */
    public static boolean hasShowLogo() {
        try {
            ApplicationInfo info = AppManager.getInstance().getContext().getPackageManager().getApplicationInfo(
                    AppManager.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA);
            //noinspection ConstantConditions
            String value = String.valueOf(info.metaData.get(VELVONEX_LOGO));
            return "1".equals(value);
        } catch (Exception e) {
            Log.e("hasShowLogo meta-data not found: " + e.getMessage());
            return false;
        }
    }

    /**
     * Applies the same "1" test as hasShowLogo to the simple-login key.
     */
    public static boolean openSimpleLogin() {
        try {
            ApplicationInfo info = AppManager.getInstance().getContext().getPackageManager().getApplicationInfo(
                    AppManager.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA);
            //noinspection ConstantConditions
            String value = String.valueOf(info.metaData.get(JH_SIMPLE_LOGIN));
            return "1".equals(value);
        } catch (Exception e) {
            Log.e("openSimpleLogin meta-data not found: " + e.getMessage());
            return false;
        }
    }

    /**
     * Stores the value it reads in xingchenTag on each call and compares it with a fixed code; any
     * other value, or a failed read, gives false.
     */
    public static boolean hasXingchenCode() {
        try {
            ApplicationInfo info = AppManager.getInstance().getContext().getPackageManager().getApplicationInfo(
                    AppManager.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA);
            //noinspection ConstantConditions
            xingchenTag = String.valueOf(info.metaData.get(XINGCHEN_STATUS_CODE));
            Log.d("XINGCHEN_SDK = " + xingchenTag);
            return "1201930".equals(xingchenTag);
        } catch (Exception e) {
            Log.e("hasXingchen meta-data not found: " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns "" when the app has no meta-data bundle; otherwise it returns Bundle.getString's
     * result, which is null for a missing or non-string key. Only NameNotFoundException is caught.
     */
    public static String readStrValue(String name) {
        String result = "";
        try {
            ApplicationInfo info = AppManager.getInstance().getContext().getPackageManager()
                    .getApplicationInfo(AppManager.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                result = info.metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(e.toString());
        }
        return result;
    }

    /**
     * Bundle.getInt returns 0 for a missing key or for one stored as another type, so a result of
     * 0 cannot be told apart from an absent key.
     */
    public static int readIntValue(String name) {
        int result = 0;
        try {
            ApplicationInfo info = AppManager.getInstance().getContext().getPackageManager()
                    .getApplicationInfo(AppManager.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                result = info.metaData.getInt(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(e.toString());
        }
        return result;
    }

    /**
     * Catches any exception and, like getBoolean on a missing key, yields false.
     */
    public static boolean readBooleanValue(String name) {
        boolean result = false;
        try {
            ApplicationInfo info = AppManager.getInstance().getContext().getPackageManager()
                    .getApplicationInfo(AppManager.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                result = info.metaData.getBoolean(name);
            }
        } catch (Exception e) {
            Log.e(e.toString());
        }
        return result;
    }

    /**
     * Reads the ZL_BAI_YOU flag as a boolean, so the manifest value must be a boolean true, not
     * "1".
     */
    public static boolean isAlvoVel() {
        boolean isAlvoVel = readBooleanValue(ZL_BAI_YOU);
        Log.d("isAlvoVel:" + isAlvoVel);
        return isAlvoVel;
    }
}
