/*
 * Handles the flicker sticker button. Once storage permission is granted it may show a rate dialog
 * in place of the feature. Otherwise it opens the image selector if the flicker sticker is marked
 * downloaded, or starts the download through the fragment.
 */
package io.s21camera.galaxyx.home;

import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.base.common.helper.RateDialogHelper;
import com.camera.Analytics;
import com.gallery.editimagesingleselector.ImageSingleSelectorActivity;

import io.s21camera.galaxyx.R;

final class FlickerClickListener implements View.OnClickListener {
    FlickerClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onClick(View v) {
        if (!homeFragment.hasStoragePermission()) {
            com.base.common.helper.DebugLog.log();
            if (ActivityCompat.shouldShowRequestPermissionRationale(homeFragment.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                com.base.common.helper.DebugLog.log();
                homeFragment.requestPermission(4);
            }else{
                com.base.common.helper.DebugLog.log();
                ActivityCompat.requestPermissions(homeFragment.getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 4);
            }
        } else {
            // Rate dialog: shown on first use, later on every fifth click once ten minutes have passed
            if (!PreferenceManager.getDefaultSharedPreferences(homeFragment.getActivity()).getBoolean("is_prime_month",false)) {
                if (PreferenceManager.getDefaultSharedPreferences(homeFragment.getActivity()).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                    if (!PreferenceManager.getDefaultSharedPreferences(homeFragment.getActivity()).getBoolean("prime_first_show_mix_rate_dialog",false)) {
                        RateDialogHelper.showRateDialog(homeFragment.getActivity());
                        PreferenceManager.getDefaultSharedPreferences(homeFragment.getActivity()).edit().putBoolean("prime_first_show_mix_rate_dialog",true).apply();
                        PreferenceManager.getDefaultSharedPreferences(homeFragment.getActivity()).edit().putLong("show_prime_rate_dialog_time",System.currentTimeMillis()).apply();
                        // Returning here uses up the click: the feature does not open and no
                        // analytics event is sent.
                        return;
                    } else {
                        // showCount is a static field on RateDialogHelper, so clicks here and on
                        // the star button add to the same count of five.
                        RateDialogHelper.showCount++;
                        if (RateDialogHelper.showCount==5) {
                            // Elapsed time is in whole seconds by integer division. Example:
                            // 660,000 ms since the last dialog gives 660, which is over 600, so
                            // the dialog shows; 540,000 ms gives 540, so the count resets with no
                            // dialog.
                            if ((System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(homeFragment.getActivity()).getLong("show_prime_rate_dialog_time", 0))/1000L>600) {
                                RateDialogHelper.showCount = 0;
                                RateDialogHelper.showRateDialog(homeFragment.getActivity());
                                PreferenceManager.getDefaultSharedPreferences(homeFragment.getActivity()).edit().putBoolean("prime_other_show_mix_rate_dialog",true).apply();
                                PreferenceManager.getDefaultSharedPreferences(homeFragment.getActivity()).edit().putLong("show_prime_rate_dialog_time",System.currentTimeMillis()).apply();
                                return;
                            }else {
                                // The count restarts either way, so the next time check comes five
                                // clicks later.
                                RateDialogHelper.showCount = 0;
                            }
                        }
                    }
                }
            }
            // download_flicker becomes true when EffectDownloadCallback finishes type 7, the same
            // type passed to downloadSticker below.
            if (homeFragment.prefs.getBoolean("download_flicker", false)) {
                ImageSingleSelectorActivity.start(homeFragment.mainActivity, 297);
                homeFragment.mainActivity.overridePendingTransition(R.anim.activity_in, 0);
            } else {
                homeFragment.downloadSticker(7);
            }
            // Logged whether the selector opened or a download started.
            Analytics.onEvent(homeFragment.getActivity(), "homepage_click_flicker");
        }
    }

    final HomeFragment homeFragment;
}
