package io.s21camera.galaxyx.home;

import android.view.View;

import com.camera.Analytics;

/**
 * Camera button. It needs no storage permission and has no click guard.
 */
final class CameraClickListener implements View.OnClickListener {
    final HomeFragment this$0;

    CameraClickListener(HomeFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onClick(View v) {
        // Switches the main activity's pager to page 1.
        this.this$0.mainActivity.mainPage.selectPage(1);
        Analytics.onEvent(this.this$0.mainActivity, "main_click_camera");
    }
}
