/*
 * Handles a tap on the Face sticker item. With storage permission, a non-prime user who still
 * needs rating may see a rate dialog instead of the feature. Otherwise a downloaded pack opens the
 * single image selector with code 294, and a missing one is fetched by downloadSticker(4). The
 * dialog logic reads and writes default SharedPreferences and the static
 * RateDialogHelper.showCount, shared with the Emoji, Glass and Love listeners, so a tap on any of
 * them advances the same count. Without permission, it requests WRITE_EXTERNAL_STORAGE with code
 * 4.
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

final class FaceClickListener implements View.OnClickListener {
    final HomeFragment this$0;

    FaceClickListener(HomeFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onClick(View v) {
        if (this.this$0.hasStoragePermission()) {
            // Non-prime users get the rate dialog on first use, then on every fifth click once ten minutes have passed
            if (!PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).getBoolean("is_prime_month", false) && PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                if (PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                    // Reached only after the first dialog has been recorded. The counter is static
                    // and in memory only, so it is lost when the process ends.
                    RateDialogHelper.showCount = RateDialogHelper.showCount + 1;
                    if (RateDialogHelper.showCount == 5) {
                        // The stored time is in milliseconds and is divided to seconds. A gap of
                        // 601 s or more passes; a gap of exactly 600 s does not.
                        if ((System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).getLong("show_prime_rate_dialog_time", 0)) / 1000 > 600) {
                            RateDialogHelper.showCount = 0;
                            RateDialogHelper.showRateDialog(this.this$0.getActivity());
                            PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                            // Leaving here means this tap neither opens the feature nor logs
                            // homepage_click_face.
                            return;
                        }
                        // A fifth tap inside ten minutes resets the count with no dialog, so the
                        // next chance comes five taps later.
                        RateDialogHelper.showCount = 0;
                    }
                } else {
                    // The first dialog is shown unconditionally. Setting the flag afterwards moves
                    // every later tap into the counting branch.
                    RateDialogHelper.showRateDialog(this.this$0.getActivity());
                    PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                    PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                    return;
                }
            }
            // The flag defaults to false, so until it is set the tap downloads instead of opening
            // the selector.
            if (this.this$0.prefs.getBoolean("download_face", false)) {
                ImageSingleSelectorActivity.start(this.this$0.mainActivity, 294);
                this.this$0.mainActivity.overridePendingTransition(R.anim.activity_in, 0);
            } else {
                this.this$0.downloadSticker(4);
            }
            Analytics.onEvent(this.this$0.getActivity(), "homepage_click_face");
        } else {
            DebugLog.trace();
            // A due rationale goes through the fragment's requestPermission; otherwise the system
            // request is made directly.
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
