package com.velvonex.base.plugin;

import com.velvonex.base.utils.Log;

import java.util.List;

/**
 * The plug-ins listed in assets/xc_jh_sdk/plugin_config.json.
 */
public class PluginBeanList {

    private List<PluginBean> plugin;

    public List<PluginBean> getPlugin() {
        return plugin;
    }

    public static class PluginBean {

        /**
         * "plugin_" and the plug-in's short name, which its reports carry.
         */
        private String pluginName;
        private String className;

        public String getPluginName() {
            return pluginName;
        }

        /**
         * Creates the plug-in from its class name and hands it its configuration.
         *
         * @return null if the class can't be created
         */
        BasePlugin invokeGetInstance() {
            try {
                // The class needs an accessible no-argument constructor and must extend
                // BasePlugin. Any failure, including a failed cast, is caught below and gives
                // null, so callers must skip a null plug-in.
                BasePlugin plugin = (BasePlugin) Class.forName(className).getDeclaredConstructor().newInstance();
                // Set before the plug-in is returned, so it has its bean from the start.
                plugin.mPluginBean = this;
                return plugin;
            } catch (Exception e) {
                Log.e("invokeGetInstance " + className + " fail: " + e);
                return null;
            }
        }

        @Override
        public String toString() {
            return "PluginBean{pluginName='" + pluginName + "', className='" + className + "'}";
        }
    }
}
