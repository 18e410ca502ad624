/*
 * Handles a tap on the Emoji sticker item. With storage permission, a non-prime user may get a
 * rate dialog in place of the feature. Otherwise a downloaded pack opens the single image selector
 * with code 293, and a missing one is fetched by downloadSticker. Dialog state is split between
 * default SharedPreferences (first-shown flag, last-shown time) and the static
 * RateDialogHelper.showCount, which the Face, Glass and Love listeners also increment, so taps on
 * all four items count together.
 */
package io.s21camera.galaxyx.home;

import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.base.common.helper.DebugLog;
import com.base.common.helper.RateDialogHelper;
import com.camera.Analytics;
import com.gallery.editimagesingleselector.ImageSingleSelectorActivity;

import io.s21camera.galaxyx.R;

final class EmojiClickListener implements View.OnClickListener {
    final HomeFragment this$0;

    EmojiClickListener(HomeFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onClick(View v) {
        if (this.this$0.hasStoragePermission()) {
            // Non-prime users get the rate dialog on first use, then on every fifth click once ten minutes have passed
            if (!PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).getBoolean("is_prime_month", false) && PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                if (PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                    // Counting starts only after the first dialog. The static counter is not
                    // saved, so it starts again from its initial value when the process restarts.
                    RateDialogHelper.showCount = RateDialogHelper.showCount + 1;
                    if (RateDialogHelper.showCount == 5) {
                        // Elapsed milliseconds are cut to whole seconds. If the last dialog was
                        // 700 s ago, 700 > 600 and the dialog shows. At 500 s the counter falls to
                        // 0 below with no dialog, so five more taps are needed.
                        if ((System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).getLong("show_prime_rate_dialog_time", 0)) / 1000 > 600) {
                            RateDialogHelper.showCount = 0;
                            RateDialogHelper.showRateDialog(this.this$0.getActivity());
                            PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                            // Returning here skips the sticker action and its analytics event, so
                            // this tap shows only the dialog.
                            return;
                        }
                        // Resetting on a too-early fifth tap keeps the count from going past 5,
                        // where the equality test would never match again.
                        RateDialogHelper.showCount = 0;
                    }
                } else {
                    // On the first qualifying tap the dialog replaces the feature, and the flag
                    // and time written next send later taps to the counting branch.
                    RateDialogHelper.showRateDialog(this.this$0.getActivity());
                    PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                    PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                    return;
                }
            }
            // The flag defaults to false, so a fresh install downloads the pack before the
            // selector can open.
            if (this.this$0.prefs.getBoolean("download_emoji", false)) {
                ImageSingleSelectorActivity.start(this.this$0.mainActivity, 293);
                this.this$0.mainActivity.overridePendingTransition(R.anim.activity_in, 0);
            } else {
                this.this$0.downloadSticker(3);
            }
            // Not reached when a rate dialog returned early above.
            Analytics.onEvent(this.this$0.getActivity(), "homepage_click_emoji");
        } else {
            DebugLog.trace();
            // A due rationale routes through the fragment's requestPermission; otherwise the
            // system dialog is requested directly with the same code.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this.this$0.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                DebugLog.trace();
                this.this$0.requestPermission(4);
            } else {
                DebugLog.trace();
                ActivityCompat.requestPermissions(this.this$0.getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 4);
            }
        }
    }
}
