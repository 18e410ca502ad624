/*
 * Shows the rate dialog twice on one activity. "Later" only dismisses it. "Rate" records the click
 * flag and time in default preferences and starts a market intent for the app's package.
 */
package com.base.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.base.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateDialogHelperTest {

    @Test
    public void laterClosesAndRateRecordsTheClickAndOpensTheStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        RateDialogHelper.showRateDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.later).performClick();
        assertFalse(dialog.isShowing());
        // No flag after "Later" shows that only the rate button writes it.
        assertFalse(prefs.contains("prime_is_click_btn_to_rate"));
        // getNextStartedActivity consumes the intents it returns, so null here proves "Later"
        // started nothing before the second dialog.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A fresh dialog is needed because the first was dismissed.
        RateDialogHelper.showRateDialog(activity);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.go_rate).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(prefs.getBoolean("prime_is_click_btn_to_rate", false));
        // The click time depends on the clock, so only a positive value is checked.
        assertTrue(prefs.getLong("prime_click_btn_to_rate_time", 0) > 0);
        assertEquals("market://details?id=io.s21camera.galaxyx",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
