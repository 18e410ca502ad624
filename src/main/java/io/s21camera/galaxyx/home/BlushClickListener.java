/*
 * Handles a tap on the Blush beauty item. With storage permission, it marks a beauty feature as
 * selected, opens the single image selector with request code 292 and logs the event. A debounce
 * uses the fragment's lastClickTime, which the Brow and Eyelash listeners also read and write.
 * Without permission, it requests WRITE_EXTERNAL_STORAGE with code 4.
 */
package io.s21camera.galaxyx.home;

import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.base.common.helper.DebugLog;
import com.camera.Analytics;
import com.gallery.editimagesingleselector.ImageSingleSelectorActivity;

import io.s21camera.galaxyx.R;

final class BlushClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    BlushClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onClick(View v) {
        if (this.homeFragment.hasStoragePermission()) {
            // Ignore clicks that follow the previous one within half a second
            if (System.currentTimeMillis() - this.homeFragment.lastClickTime >= 500) {
                // apply updates the in-memory prefs at once, so the flag is already set when the
                // selector is started on the next line.
                this.homeFragment.prefsEditor.putBoolean("select_main_beauty_feature", true).apply();
                ImageSingleSelectorActivity.start(this.homeFragment.mainActivity, 292);
                this.homeFragment.mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                Analytics.onEvent(this.homeFragment.mainActivity, "homepage_click_blush");
                // The time is stamped only for an accepted click. Because the field is shared, a
                // Blush tap also blocks a Brow or Eyelash tap for the next 500 ms.
                this.homeFragment.lastClickTime = System.currentTimeMillis();
            }
        } else {
            DebugLog.trace();
            // When a rationale is due, the fragment's requestPermission handles the request;
            // otherwise the system permission dialog is asked for directly.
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
