/*
 * Handles the home screen's cutout button: without storage permission it asks for
 * WRITE_EXTERNAL_STORAGE, otherwise it opens the single-image selector for the cutout feature and
 * logs an analytics event.
 */
package io.s21camera.galaxyx.home;

import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.camera.Analytics;
import com.gallery.editimagesingleselector.ImageSingleSelectorActivity;

import io.s21camera.galaxyx.R;

final class CutoutClickListener implements View.OnClickListener {
    CutoutClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onClick(View v) {
        if (!homeFragment.hasStoragePermission()) {
            com.base.common.helper.DebugLog.log();
            // This is true after an earlier denial without "don't ask again". That case goes
            // through the fragment's requestPermission and the other case to the system prompt,
            // both with request code 4.
            if (ActivityCompat.shouldShowRequestPermissionRationale(homeFragment.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                com.base.common.helper.DebugLog.log();
                homeFragment.requestPermission(4);
            }else{
                com.base.common.helper.DebugLog.log();
                ActivityCompat.requestPermissions(homeFragment.getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 4);
            }
        } else {
            // 336 is the request code handed to the selector; each home button passes its own
            // number.
            ImageSingleSelectorActivity.start(homeFragment.mainActivity, 336);
            homeFragment.mainActivity.overridePendingTransition(R.anim.activity_in, 0);
            Analytics.onEvent(homeFragment.getActivity(), "main_click_cutout");
        }
    }

    final HomeFragment homeFragment;
}
