/*
 * Looks up resource IDs by name and type through Resources.getIdentifier, which returns 0 when
 * nothing matches. Each method first fills the static cached package name from the given context
 * if it is still empty, then searches that package. Later calls therefore reuse the first
 * context's package name.
 */
package com.galvetia.hsmart.util;

import android.content.Context;

public final class ResourceUtil {

    /**
     * Empty means not yet cached; once set, it is never reset here.
     */
    private static String cachedPackageName = "";

    public static int getLayoutId(Context context, String layout_name) {
        int layoutId = 0;
        if (cachedPackageName.length() == 0) {
            cachedPackageName = context.getPackageName();
        }
        layoutId = context.getResources().getIdentifier(layout_name, "layout", cachedPackageName);
        return layoutId;
    }

    /**
     * General form of the other lookups: resourceType is the type name, such as "layout",
     * "drawable", "string" or "id".
     */
    public static int getResourceId(Context context, String resourceType, String resourceName) {
        int resourceId = 0;
        if (cachedPackageName.length() == 0) {
            cachedPackageName = context.getPackageName();
        }
        resourceId = context.getResources().getIdentifier(resourceName, resourceType, cachedPackageName);
        return resourceId;
    }

    public static int getDrawableId(Context context, String drawableName) {
        int drawableId = 0;
        if (cachedPackageName.length() == 0) {
            cachedPackageName = context.getPackageName();
        }
        drawableId = context.getResources().getIdentifier(drawableName, "drawable", cachedPackageName);
        return drawableId;
    }

    public static int getStringId(Context context, String stringName) {
        int stringId = 0;
        if (cachedPackageName.length() == 0) {
            cachedPackageName = context.getPackageName();
        }
        stringId = context.getResources().getIdentifier(stringName, "string", cachedPackageName);
        return stringId;
    }

    public static int getViewId(Context context, String resourceName) {
        if (cachedPackageName.length() == 0) {
            cachedPackageName = context.getPackageName();
        }
        return context.getResources().getIdentifier(resourceName, "id", cachedPackageName);
    }

}
