/*
 * Static helpers that each open the same private preferences file, so a key written by one call is
 * visible to every later read through any of them.
 */
package com.cytazo.quikpass.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's stored values (profile, sign-in and pass flags) in one preferences
 * file.
 */
public class PrefrenceUtils {

    /**
     * Renaming this file would leave earlier stored values behind, and reads would fall back to
     * their defaults.
     */
    private static final String PREF_NAME = "quikpass_prefs";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String readString(Context context, String key, String defValue) {
        // Returns defValue when the key is absent; a key stored with a different type makes
        // getString throw ClassCastException.
        return getPreferences(context).getString(key, defValue);
    }

    public static void writeString(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
