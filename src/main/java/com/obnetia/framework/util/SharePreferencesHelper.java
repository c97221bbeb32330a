/*
 * Reads and writes single string values in a named SharedPreferences file, opening the file with
 * the caller's mode on each call.
 */
package com.obnetia.framework.util;

import android.content.Context;

/**
 * String values in the app's SharedPreferences files, opened with the given mode.
 */
public class SharePreferencesHelper {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final SharePreferencesHelper instance = new SharePreferencesHelper();

    public static SharePreferencesHelper getInstance() {
        return instance;
    }

    public String getCommonPreferences(Context context, int mode, String fileName, String key, String defValue) {
        // Returns defValue when the key is absent. SharedPreferences throws ClassCastException if
        // the key holds a value that is not a string.
        return context.getSharedPreferences(fileName, mode).getString(key, defValue);
    }

    public void setCommonPreferences(Context context, int mode, String fileName, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // straight afterwards already sees the value.
        context.getSharedPreferences(fileName, mode).edit().putString(key, value).apply();
    }
}
