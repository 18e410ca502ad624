/*
 * Once storage permission is granted, opens the image selector for lipstick, setting
 * select_main_beauty_feature first and logging an event afterwards. Taps within 500 ms of the last
 * accepted home click are dropped.
 */
package io.s21camera.galaxyx.home;

import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.camera.Analytics;
import com.gallery.editimagesingleselector.ImageSingleSelectorActivity;

import io.s21camera.galaxyx.R;

final class LipstickClickListener implements View.OnClickListener {
    LipstickClickListener(HomeFragment homeFragment) {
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
        } else if (System.currentTimeMillis() - homeFragment.lastClickTime >= 500L) {
            // Set before launching, so the flag is stored by the time the selector opens.
            homeFragment.prefsEditor.putBoolean("select_main_beauty_feature", true).apply();
            // 281 is the request code this button passes to the selector.
            ImageSingleSelectorActivity.start(homeFragment.mainActivity, 281);
            homeFragment.mainActivity.overridePendingTransition(R.anim.activity_in, 0);
            Analytics.onEvent(homeFragment.mainActivity, "homepage_click_lipstick");
            homeFragment.lastClickTime = System.currentTimeMillis();
        }
    }

    final HomeFragment homeFragment;
}
