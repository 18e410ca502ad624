package io.s21camera.galaxyx.home;

import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.base.common.helper.DebugLog;
import com.camera.Analytics;
import com.gallery.editimagesingleselector.ImageSingleSelectorActivity;

import io.s21camera.galaxyx.R;

/**
 * Home-screen eyelash entry. All state it reads and writes lives on the owning HomeFragment.
 */
final class EyelashClickListener implements View.OnClickListener {
    final HomeFragment this$0;

    EyelashClickListener(HomeFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onClick(View v) {
        if (this.this$0.hasStoragePermission()) {
            // Ignore clicks that follow the previous one within half a second
            if (System.currentTimeMillis() - this.this$0.lastClickTime >= 500) {
                this.this$0.prefsEditor.putBoolean("select_main_beauty_feature", true).apply();
                // Request code 290 marks this entry; brow and blush pass 291 and 292.
                ImageSingleSelectorActivity.start(this.this$0.mainActivity, 290);
                this.this$0.mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                Analytics.onEvent(this.this$0.mainActivity, "homepage_click_eyelash");
                // The time is stamped only after a launch, so ignored clicks never extend the
                // window. The stamp is the fragment's, so eyelash, brow and blush share it.
                this.this$0.lastClickTime = System.currentTimeMillis();
            }
        } else {
            DebugLog.trace();
            // If the system says a rationale is due, the fragment's explanation dialog is shown.
            // Otherwise permission is requested directly with code 4.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this.this$0.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                DebugLog.trace();
                this.this$0.requestPermission(4);
            } else {
                DebugLog.trace();
                ActivityCompat.requestPermissions(this.this$0.getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 4);
            }
        }
    }
}
