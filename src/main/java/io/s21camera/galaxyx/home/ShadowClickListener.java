/*
 * Handles a tap on the eye-shadow entry. With storage permission it opens the single image picker;
 * without it, it asks for WRITE_EXTERNAL_STORAGE under request code 4.
 */
package io.s21camera.galaxyx.home;

import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.camera.Analytics;
import com.gallery.editimagesingleselector.ImageSingleSelectorActivity;

import io.s21camera.galaxyx.R;

/**
 * Home-screen eye-shadow entry. Only the request code (289) and the event name differ from the
 * eyelash entry.
 */
final class ShadowClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    ShadowClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onClick(View v) {
        if (this.homeFragment.hasStoragePermission()) {
            // Taps within 500 ms of the last accepted one are dropped. lastClickTime lives on the
            // fragment and is reset only after the picker has been started.
            if (System.currentTimeMillis() - this.homeFragment.lastClickTime >= 500) {
                this.homeFragment.prefsEditor.putBoolean("select_main_beauty_feature", true).apply();
                ImageSingleSelectorActivity.start(this.homeFragment.mainActivity, 289);
                this.homeFragment.mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                Analytics.onEvent(this.homeFragment.mainActivity, "homepage_click_shadow");
                this.homeFragment.lastClickTime = System.currentTimeMillis();
            }
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this.homeFragment.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            this.homeFragment.requestPermission(4);
        } else {
            ActivityCompat.requestPermissions(this.homeFragment.getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 4);
        }
    }
}
