/*
 * Static wrapper around one SharedPreferences file and one editor shared by all callers. open must
 * run before any other method, since the fields start null; puts only stage values in the editor
 * until commit writes them synchronously, and the getters read the stored values, not staged ones.
 */
package com.lanrevan.sdk.log;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private static final String DEFAULT_NAME = "share";
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public static void open(Context context) {
        prefs = context.getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Replaces both fields; puts staged on the previous editor and not yet committed are not
     * written by a later commit.
     */
    public static void open(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static void putString(String key, String value) {
        editor.putString(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public static void putInt(String key, int value) {
        editor.putInt(key, value);
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static void commit() {
        editor.commit();
    }

}
