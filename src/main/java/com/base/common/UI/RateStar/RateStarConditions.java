/*
 * Reads only the default preferences and writes nothing. The counters and the stored time come
 * from the dialog and the screens that count.
 */
package com.base.common.UI.RateStar;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * When the star rating dialog is offered again. RateStarDialog resets the counters and stores
 * its time each time it shows; the share screen counts the saves since (key_count_save) and the
 * gallery its visits (key_count_click_gallery). The dialog comes back after a few saves or
 * gallery visits, and no sooner than a day after it last showed.
 */
public final class RateStarConditions {
    static final int SAVES_BEFORE_RATE = 3;
    static final int GALLERY_CLICKS_BEFORE_RATE = 5;
    static final long MIN_INTERVAL_MS = 24L * 60 * 60 * 1000;

    public static boolean shouldShowRate(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Either counter reaching its limit is enough. With 2 saves and 5 visits the check goes on
        // to the time test; with 2 saves and 4 visits it stops here.
        if (prefs.getInt("key_count_save", 0) < SAVES_BEFORE_RATE
                && prefs.getInt("key_count_click_gallery", 0) < GALLERY_CLICKS_BEFORE_RATE) {
            return false;
        }
        // A missing time reads as 0, so before the dialog has ever shown, any counter hit passes.
        // After a show at time T, it passes from T plus 86,400,000 ms on.
        return System.currentTimeMillis() - prefs.getLong("key_show_rate_star_dialog_time", 0) >= MIN_INTERVAL_MS;
    }
}
