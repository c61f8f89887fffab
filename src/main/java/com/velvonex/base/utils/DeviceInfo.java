/*
 * Collects device, network, identity and hardware facts for the app, and keeps most of them in
 * static fields after the first lookup so that later calls return the stored value. Most lookups
 * reach system services through the context held by AppManager, so that context must exist before
 * any method here is called. getDeviceInfo gathers many of the getters into one Gson JsonObject
 * with fixed keys. getOAID hands back an advertising identifier asynchronously through an
 * IOAIDGetter callback. getClientId derives an id from a stored OAID, the Android ID or UDIDUtil,
 * and persists it in SharedPreferencesHelper so it stays the same across runs.
 */
package com.velvonex.base.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.google.gson.JsonObject;
import com.torverio.ads.identifier.AdvertisingIdClient;
import com.velvonex.base.callback.IOAIDGetter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    /**
     * Divisor used twice to turn the byte count from ActivityManager into megabytes in getRamSize.
     */
    private static final long UNIT = 1024;


    /**
     * Each String cache stays null until its getter first runs. Nothing here resets these fields,
     * so each one keeps the value from its first successful lookup for the life of the process.
     */
    private static String androidId, ud, cpu, ip, imei, deviceName, brand, systemVersion, isEmulator, localIpAddress, opeType, defaultBrowser, defaultInputMethod;
    /**
     * A null netType means the network has not been classified yet. Once it is set, getNetType
     * keeps returning the same code even if the connection changes later.
     */
    private static Integer netType;
    /**
     * A zero value marks these sizes as not yet read, so a lookup that truly yields zero is
     * repeated on every call.
     */
    private static long ramSize, availableRamSize;
    /**
     * Boxed Booleans, so that null can mean the hardware has not been queried yet.
     */
    private static Boolean supportMagnetic, supportGyroscope, supportMicrophone;
    /**
     * The empty string marks the agent as not yet fetched, so a failed fetch is tried again on the
     * next call.
     */
    private static String userAgent = "";
    /**
     * Sentinel identifier that getOAID treats like an empty result, and that getHonorOaId reports
     * when no usable id is available.
     */
    private static final String OAID_ERROR = "00000000-0000-0000-0000-000000000000";


    public static String getBrand() {
        // After the first call the cached Build.BRAND is returned as is. Only the first call maps
        // a null brand to "".
        if (brand != null) {
            return brand;
        }

        brand = Build.BRAND;
        return brand == null ? "" : brand;
    }

    public static String getDeviceName() {
        if (deviceName != null) {
            return deviceName;
        }

        //get deviceName
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix test is case-sensitive. With manufacturer "acme" and model "acme X1" the
        // result is "Acme X1". With model "X1" it is "Acme X1", built from the capitalized
        // manufacturer plus the model.
        if (model.startsWith(manufacturer)) {
            deviceName = capitalize(model);
        } else {
            deviceName = capitalize(manufacturer) + " " + model;
        }

        return deviceName;
    }

    private static String capitalize(String s) {
        // Null or empty input yields "", so getDeviceName never concatenates a null.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        // Only the first character changes. "acme" becomes "Acme", and the rest of the string
        // keeps its case.
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String getSystemVersion() {
        if (systemVersion != null) {
            return systemVersion;
        }
        // Unlike getBrand, a null release is cached and returned as null.
        systemVersion = Build.VERSION.RELEASE;
        return systemVersion;
    }

    public static String getScreenWidth() {

        // Display.getSize reports the area available to the app, which can be smaller than the
        // panel. getTrueScreenWidth reads the full size instead.
        WindowManager wm = (WindowManager) AppManager.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            return String.valueOf(size.x);
        }
        return "";
    }

    public static String getScreenHeight() {
        // Same approach as getScreenWidth, but returns the y extent. The value is not cached, so
        // it follows rotation.
        WindowManager wm = (WindowManager) AppManager.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            return String.valueOf(size.y);
        }
        return "";
    }


    public static int getTrueScreenWidth() {
        WindowManager wm = (WindowManager)AppManager.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);

        // From API 23 the physical width of the current display mode is used. Older releases fall
        // back to getRealSize, which includes system bars.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
           return wm.getDefaultDisplay().getMode().getPhysicalWidth();
        }

        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.x;
    }

    public static int getTrueScreenHeight() {
        WindowManager wm = (WindowManager)AppManager.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);

        // Mirrors getTrueScreenWidth for the vertical extent. getDeviceInfo reports this value as
        // "height".
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return wm.getDefaultDisplay().getMode().getPhysicalHeight();
        }

        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.y;
    }


    public static String getNetworkOperatorName() {
        if (opeType != null) {
            return opeType;
        }
        // The cache is set to "" before any lookup, so a missing TelephonyManager or an unknown
        // operator code is also cached, and later calls skip the query.
        opeType = "";
        TelephonyManager telManager = (TelephonyManager) AppManager.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager == null) {
            return opeType;
        }
        String operator = telManager.getSimOperator();
        if (operator != null) {
            // The SIM operator code is matched against fixed lists, each mapped to one of three
            // labels. Any code not listed leaves the result as "".
            switch (operator) {
                case "46000":
                case "46002":
                case "46007":
                case "46008":
                case "45412":
                    opeType = "中国移动";
                    break;
                case "46001":
                case "46006":
                case "46009":
                    opeType = "中国联通";
                    break;
                case "46003":
                case "46005":
                case "46011":
                case "45502":
                case "45507":
                    opeType = "中国电信";
                    break;
            }
            return opeType;
        }
        return opeType;
    }

    // 1: WiFi, 2: 2G, 3: 3G, 4: 4G, 0: unknown
    public static int getNetType() {
        // The result is computed once and cached, including the 0 returned when no manager or no
        // active network is found.
        try {
            if (netType != null) {
                return netType;
            }
            ConnectivityManager manager = (ConnectivityManager) AppManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return netType = 0;
            }
            NetworkInfo networkInfo = manager.getActiveNetworkInfo(); //android.permission.ACCESS_NETWORK_STATE
            if (networkInfo == null) {
                return netType = 0;
            }
            int nType = networkInfo.getType();
            // Only WiFi and mobile are classified. Any other active type, such as ethernet, leaves
            // netType null, and the check below turns it into 0.
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = 1;
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                int nSubType = networkInfo.getSubtype();
                TelephonyManager telephonyManager = (TelephonyManager) AppManager.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager == null) {
                    return netType = 0;
                }
                // Roaming changes only some matches. Roaming LTE, roaming HSPAP and roaming IDEN
                // miss their own branches and reach the final else, so they are reported as 4.
                if (nSubType == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming()) {
                    netType = 4;
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA || nSubType == TelephonyManager.NETWORK_TYPE_HSUPA || nSubType == TelephonyManager.NETWORK_TYPE_HSPA || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0 || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_A || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_B || nSubType == TelephonyManager.NETWORK_TYPE_EHRPD || (nSubType == TelephonyManager.NETWORK_TYPE_HSPAP && !telephonyManager.isNetworkRoaming())) {
                    netType = 3;
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS || nSubType == TelephonyManager.NETWORK_TYPE_EDGE || nSubType == TelephonyManager.NETWORK_TYPE_CDMA || nSubType == TelephonyManager.NETWORK_TYPE_1xRTT || (nSubType == TelephonyManager.NETWORK_TYPE_IDEN && !telephonyManager.isNetworkRoaming())) {
                    netType = 2;
                } else {
                    netType = 4;
                }
            }
            if (netType == null) {
                netType = 0;
            }
            return netType;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    public static String getUserAgent() {
        if (userAgent.isEmpty()) {
            try {
                // WebSettings.getDefaultUserAgent builds the agent string for the app's context.
                // When it throws, userAgent stays empty and the next call tries again.
                userAgent = WebSettings.getDefaultUserAgent(AppManager.getInstance().getContext());
                return userAgent;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return userAgent;
    }


    public static String getClientId() {

        // A saved id wins over everything else, so once an id has been stored, later changes to
        // the OAID or the Android ID do not alter it.
        String clientid = SharedPreferencesHelper.getString("CLIENTID");
        if (!clientid.isEmpty()) {
            return clientid;
        }

        String oaid = SharedPreferencesHelper.getString("android_oaid");
        // Preference order: a usable OAID stored under "android_oaid", then the Android ID
        // combined with the package name, then the UDIDUtil value. The first two are MD5-hashed.
        // The UDIDUtil value is stored unhashed.
        if (checkValidity(oaid)) {
            clientid = MD5Util.md5(oaid);
        } else {
            String androidID = getAndroidId();
            if (androidID == null || androidID.isEmpty()) {
                clientid = getUd();
            } else {
                // Appending the package name gives different apps on the same device different
                // client ids from the same Android ID.
                clientid = MD5Util.md5(androidID + PackageInfo.getApkPackageName());
            }
        }
        // Saved under "CLIENTID" so that the first branch at the top returns it on later calls.
        SharedPreferencesHelper.save("CLIENTID", clientid);
        return clientid;
    }


    /**
     * Returns false for empty input, and for input that is nothing but zeros once hyphens are
     * removed. "--" also returns false, because it reduces to an empty string that equals the
     * empty zero string.
     */
    private static boolean checkValidity(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        // Hyphens are dropped so that a dashed identifier and an undashed one are judged the same
        // way.
        s = s.replace("-", "");
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            sb.append("0");
        }
        return !s.equals(sb.toString());
    }

    public static String getAndroidId() {
        // Only a non-null value is cached, so a null result is queried again on the next call.
        if (androidId != null) {
            return androidId;
        }
        androidId = Settings.System.getString(AppManager.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }


    public static String getIMEI() {
        // The value is read only below API 28 and only when READ_PHONE_STATE is granted. Every
        // other case returns "" without touching the cache.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (ContextCompat.checkSelfPermission(AppManager.getInstance().getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // Once read, the IMEI is cached, and later calls that pass the version and
                // permission checks return it directly.
                if (imei == null) {
                    TelephonyManager telephonyManager = (TelephonyManager) AppManager.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
                    imei = telephonyManager.getDeviceId();
                }
                return imei;
            }
        }

        //Android 9.0 以后获取硬件信息弃用
        return "";
    }


    /**
     * Where ud is stored depends on WRITE_EXTERNAL_STORAGE.
     */
    public static String getUd() {
        // Cached after the first call, so a permission granted later does not move the lookup from
        // internal to external storage within the same process.
        if (ud != null) {
            return ud;
        }

        boolean hasWriteStoragePermission = false;
        PackageManager localPackageManager = AppManager.getInstance().getContext().getPackageManager();
        // The permission is checked by name through PackageManager for this app's own package.
        if (localPackageManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", AppManager.getInstance().getContext().getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            hasWriteStoragePermission = true;
        }

        if (hasWriteStoragePermission) {
            ud = UDIDUtil.getExternalStorageUd();
        } else {
            ud = UDIDUtil.getInternalStorageUd();
        }
        return ud;
    }


    public static String getCpuModel() {
        if (cpu != null) {
            return cpu;
        }

        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader localBufferedReader = new BufferedReader(fr);
            String line;
            // Takes the first line of /proc/cpuinfo that contains "Hardware" and keeps everything
            // after its first colon. "Hardware\t: abc" gives " abc", with the leading space kept.
            while ((line = localBufferedReader.readLine()) != null) {
                if (line.contains("Hardware")) {
                    cpu = line.split(":")[1];
                    break;
                }
            }

            // When no such line exists, "" is cached so the file is not read again.
            if (cpu == null) {
                cpu = "";
            }

            localBufferedReader.close();
        } catch (IOException e) {
            // A read failure also caches "", so the file is not retried later in the process.
            cpu = "";
            Log.e(e.toString());
        }

        return cpu;

    }


    public static String checkIsEmulator() {
        if (isEmulator != null) {
            return isEmulator;
        }

        // The emulator verdict comes from EmulatorCheckUtil and is stored as the string "1" or
        // "0", because getDeviceInfo sends it as text.
        if (EmulatorCheckUtil.getSingleInstance().isEmulator()) {
            isEmulator = "1";
        } else {
            isEmulator = "0";
        }

        return isEmulator;
    }

    public static long getRamSize() {
        if (ramSize != 0) {
            return ramSize;
        }

        ActivityManager am = (ActivityManager) AppManager.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        // totalMem is in bytes. Dividing by 1024 twice gives whole megabytes, truncated.
        ramSize = mi.totalMem / UNIT / UNIT;

        // The raw figure is rounded up to the next tier. For example, 3790 MB becomes 4096 and
        // 6200 MB becomes 8192. Values above 131072 are kept as they are, and 0 stays 0, so it is
        // recomputed next time.
        if (2048 >= ramSize && ramSize > 0) {
            ramSize = 2048;
        } else if (4096 >= ramSize && ramSize > 2048) {
            ramSize = 4096;
        } else if (6144 >= ramSize && ramSize > 4096) {
            ramSize = 6144;
        } else if (8192 >= ramSize && ramSize > 6144) {
            ramSize = 8192;
        } else if (16384 >= ramSize && ramSize > 8192) {
            ramSize = 16384;
        } else if (32768 >= ramSize && ramSize > 16384) {
            ramSize = 32768;
        } else if (65536 >= ramSize && ramSize > 32768) {
            ramSize = 65536;
        } else if (131072 >= ramSize && ramSize > 65536) {
            ramSize = 131072;
        }
        return ramSize;
    }


    public static long getAvailableRamSize() {
        if (availableRamSize != 0) {
            return availableRamSize;
        }

        ActivityManager am = (ActivityManager) AppManager.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);

        //Byte 1MB = 1048576
        availableRamSize = outInfo.availMem / 1048576L;

        return availableRamSize;
    }


    public static String getIp() {
        if (ip != null) {
            return ip;
        }

        ConnectivityManager conMann = (ConnectivityManager) AppManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMann == null) {
            ip = "";
            return ip;
        }
        NetworkInfo mobileNetworkInfo = conMann.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetworkInfo = conMann.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A connected mobile network takes priority over WiFi. Its address comes from scanning
        // interfaces, while the WiFi address comes from WifiInfo.
        if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) {
            ip = getLocalIpAddress();
        } else if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) AppManager.getInstance().getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                ip = "";
                return ip;
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            ip = intToIp(ipAddress);
        }
        return ip;
    }

    private static String getLocalIpAddress() {
        try {
            if (localIpAddress != null) {
                return localIpAddress;
            }

            // Interfaces are scanned in enumeration order, and the first IPv4 address that is not
            // loopback is used.
            List<NetworkInterface> niList = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : niList) {
                List<InetAddress> iaList = Collections.list(ni.getInetAddresses());
                for (InetAddress address : iaList) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        localIpAddress = address.getHostAddress();
                        return localIpAddress;
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("localip", ex.toString());
        }
        // "" is cached as well, so a device with no suitable address is not rescanned.
        localIpAddress = "";
        return localIpAddress;
    }

    private static String intToIp(int i) {
        StringBuilder sb = new StringBuilder();
        sb.append(i & 0xFF).append(".");
        sb.append((i >> 8) & 0xFF).append(".");
        sb.append((i >> 16) & 0xFF).append(".");
        sb.append((i >> 24) & 0xFF);
        return sb.toString();
    }


    public static void getOAID(IOAIDGetter iOAID) {
        try {
            // DeviceID performs the lookup and calls back later. Every result from that path
            // reaches iOAID on the UI thread, either directly or through getHonorOaId.
            DeviceID.getOAID(AppManager.getInstance().getContext(), new IGetter() {
                @Override
                public void onOAIDGetComplete(String oaid) {

                    // When isHonor() is true, an empty result or the OAID_ERROR sentinel triggers
                    // the AdvertisingIdClient fallback instead of being reported.
                    if (isHonor() && (TextUtils.isEmpty(oaid) || OAID_ERROR.equals(oaid))) {
                        getHonorOaId(iOAID);
                    } else {
                        ThreadPoolUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iOAID.onOAIDGetComplete(oaid);
                            }
                        });
                    }

                }


                @Override
                public void onOAIDGetError(Exception e) {
                    // When isHonor() is true, errors also go to the fallback, so the caller sees
                    // an error only if the fallback fails as well.
                    if (isHonor()) {
                        getHonorOaId(iOAID);
                    } else {
                        ThreadPoolUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iOAID.onOAIDGetError(e);
                            }
                        });
                    }

                }
            });
        } catch (Exception e) {
            // A synchronous failure is reported right away on the calling thread, not posted to
            // the UI thread like the other outcomes.
            iOAID.onOAIDGetError(e);
        }
    }


    private static void getHonorOaId(final IOAIDGetter iOAID) {

        // The lookup runs on ThreadPoolUtil's executor, and each outcome is posted back to the UI
        // thread.
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    Log.d("getHonorOaId start");
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(AppManager.getInstance().getContext());
                    // A null info, or one with isLimit set, is reported as a successful completion
                    // carrying OAID_ERROR rather than as an error.
                    if (null != info && !info.isLimit) {
                        final String oaId = info.id;
                        Log.d("getHonorOaId:" + oaId);
                        ThreadPoolUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iOAID.onOAIDGetComplete(oaId);
                            }
                        });
                    } else {
                        Log.d("getHonorOaId:" + OAID_ERROR);

                        ThreadPoolUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iOAID.onOAIDGetComplete(OAID_ERROR);
                            }
                        });
                    }
                } catch (final Exception e) {
                    Log.e("getHonorOaId:" + e.getMessage());
                    ThreadPoolUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iOAID.onOAIDGetError(e);
                        }
                    });
                }
            }
        });

    }

    private static boolean isDeviceRooted() {
        String su = "su";
        // Returns true as soon as an "su" file exists in any of these directories. Nothing is
        // executed, and only file existence is checked.
        String[] locations = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/", "/system/sbin/", "/usr/bin/", "/vendor/bin/"};
        for (String location : locations) {
            if (new File(location + su).exists()) {
                return true;
            }
        }
        return false;
    }


    public static String getCommonDeviceInfo() {
        // The Build fields are joined without separators and Build.BOARD appears twice. The
        // appended unix time makes the result differ from call to call.
        return Build.MANUFACTURER + Build.BOARD + Build.MODEL + Build.DEVICE + Build.PRODUCT + Build.BOARD + TimeUtil.unixTime();
    }


    private static String getLocalLanguage() {
        Locale locale;
        // From API 24 the first entry of the user's locale list is used. Older releases use the
        // default Locale.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }

        if (locale == null) {
            return "en-us";
        } else {
            // Both parts are lowercased, so zh_CN gives "zh-cn". A locale without a country gives
            // a trailing hyphen, such as "en-".
            return locale.getLanguage().toLowerCase() + "-" + locale.getCountry().toLowerCase();
        }

    }


    public static String getBoard() {
        return Build.BOARD;
    }


    public static String getFinger() {
        return Build.FINGERPRINT;
    }

    public static String getDisplay() {
        return Build.DISPLAY;
    }


    public static String getBuildId() {
        return Build.ID;
    }


    public static String getProduct() {
        return Build.PRODUCT;

    }


    public static String getDevice() {
        return Build.DEVICE;
    }


    public static String getRadio() {
        return Build.getRadioVersion();
    }


    public static String getDefaultInputMethod() {
        if (defaultInputMethod != null) {
            return defaultInputMethod;
        }
        // "" is cached before the lookup, so a missing setting or an unresolvable package is also
        // cached as "".
        defaultInputMethod = "";
        String mDefaultInputMethodCls = Settings.Secure.getString(AppManager.getInstance().getContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (!TextUtils.isEmpty(mDefaultInputMethodCls)) {
            // The setting has the form package/class. The package part before the first slash is
            // resolved to the app's visible label.
            String defaultInputMethodPkg = mDefaultInputMethodCls.split("/")[0];
            try {
                PackageManager pm = AppManager.getInstance().getContext().getPackageManager();
                return (defaultInputMethod = pm.getApplicationLabel(pm.getApplicationInfo(defaultInputMethodPkg, PackageManager.GET_META_DATA)).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultInputMethod;
    }


    public static String getDefaultBrowser() {
        if (defaultBrowser != null) {
            return defaultBrowser;
        }

        String category = "android.intent.category.DEFAULT";
        String browsable = "android.intent.category.BROWSABLE";
        String view = "android.intent.action.VIEW";
        Intent intent = new Intent(view);
        intent.addCategory(category);
        intent.addCategory(browsable);
        // An http VIEW intent in the DEFAULT and BROWSABLE categories matches apps that handle web
        // links.
        Uri uri = Uri.parse("http://");
        intent.setDataAndType(uri, null);
        List<ResolveInfo> resolveInfoList = AppManager.getInstance().getContext().getPackageManager().queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        if (!resolveInfoList.isEmpty()) {
            try {
                PackageManager pm = AppManager.getInstance().getContext().getPackageManager();
                // The label of the app that owns the first resolved activity is cached. An empty
                // list or a lookup failure caches "" instead.
                defaultBrowser = pm.getApplicationLabel(pm.getApplicationInfo(resolveInfoList.get(0).activityInfo.packageName, PackageManager.GET_META_DATA)).toString();
                return defaultBrowser;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        defaultBrowser = "";
        return defaultBrowser;
    }


    public static JSONObject getLocation() {
        Context context = AppManager.getInstance().getContext();
        // Only ACCESS_COARSE_LOCATION is checked, and only the last known fix from the network
        // provider is read. No new location request is made.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return null;
            }
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // Null is returned when no location manager exists, when there is no fix, when
            // permission is missing or when JSON building fails.
            if (location == null) {
                return null;
            }
            JSONObject loc = new JSONObject();
            try {
                // Rounds to two decimals by formatting and reparsing, in Locale.US so the text has
                // the decimal point that parseDouble reads, whatever the device's locale.
                loc.put("lng", Double.parseDouble(String.format(Locale.US, "%.2f", location.getLongitude())));
                loc.put("lat", Double.parseDouble(String.format(Locale.US, "%.2f", location.getLatitude())));
                return loc;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    public static boolean isSupportMagnetic() {
        if (supportMagnetic != null) {
            return supportMagnetic;
        }
        SensorManager manager = (SensorManager) AppManager.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);
        // The magnetometer counts as present when the sensor list for that type is non-empty. The
        // answer is cached for the process.
        List<Sensor> sensorList = manager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
        supportMagnetic = sensorList != null && sensorList.size() > 0;
        return supportMagnetic;
    }


    public static boolean isSupportGyroscope() {
        if (supportGyroscope != null) {
            return supportGyroscope;
        }
        SensorManager manager = (SensorManager) AppManager.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);
        // Same check as isSupportMagnetic, applied to gyroscope sensors.
        List<Sensor> sensorList = manager.getSensorList(Sensor.TYPE_GYROSCOPE);
        supportGyroscope = sensorList != null && sensorList.size() > 0;
        return supportGyroscope;
    }

    public static boolean isSupportMicrophone() {
        if (supportMicrophone != null) {
            return supportMicrophone;
        }

        // This reads the declared FEATURE_MICROPHONE system feature. No audio hardware is probed.
        supportMicrophone = AppManager.getInstance().getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
        return supportMicrophone;
    }


    public static long getRomSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // Total size of the data partition in whole megabytes. The block size is widened to long
        // before the multiplication. The value is not cached.
        long romSize = blockSize * totalBlocks / 1024 / 1024;

        // The figure is rounded up to the next tier, from 8192 up to 2097152. For example, 59000
        // MB becomes 65536, and values above 2097152 are kept as they are.
        if (8192 >= romSize && romSize > 0) {
            romSize = 8192;
        } else if (16384 >= romSize && romSize > 8192) {
            romSize = 16384;
        } else if (32768 >= romSize && romSize > 16384) {
            romSize = 32768;
        } else if (65536 >= romSize && romSize > 32768) {
            romSize = 65536;
        } else if (131072 >= romSize && romSize > 65536) {
            romSize = 131072;
        } else if (262144 >= romSize && romSize > 131072) {
            romSize = 262144;
        } else if (524288 >= romSize && romSize > 262144) {
            romSize = 524288;
        } else if (1048576 >= romSize && romSize > 524288) {
            romSize = 1048576;
        } else if (2097152 >= romSize && romSize > 1048576) {
            romSize = 2097152;
        }
        return romSize;
    }

    public static long getAvailableRomSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Floating-point division followed by Math.round gives the nearest megabyte, so 1.5 MB
        // free reports 2.
        double availableMemory = (blockSize * availableBlocks) / (1024.0 * 1024.0);// to MB
        return Math.round(availableMemory);
    }



    public static boolean isHonor() {
        // The manufacturer comparison ignores case. getOAID uses it to decide when to use the
        // AdvertisingIdClient fallback.
        return Build.MANUFACTURER.equalsIgnoreCase("HONOR");
    }


    /**
     * Builds one JsonObject from the getters above, so the first call pays for all their cached
     * lookups. getClientId can call getUd, and getTrueScreenWidth and getTrueScreenHeight need a
     * window manager. The oaid field is read from the same stored "android_oaid" preference as
     * getClientId, not from getOAID.
     */
    public static JsonObject getDeviceInfo() {

        JsonObject device = new JsonObject();
        //op  运营商
        device.addProperty("op", getNetworkOperatorName());

        //jbk  是否越狱  android是否root
        device.addProperty("jbk", isDeviceRooted() ? 1 : 0);
        //必传，客户端id
        device.addProperty("clientid", getClientId());
        //必传，设备唯一标识
        device.addProperty("udid", getUd());
        //必传，设备标识did，如果没有传默认""'
        device.addProperty("did", "");
        //必传，时区
        device.addProperty("tz", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT).replace("GMT", "").replace(":00", ""));
        //lang  包含区域的当前系统语言，如：中国zh-cn
        device.addProperty("lang", getLocalLanguage());
        //width 宽
        device.addProperty("width", getTrueScreenWidth());

        //height 高
        device.addProperty("height", getTrueScreenHeight());

        //必传，设备的wifimac地址，获取不到 传空串
        device.addProperty("mac", "");
        //网络类型,WiFi为2,移动网络为1,其他为0
        if (getNetType() == 1) {
            device.addProperty("net", 2);
        } else if (getNetType() == 2 || getNetType() == 3 || getNetType() == 4) {
            device.addProperty("net", 1);
        } else {
            device.addProperty("net", 0);
        }
        //devicename  设备名称
        device.addProperty("devicename", getDeviceName());
        //必传，1：android 2：iOS
        device.addProperty("os", "1");
        //systemversion  系统版本
        device.addProperty("systemversion", android.os.Build.VERSION.RELEASE);
        //apil  iOS不需传，Android api level
        device.addProperty("apil", Build.VERSION.SDK_INT);
        //必传，苹果设备广告标示符，如果未获取到则赋空，不允许不传，没内容直接传空
        device.addProperty("idfa", "");
        //必传，苹果设备供应商标示符，如果未获取到则赋空，不允许不传，没内容直接传空
        device.addProperty("idfv", "");
        //苹果设备标示，如果未获取到则赋空，不允许不传，没内容直接传空
        device.addProperty("idfd", "");
        //androidid  安卓设备id
        device.addProperty("androidid", getAndroidId());
        //必传，OAID，没取到传空
        device.addProperty("oaid", SharedPreferencesHelper.getString("android_oaid"));
        //必传，IMEI，获取不到传空
        device.addProperty("imei", getIMEI());
        //ip  设备IP地址
        device.addProperty("ip", "");
        //wn  WiFi名称
        device.addProperty("wn", "");
        //bssid
        //必传，设备wifi mac地址 获取不到 传全零
        device.addProperty("bssid", "00:00:00:00:00:00");
        //brand  品牌
        device.addProperty("brand", Build.BRAND);
        //factory  终端供应商
        device.addProperty("factory", Build.MANUFACTURER);
        //ua  设备端请求中携带的User Agent字段
        device.addProperty("ua", getUserAgent());
        //必传，是否模拟器(1->模拟器，0->真实设备) android
        device.addProperty("emulator", checkIsEmulator());
        //cpu_model 设备 CPU型号 android
        device.addProperty("cpu_model", getCpuModel());
        //cpu_amount 设备 CPU核数 android
        device.addProperty("cpu_amount", Runtime.getRuntime().availableProcessors());
        //rom_size 设备总存储空间(以MB为单位) android
        device.addProperty("rom_size", DeviceInfo.getRomSize());
        //ram_size 设备 RAM总量(以MB为单位) android
        device.addProperty("ram_size", DeviceInfo.getRamSize());

        // Keys with fixed placeholder values (did, mac, idfa, idfv, idfd, ip, wn, bssid) are
        // always present, so every key appears whatever the device provides.
        return device;
    }

}
