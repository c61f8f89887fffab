/*
 * Reads the plugin config JSON from assets into a name-keyed bean map, creates and initializes
 * each plugin, and forwards app lifecycle and SDK events to every loaded plugin. Control runs
 * init(), then the private constructor, then parse(), which fills the bean map and always ends in
 * loadAllPlugins. That step fires the application-create callbacks. Most forwarders skip all
 * plugins when mWhetherUseSdkReport is false. That flag starts true and is refreshed only when
 * whetherUseSdkReport() runs, which happens inside the statistics callback of
 * onApplicationOnCreate. The application-create and Unreal-report forwarders ignore the flag. Both
 * maps are static, so their contents outlive any one instance.
 */
package com.velvonex.base.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.FileUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

/**
 * Description：三方的统计插件管理的代理类
 */

public class PluginManager {

    /**
     * Created lazily by init(); getInstance() returns null until init() has run once.
     */
    private static PluginManager pluginManager;
    //有安装的插件类加载到这里
    private static final HashMap<String, BasePlugin> mPluginLists = new HashMap<>();
    //所有的插件配置信息保存在这里
    private static final HashMap<String, PluginBeanList.PluginBean> mPluginBeans = new HashMap<>();

    /**
     * Paths are relative to the assets folder; on Android File.separator is "/", giving
     * "xc_jh_sdk/plugin_config.json".
     */
    private static final String CONFIG_FILE_DIR = "xc_jh_sdk" + File.separator;
    private static final String PLUGIN_CONFIG = CONFIG_FILE_DIR + "plugin_config.json";

    /**
     * Makes loadAllPlugins a one-time step even though it is public.
     */
    private boolean hasLoaded;

    // 是否使用SDK统计信息
    private boolean mWhetherUseSdkReport = true;

    /**
     * Parsing and loading run here, so they happen once per singleton creation.
     */
    private PluginManager() {
        parse();
    }

    /**
     * The first call does all the work: parsing the config, instantiating plugins and starting the
     * application callbacks; later calls just return the instance.
     */
    public static PluginManager init() {
        if (pluginManager == null) {
            pluginManager = new PluginManager();
        }
        return pluginManager;
    }

    /**
     * No lazy creation here, so callers must have called init() first or they get null.
     */
    public static PluginManager getInstance() {
        return pluginManager;
    }

    private void parse() {

        StringBuilder pluginContent = FileUtils.readAssetsFile(PLUGIN_CONFIG);
        // Blank config is logged and leaves the bean map empty, but loading still runs and simply
        // finds nothing.
        if (!TextUtils.isEmpty(pluginContent.toString())) {
            try {
                PluginBeanList pluginBeanList = new Gson().fromJson(pluginContent.toString(), PluginBeanList.class);

                // A null or empty plugin array is treated as an error and adds no beans.
                if (pluginBeanList.getPlugin() != null && pluginBeanList.getPlugin().size() != 0) {
                    for (PluginBeanList.PluginBean pluginBean : pluginBeanList.getPlugin()) {
                        // Beans are keyed by plugin name, so a duplicate name keeps only the last
                        // entry.
                        mPluginBeans.put(pluginBean.getPluginName(), pluginBean);
                    }
                    Log.d(PLUGIN_CONFIG + " parse: \n" + mPluginBeans.toString());
                } else {
                    Log.e(PLUGIN_CONFIG + " parse error.");
                }
            } catch (Exception e) {
                // Beans put before the exception stay in the map and still get loaded.
                Log.e(PLUGIN_CONFIG + " parse exception." + e.getMessage());
            }
        } else {
            Log.e(PLUGIN_CONFIG + " parse is blank");
        }
        // Reached on every path, including parse errors.
        loadAllPlugins();
    }

