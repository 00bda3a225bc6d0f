package com.module.palmeralabs.plutil.PLStorePreference;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Stand-in for the maker's preference module: strings kept in the app's default SharedPreferences.
 */
public class storePreferences {
    public static void setString(Context context, String key, String val) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, val).apply();
    }

    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }
}
