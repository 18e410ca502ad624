/*
 * Handles a tap on the Love sticker item. With storage permission, a non-prime user who still
 * needs rating may get a rate dialog rather than the feature. Otherwise a downloaded pack opens
 * the single image selector with code 296, and a missing pack is requested with
 * downloadSticker(6). State for the dialog sits in default SharedPreferences and in the static
 * RateDialogHelper.showCount, which the Emoji, Face and Glass listeners share, so the count runs
 * across all four items. Without permission, it requests WRITE_EXTERNAL_STORAGE with code 4.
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

final class LoveClickListener implements View.OnClickListener {
    final HomeFragment this$0;

    LoveClickListener(HomeFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onClick(View v) {
        if (this.this$0.hasStoragePermission()) {
            // Non-prime users get the rate dialog on first use, then on every fifth click once ten minutes have passed
            if (!PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).getBoolean("is_prime_month", false) && PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                if (PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                    // Counting begins once the first dialog is recorded. The static value is kept
                    // only in memory, so a new process starts the count again.
                    RateDialogHelper.showCount = RateDialogHelper.showCount + 1;
                    if (RateDialogHelper.showCount == 5) {
                        // Milliseconds are turned into whole seconds before the comparison. If the
                        // last dialog was 20 minutes ago, 1200 > 600 and the dialog is shown.
                        if ((System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).getLong("show_prime_rate_dialog_time", 0)) / 1000 > 600) {
                            RateDialogHelper.showCount = 0;
                            RateDialogHelper.showRateDialog(this.this$0.getActivity());
                            PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                            // Returning here stops this tap from opening the feature or logging
                            // homepage_click_love.
                            return;
                        }
                        // Without this reset, the count would pass 5 and the equality test would
                        // never match again.
                        RateDialogHelper.showCount = 0;
                    }
                } else {
                    // On the very first qualifying tap the dialog shows at once, and the values
                    // written next send later taps to the counter.
                    RateDialogHelper.showRateDialog(this.this$0.getActivity());
                    PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                    PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                    return;
                }
            }
            // The flag defaults to false, so the pack is downloaded before the selector can open.
            if (this.this$0.prefs.getBoolean("download_love", false)) {
                ImageSingleSelectorActivity.start(this.this$0.mainActivity, 296);
                this.this$0.mainActivity.overridePendingTransition(R.anim.activity_in, 0);
            } else {
                this.this$0.downloadSticker(6);
            }
            Analytics.onEvent(this.this$0.getActivity(), "homepage_click_love");
        } else {
            DebugLog.trace();
            // With a rationale due, the fragment's requestPermission handles it; otherwise the
            // system dialog is requested directly.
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
