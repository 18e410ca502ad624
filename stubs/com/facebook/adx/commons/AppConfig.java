/*
 * Stand-in for the ad library's remote configuration (com.facebook.adx, an ad service that is not
 * rebuilt here). There is no config server: each key answers from the local preferences file
 * "app_config", or with the caller's default when it is not there.
 */
package com.facebook.adx.commons;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConfig {
    public static final String PREFS = "app_config";
    private static AppConfig instance;
    private final Context context;
    private final SharedPreferences preferences;

    private AppConfig(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized AppConfig getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new AppConfig(application);
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public boolean isRemoveAds() {
        return preferences.getBoolean("remove_ads", false);
    }
}
