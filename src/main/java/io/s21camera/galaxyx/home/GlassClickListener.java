/*
 * Handles a tap on the Glass sticker item. With storage permission, a non-prime user who still
 * needs rating may be shown a rate dialog in place of the feature. Otherwise a pack marked as
 * downloaded opens the single image selector with code 295, and a missing one goes to
 * downloadSticker(5). Default SharedPreferences hold the first-shown flag and last-shown time,
 * while the static RateDialogHelper.showCount is shared with the Emoji, Face and Love listeners,
 * so taps on all four feed one count. Without permission, it requests WRITE_EXTERNAL_STORAGE with
 * code 4.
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

final class GlassClickListener implements View.OnClickListener {
    final HomeFragment this$0;

    GlassClickListener(HomeFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onClick(View v) {
        if (this.this$0.hasStoragePermission()) {
            // Non-prime users get the rate dialog on first use, then on every fifth click once ten minutes have passed
            if (!PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).getBoolean("is_prime_month", false) && PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                if (PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                    // Only taps after the first dialog are counted. Being static and unsaved, the
                    // counter begins again after a process restart.
                    RateDialogHelper.showCount = RateDialogHelper.showCount + 1;
                    if (RateDialogHelper.showCount == 5) {
                        // The difference in milliseconds is divided by 1000. For example, 900 s
                        // since the last dialog passes the 600 s test, but 300 s does not.
                        if ((System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).getLong("show_prime_rate_dialog_time", 0)) / 1000 > 600) {
                            RateDialogHelper.showCount = 0;
                            RateDialogHelper.showRateDialog(this.this$0.getActivity());
                            PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                            // This early return drops the sticker action and the
                            // homepage_click_glass event for this tap.
                            return;
                        }
                        // Too early on the fifth tap: the count is cleared without a dialog, and
                        // five further taps are needed for another check.
                        RateDialogHelper.showCount = 0;
                    }
                } else {
                    // The first dialog needs no count or time check, and the values stored next
                    // make later taps use the counter.
                    RateDialogHelper.showRateDialog(this.this$0.getActivity());
                    PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                    PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                    return;
                }
            }
            // The flag defaults to false, so a fresh install takes the download path.
            if (this.this$0.prefs.getBoolean("download_glass", false)) {
                ImageSingleSelectorActivity.start(this.this$0.mainActivity, 295);
                this.this$0.mainActivity.overridePendingTransition(R.anim.activity_in, 0);
            } else {
                this.this$0.downloadSticker(5);
            }
            Analytics.onEvent(this.this$0.getActivity(), "homepage_click_glass");
        } else {
            DebugLog.trace();
            // When a rationale is due, the fragment's requestPermission handles it; otherwise the
            // system dialog is asked for directly.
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
