/*
 * Typed reads and writes of the app's settings in the private preferences file named inoty.
 * getPref builds a new wrapper on each call, yet every wrapper works on that one file, so a value
 * put through one is read back through another, as the tests do.
 */
package com.lorbedex.plus.inoty.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class AppPref {
    private SharedPreferences preferences;

    private AppPref(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("inoty", Context.MODE_PRIVATE);
    }

    public static AppPref getPref(Context context) {
        return new AppPref(context);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, but the new value is visible to reads at once.
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
