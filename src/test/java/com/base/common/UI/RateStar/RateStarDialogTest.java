/*
 * Checks the rate-star flow. Five stars close the dialog and open the store page. Three stars keep
 * it open until the entra button sends an email to the feedback address. A second, lower tap on
 * RateStarView reports no new low rating. RateStarConditions allows the dialog only after enough
 * saves and a long enough wait since it was last shown.
 */
package com.base.common.UI.RateStar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.base.common.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateStarDialogTest {

    /**
     * Shows the dialog, taps the given star and then advances the main looper 2 s, so any delayed
     * reaction to the tap has run before the caller checks.
     */
    private Dialog rate(Activity activity, int star) {
        RateStarDialog.showRateDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(star).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return dialog;
    }

    @Test
    public void fiveStarsOpenTheStoreAndFewerOfferFeedbackByEmail() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Dialog dialog = rate(activity, R.id.rate_star_5);
        assertFalse(dialog.isShowing());
        // The store intent is read from the application's shadow, not from the activity's.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=io.s21camera.galaxyx", store.getDataString());

        dialog = rate(activity, R.id.rate_star_3);
        assertTrue(dialog.isShowing());
        // After three stars the dialog stays open, and entra is the button that starts the
        // feedback email.
        dialog.findViewById(R.id.entra).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent email = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:" + activity.getString(R.string.feedback_email), email.getDataString());
    }

    @Test
    public void aLowerStarAfterARatingIsNotReportedAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RateStarView stars = new RateStarView(activity);
        activity.setContentView(stars);
        final int[] lowRatings = {0};
        stars.setOnRateStarListener(new RateStarView.RateStarListener() {
            @Override
            public void onLowRating() {
                lowRatings[0]++;
            }

            @Override
            public void onHighRating() {
            }
        });

        // Two taps, first 4 stars and then 2, each followed by 2 s of looper time, must give one
        // low-rating callback in total.
        stars.findViewById(R.id.rate_star_4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        stars.findViewById(R.id.rate_star_2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, lowRatings[0]);
    }

    @Test
    public void theDialogComesBackAfterSomeSavesAndADay() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        // commit() writes synchronously, so shouldShowRate reads these values at once.
        // SAVES_BEFORE_RATE saves and a last show MIN_INTERVAL_MS plus 1000 ms ago meet both
        // conditions.
        prefs.edit().putInt("key_count_save", RateStarConditions.SAVES_BEFORE_RATE)
                .putLong("key_show_rate_star_dialog_time", now - RateStarConditions.MIN_INTERVAL_MS - 1000).commit();
        assertTrue(RateStarConditions.shouldShowRate(RuntimeEnvironment.getApplication()));

        // A last show only 1000 ms ago fails the interval, even with enough saves.
        prefs.edit().putLong("key_show_rate_star_dialog_time", now - 1000).commit();
        assertFalse(RateStarConditions.shouldShowRate(RuntimeEnvironment.getApplication()));

        // One save short fails even with the time set to 0, which is long past.
        prefs.edit().putInt("key_count_save", RateStarConditions.SAVES_BEFORE_RATE - 1).putLong("key_show_rate_star_dialog_time", 0).commit();
        assertFalse(RateStarConditions.shouldShowRate(RuntimeEnvironment.getApplication()));
    }
}
