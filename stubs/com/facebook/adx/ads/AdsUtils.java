/*
 * Stand-in for the ad library's show rules (com.facebook.adx, an ad service that is not rebuilt
 * here). The counters and times are kept in the "app_config" preferences.
 */
package com.facebook.adx.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.adx.commons.AppConfig;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Locale;

public class AdsUtils {
    /**
     * True when the placement is meant for this device: it has no "target", or its "target" (a
     * comma list of country codes) names the device's country.
     */
    public static boolean checkTarget(Context context, JSONObject placement) {
        String target = placement.optString("target", "");
        if (target.isEmpty()) {
            return true;
        }
        String country = Locale.getDefault().getCountry();
        return Arrays.asList(target.toUpperCase(Locale.US).split("\\s*,\\s*")).contains(country);
    }

    /** Skips the first {@code skip} chances of the placement; true from then on. */
    public static boolean checkSkip(Context context, String placement, int skip) {
        SharedPreferences preferences = preferences(context);
        int count = preferences.getInt("skip_" + placement, 0) + 1;
        preferences.edit().putInt("skip_" + placement, count).apply();
        return count > skip;
    }

    /** True when at least {@code seconds} passed since the placement last passed. */
    public static boolean checkLimitTime(Context context, String placement, int seconds) {
        SharedPreferences preferences = preferences(context);
        long now = System.currentTimeMillis();
        if (now - preferences.getLong("time_" + placement, 0) < seconds * 1000L) {
            return false;
        }
        preferences.edit().putLong("time_" + placement, now).apply();
        return true;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(AppConfig.PREFS, Context.MODE_PRIVATE);
    }
}
