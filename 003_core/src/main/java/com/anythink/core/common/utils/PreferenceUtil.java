/*
 * Deletes one key from a named private preferences file; apply() writes asynchronously.
 */
package com.anythink.core.common.utils;

import android.content.Context;

public class PreferenceUtil {

    public static void remove(Context context, String file, String key) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