    /**
     * Load all the plugins that exist in plugin_config.json
     */
    public synchronized void loadAllPlugins() {
        // Under the manager lock, a repeat call returns at once.
        if (hasLoaded) return;
        Set<String> set = mPluginBeans.keySet();
        for (String key : set) {
            loadPlugin(key);
        }
        Log.d("loadAllPlugins:" + mPluginLists.toString());
        // The flag is set before the callbacks below, so a re-entrant call from a plugin returns
        // at once.
        hasLoaded = true;
        // The Bd callback runs synchronously here; the plain create callback below only reaches
        // plugins once the statistics request finishes.
        onApplicationBdOnCreate(AppManager.getInstance().getContext());
        onApplicationOnCreate(AppManager.getInstance().getContext());
    }

    /**
     * Load specify plugin Class
     *
     * @param pluginName The plugin name that you want to load
     */
    private void loadPlugin(String pluginName) {
        PluginBeanList.PluginBean pluginBean = mPluginBeans.get(pluginName);
        // A name with no bean is logged and skipped; from loadAllPlugins this cannot happen, since
        // names come from the bean map itself.
        if (pluginBean == null) {
            Log.e("The plugin [" + pluginName + "] does not exists in " + PLUGIN_CONFIG);
            return;
        }

        //通过配置信息反射出对象
        BasePlugin mPlugin = pluginBean.invokeGetInstance();
        // Plugins whose reflective creation gives null are left out of mPluginLists, so later
        // forwarders never see them.
        if (mPlugin != null) {
            //如果对象存在就初始化
            mPlugin.initPlugin();
            //保存所有已经加载并初始化的插件对象
            mPluginLists.put(pluginName, mPlugin);
        }
    }

