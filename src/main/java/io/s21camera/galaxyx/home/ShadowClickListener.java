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
    final HomeFragment this$0;

    ShadowClickListener(HomeFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onClick(View v) {
        if (this.this$0.hasStoragePermission()) {
            if (System.currentTimeMillis() - this.this$0.lastClickTime >= 500) {
                this.this$0.prefsEditor.putBoolean("select_main_beauty_feature", true).apply();
                ImageSingleSelectorActivity.start(this.this$0.mainActivity, 289);
                this.this$0.mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                Analytics.onEvent(this.this$0.mainActivity, "homepage_click_shadow");
                this.this$0.lastClickTime = System.currentTimeMillis();
            }
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this.this$0.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            this.this$0.requestPermission(4);
        } else {
            ActivityCompat.requestPermissions(this.this$0.getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 4);
        }
    }
}
