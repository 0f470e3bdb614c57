/*
 * Wraps the connectivity lookup and a private preferences file named NewsSettings. Every Actions
 * opens that same file, so a value saved through one instance is read by all others. Edits use
 * apply, which updates memory at once and writes to disk in the background. Missing keys read as
 * false or an empty string.
 */
package com.lordezo.news.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Common helpers: the connectivity check and the app's stored settings, all kept in one
 * SharedPreferences file.
 */
public class Actions {

    private static final String PREFS_NAME = "NewsSettings";

    private Context context;
    private SharedPreferences prefs;

    public Actions(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return true when a network is connected
     */
    public boolean connectionCheck() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    public boolean getBooleanData(String key) {
        return prefs.getBoolean(key, false);
    }

    public void saveBooleanData(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getStringData(String key) {
        return prefs.getString(key, "");
    }

    public void saveStringData(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