    /**
     * Every gated forwarder below follows this pattern: iterate over the loaded plugins, skip null
     * entries, and skip all of them when mWhetherUseSdkReport is false.
     */
    public void onInit(Context context) {
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin basePlugin = mPluginLists.get(key);
            if (basePlugin != null && mWhetherUseSdkReport) {
                basePlugin.onInit(context);
            }
        }
    }

    public void onLoginResponse(Context context, UserInfo userInfo) {
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin basePlugin = mPluginLists.get(key);
            if (basePlugin != null && mWhetherUseSdkReport) {
                basePlugin.onLoginResponse(context, userInfo);
            }
        }
    }

    /**
     * Through the default BasePlugin body, this reports a register event once per loaded plugin
     * that does not override it.
     */
    public void onRegister(Context context, boolean success) {
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin basePlugin = mPluginLists.get(key);
            if (basePlugin != null && mWhetherUseSdkReport) {
                basePlugin.onRegister(context, success);
            }
        }
    }

    /**
     * The same Order object is passed to every plugin in turn.
     */
    public void onPaySuccess(Context context, Order order) {
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin basePlugin = mPluginLists.get(key);
            if (basePlugin != null && mWhetherUseSdkReport) {
                basePlugin.onPaySuccess(context, order);
            }
        }
    }

    public void onBuyGift(Order order) {
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin basePlugin = mPluginLists.get(key);
            if (basePlugin != null && mWhetherUseSdkReport) {
                basePlugin.onBuyGift(order);
            }
        }
    }

    public void onPayFail(Context context, Order order) {
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin basePlugin = mPluginLists.get(key);
            if (basePlugin != null && mWhetherUseSdkReport) {
                basePlugin.onPayFail(context, order);
            }
        }
    }

    public void uploadRoleInfo(Context context, Role role, int actionType) {
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin basePlugin = mPluginLists.get(key);
            if (basePlugin != null && mWhetherUseSdkReport) {
                basePlugin.uploadRoleInfo(context, role, actionType);
            }
        }
    }

    public void onExit(Context context) {
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin basePlugin = mPluginLists.get(key);
            if (basePlugin != null && mWhetherUseSdkReport) {
                basePlugin.onExit(context);
            }
        }
    }

    public void onCreate(Context context) {
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin basePlugin = mPluginLists.get(key);
            if (basePlugin != null && mWhetherUseSdkReport) {
                basePlugin.onCreate(context);
            }
        }
    }

    public void onResume(Context context) {
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin basePlugin = mPluginLists.get(key);
            if (basePlugin != null && mWhetherUseSdkReport) {
                basePlugin.onResume(context);
            }
        }
    }

    public void onPause(Context context) {
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin basePlugin = mPluginLists.get(key);
            if (basePlugin != null && mWhetherUseSdkReport) {
                basePlugin.onPause(context);
            }
        }
    }

    public void onDestroy(Context context) {
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin basePlugin = mPluginLists.get(key);
            if (basePlugin != null && mWhetherUseSdkReport) {
                basePlugin.onDestroy(context);
            }
        }
    }

    public void onApplicationBdOnCreate(Context context) {
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin basePlugin = mPluginLists.get(key);
            // Not gated by mWhetherUseSdkReport, so every loaded plugin gets it whatever the
            // reporting setting.
            if (basePlugin != null) {
                basePlugin.onApplicationBdOnCreate(context);
            }
        }
    }

    /**
     * Plugins are notified inside onFinished, which does not look at the response, so the call
     * happens once the request completes.
     */
    public void onApplicationOnCreate(Context context) {
        // 获取统计信息
        HttpHelperUtils.getStatisticsInfo(new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {

                Set<String> set = mPluginLists.keySet();
                for (String key : set) {
                    BasePlugin basePlugin = mPluginLists.get(key);
                    // && binds tighter than ||, so a non-null plugin is called when reporting is
                    // enabled or its name is "plugin_msa". whetherUseSdkReport() is re-read for
                    // each plugin, and it refreshes the flag the other forwarders check.
                    if (basePlugin != null && whetherUseSdkReport() || basePlugin != null && "plugin_msa".equals(basePlugin.mPluginBean.getPluginName())) {
                        basePlugin.onApplicationOnCreate(context);
                    }
                }

            }
        });

    }

    /**
     * Reads the stored SDKStatisticsInfo and caches its switch in mWhetherUseSdkReport as a side
     * effect.
     */
    public boolean whetherUseSdkReport() {
        mWhetherUseSdkReport = SharedPreferencesHelper.getObject(ConfigInfo.SDKStatisticsInfo.class).whetherUseSdkReport();
        return mWhetherUseSdkReport;
    }

    /**
     * 通知统计上报内部已经上报
     */
    public void onUnrealReportLoginResponse(Context context) {
        // The Unreal-report forwarders are not gated by mWhetherUseSdkReport; only null plugins
        // are skipped.
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin basePlugin = mPluginLists.get(key);
            if (basePlugin != null) {
                basePlugin.onUnrealReportLoginResponse(context);
            }
        }
    }

    /**
     * 通知统计上报内部已经上报
     */
    public void onUnrealReportRegister(Context context, boolean success) {
        // With the default BasePlugin body, this reports a register event just as onRegister does,
        // but it runs even when SDK reporting is off.
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin basePlugin = mPluginLists.get(key);
            if (basePlugin != null) {
                basePlugin.onUnrealReportRegister(context, success);
            }
        }
    }

    /**
     * 通知统计上报内部已经上报
     */
    public void onUnrealReportPaySuccess(Context context, JSONObject jsonObject) {
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin basePlugin = mPluginLists.get(key);
            if (basePlugin != null) {
                basePlugin.onUnrealReportPaySuccess(context,jsonObject);
            }
        }
    }

    public void onUnrealReportRoleInfo(Context context, int level) {
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin basePlugin = mPluginLists.get(key);
            if (basePlugin != null) {
                basePlugin.onUnrealReportRoleInfo(context, level);
            }
        }
    }

    public void onUnrealReportTrackEvent(String eventName, JSONObject actionParam) {
        Set<String> set = mPluginLists.keySet();
        for (String key : set) {
            BasePlugin basePlugin = mPluginLists.get(key);
            if (basePlugin != null) {
                basePlugin.onUnrealReportTrackEvent(eventName,actionParam);
            }
        }
    }
}
