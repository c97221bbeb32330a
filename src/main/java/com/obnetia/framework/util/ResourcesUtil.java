/*
 * Converts resource names to ids with Resources.getIdentifier, always searching the app's own
 * package. This lets the SDK's layouts, views, drawables, styles and strings be referenced by name
 * instead of through generated R constants.
 */
package com.obnetia.framework.util;

import android.content.Context;

/**
 * Looks the app's resources up by name, in the app's own package.
 */
public class ResourcesUtil {

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type. Callers then get null
        // from findViewById or an exception from inflation.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getViewID(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static String getStringFormResouse(Context context, String name) {
        // With an unknown name the id is 0, and getString throws Resources.NotFoundException.
        return context.getString(getId(context, name, "string"));
    }
}
