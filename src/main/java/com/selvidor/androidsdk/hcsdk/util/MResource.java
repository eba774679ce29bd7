/*
 * Looks up resource ids of the running package by type and name through Resources.getIdentifier,
 * so callers can name layouts, views, drawables, styles and strings as text.
 */
package com.selvidor.androidsdk.hcsdk.util;

import android.content.Context;

/**
 * 按名称查找SDK资源，SDK代码不直接引用R
 */
public class MResource {

    public static int getLayoutId(Context context, String name) {
        return getIdByName(context, "layout", name);
    }

    public static int getId(Context context, String name) {
        return getIdByName(context, "id", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getIdByName(context, "drawable", name);
    }

    public static int getStyleId(Context context, String name) {
        return getIdByName(context, "style", name);
    }

    public static int getStringID(Context context, String name) {
        return getIdByName(context, "string", name);
    }

    public static String getString(Context context, String name) {
        return context.getString(getStringID(context, name));
    }

    /**
     * getIdentifier returns 0 when nothing matches. getString passes that 0 on to
     * Context.getString, which throws Resources.NotFoundException.
     */
    private static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
