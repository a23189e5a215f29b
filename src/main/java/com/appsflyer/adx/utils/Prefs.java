package com.appsflyer.adx.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes booleans and ints in the private SharedPreferences file "adx_prefs"; apply
 * updates memory at once and writes to disk later.
 */
public class Prefs {
    private SharedPreferences preferences;

    public Prefs(Context context) {
        preferences = context.getSharedPreferences("adx_prefs", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns the stored or default int boxed as Integer; getInt throws ClassCastException if the
     * key holds another type.
     */
    public Integer getInteger(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setInteger(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
