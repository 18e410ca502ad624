/*
 * Switches the main activity's mainPage to page 1 when the camera entry is tapped, then logs
 * main_click_camera; no permission is checked here.
 */
package io.s21camera.galaxyx.home;

import android.view.View;

import com.camera.Analytics;

final class CameraClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    CameraClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onClick(View v) {
        this.homeFragment.mainActivity.mainPage.selectPage(1);
        Analytics.onEvent(this.homeFragment.mainActivity, "main_click_camera");
    }
}
