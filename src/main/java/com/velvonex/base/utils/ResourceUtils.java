/*
 * Resolves resource ids from their names at run time, by type, within the package of the given
 * context or of AppManager's context.
 */
package com.velvonex.base.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package.
 */
public class ResourceUtils {

    private ResourceUtils() {
    }

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, and every method
        // here passes that 0 on, so callers must check it before inflating or finding a view.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        // The name has no type prefix: "btn_close" finds what R.id.btn_close would name.
        return getIdentifier(context, name, "id");
    }

    public static int getId(String name) {
        return getId(AppManager.getInstance().getContext(), name);
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getLayoutId(String name) {
        return getLayoutId(AppManager.getInstance().getContext(), name);
    }

    public static int getRawId(String name) {
        return getIdentifier(AppManager.getInstance().getContext(), name, "raw");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getStyleId(String name) {
        return getIdentifier(AppManager.getInstance().getContext(), name, "style");
    }
}
