/*
 * Handles a tap on the Eyelash beauty item. With storage permission, it sets the
 * select_main_beauty_feature flag, opens the single image selector with request code 290 and logs
 * the event. A 500 ms debounce uses the fragment's lastClickTime, shared with the Blush and Brow
 * listeners. Without permission, it requests WRITE_EXTERNAL_STORAGE with code 4.
 */
package io.s21camera.galaxyx.home;

import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.base.common.helper.DebugLog;
import com.camera.Analytics;
import com.gallery.editimagesingleselector.ImageSingleSelectorActivity;

import io.s21camera.galaxyx.R;

final class EyelashClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    EyelashClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onClick(View v) {
        if (this.homeFragment.hasStoragePermission()) {
            // Ignore clicks that follow the previous one within half a second
            if (System.currentTimeMillis() - this.homeFragment.lastClickTime >= 500) {
                // apply changes the in-memory prefs immediately, so the flag is set before the
                // selector starts.
                this.homeFragment.prefsEditor.putBoolean("select_main_beauty_feature", true).apply();
                ImageSingleSelectorActivity.start(this.homeFragment.mainActivity, 290);
                this.homeFragment.mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                Analytics.onEvent(this.homeFragment.mainActivity, "homepage_click_eyelash");
                // Stamped only on accepted clicks. Since the field is shared, this also holds back
                // Blush and Brow taps for 500 ms.
                this.homeFragment.lastClickTime = System.currentTimeMillis();
            }
        } else {
            DebugLog.trace();
            // The fragment's requestPermission is used when a rationale is due, and the system
            // dialog is requested directly otherwise.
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
