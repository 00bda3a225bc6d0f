package com.module.palmeralabs.plutil.PLUtils;

import android.content.Context;
import android.provider.Settings;

import java.util.Locale;

/**
 * Stand-in for the maker's device helpers: the device locale and its Android ID.
 */
public class MUAndroid {
    /** The device locale, such as es_ES. */
    public static String getLanguage() {
        return Locale.getDefault().toString();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
