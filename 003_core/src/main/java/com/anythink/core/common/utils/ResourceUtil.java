package com.anythink.core.common.utils;

import android.content.Context;

public class ResourceUtil {

    /**
     * The id of a resource by its name and type ("layout", "id", "drawable"), in the context's
     * package; 0 when there is none.
     */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
