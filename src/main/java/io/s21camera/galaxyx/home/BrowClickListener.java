/*
 * Handles a tap on the Brow beauty item. With storage permission, it flags a beauty feature as
 * chosen, opens the single image selector with request code 291 over the main activity and logs
 * the event. Repeat taps are filtered through the fragment's lastClickTime, shared with the Blush
 * and Eyelash listeners. Without permission, it requests WRITE_EXTERNAL_STORAGE with code 4.
 */
package io.s21camera.galaxyx.home;

import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.base.common.helper.DebugLog;
import com.camera.Analytics;
import com.gallery.editimagesingleselector.ImageSingleSelectorActivity;

import io.s21camera.galaxyx.R;

final class BrowClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    BrowClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onClick(View v) {
        if (this.homeFragment.hasStoragePermission()) {
            // Ignore clicks that follow the previous one within half a second
            if (System.currentTimeMillis() - this.homeFragment.lastClickTime >= 500) {
                // Written before the selector is started; apply makes the value readable from the
                // same prefs immediately.
                this.homeFragment.prefsEditor.putBoolean("select_main_beauty_feature", true).apply();
                ImageSingleSelectorActivity.start(this.homeFragment.mainActivity, 291);
                this.homeFragment.mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                Analytics.onEvent(this.homeFragment.mainActivity, "homepage_click_brow");
                // Only accepted clicks move the timestamp, so a steady stream of rejected taps
                // does not extend the 500 ms window.
                this.homeFragment.lastClickTime = System.currentTimeMillis();
            }
        } else {
            DebugLog.trace();
            // The fragment's own requestPermission is used only when the platform reports that a
            // rationale is due.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this.homeFragment.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                DebugLog.trace();
                this.homeFragment.requestPermission(4);
            } else {
                DebugLog.trace();
                ActivityCompat.requestPermissions(this.homeFragment.getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 4);
            }
        }
    }
}
