/*
 * Handles a tap on the Vibrant outdoor filter item through the owning HomeFragment. With storage
 * permission, a filter already marked as downloaded opens the single image selector with request
 * code 307. A prime user without it downloads it through downloadFilter, and others trigger a
 * local show_prime_view broadcast. Without permission, it requests WRITE_EXTERNAL_STORAGE with
 * code 4.
 */
package io.s21camera.galaxyx.home;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.base.common.helper.DebugLog;
import com.base.common.helper.DesDecryptor;
import com.camera.Analytics;
import com.gallery.editimagesingleselector.ImageSingleSelectorActivity;

import io.s21camera.galaxyx.R;

import java.io.File;

final class VibrantClickListener implements View.OnClickListener {
    final HomeFragment this$0;

    VibrantClickListener(HomeFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onClick(View v) {
        if (this.this$0.hasStoragePermission()) {
            // The flag defaults to false, so until the download is recorded the tap goes to the
            // prime check.
            if (this.this$0.prefs.getBoolean("download_vibrant", false)) {
                ImageSingleSelectorActivity.start(this.this$0.mainActivity, 307);
                this.this$0.mainActivity.overridePendingTransition(R.anim.activity_in, 0);
            } else if (PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).getBoolean("is_prime_month", false)) {
                // The first argument goes through DesDecryptor.decryptDes. The target folder is
                // filter/outside_v under the app's internal files directory, and the value 3 and
                // the display name are handed over as they are.
                this.this$0.downloadFilter(DesDecryptor.decryptDes("http://203.0.113.7/camera_filter/s20_camera/Lut/outside_v.zip"), 3, "Outside - Vibrant", this.this$0.getActivity().getFilesDir().getAbsolutePath() + File.separator + "filter" + File.separator + "outside_v", "outside_v");
            } else {
                LocalBroadcastManager.getInstance(this.this$0.getActivity()).sendBroadcast(new Intent("show_prime_view"));
            }
            // The event is named homepage_click_outside, not after the item, and it is logged for
            // all three permitted branches.
            Analytics.onEvent(this.this$0.getActivity(), "homepage_click_outside");
        } else {
            DebugLog.trace();
            // The fragment's requestPermission handles the case where a rationale is due;
            // otherwise the system dialog is requested directly with the same code.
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
