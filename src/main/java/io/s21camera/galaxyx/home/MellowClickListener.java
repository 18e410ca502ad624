/*
 * Handles a tap on the Mellow portrait filter item through the owning HomeFragment. With storage
 * permission, a filter already marked as downloaded opens the single image selector with request
 * code 305. A prime user without it gets it through downloadFilter, and a non-prime user triggers
 * a local show_prime_view broadcast. Without permission, the click only requests
 * WRITE_EXTERNAL_STORAGE with code 4.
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

final class MellowClickListener implements View.OnClickListener {
    final HomeFragment this$0;

    MellowClickListener(HomeFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onClick(View v) {
        if (this.this$0.hasStoragePermission()) {
            // The flag defaults to false, so a fresh install falls through to the prime check.
            if (this.this$0.prefs.getBoolean("download_mellow", false)) {
                ImageSingleSelectorActivity.start(this.this$0.mainActivity, 305);
                this.this$0.mainActivity.overridePendingTransition(R.anim.activity_in, 0);
            } else if (PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).getBoolean("is_prime_month", false)) {
                // The first argument goes through DesDecryptor.decryptDes. Files go under the
                // app's internal files directory in filter/portrait_m, and the value 1 and the
                // display name are passed on unchanged.
                this.this$0.downloadFilter(DesDecryptor.decryptDes("http://203.0.113.7/camera_filter/s20_camera/Lut/portrait_m.zip"), 1, "Portrait - Mellow", this.this$0.getActivity().getFilesDir().getAbsolutePath() + File.separator + "filter" + File.separator + "portrait_m", "portrait_m");
            } else {
                LocalBroadcastManager.getInstance(this.this$0.getActivity()).sendBroadcast(new Intent("show_prime_view"));
            }
            // Logged for each permitted tap, even when only the prime view was requested.
            Analytics.onEvent(this.this$0.getActivity(), "homepage_click_mellow");
        } else {
            DebugLog.trace();
            // A due rationale means an earlier refusal, so the fragment's requestPermission is
            // used; otherwise the system dialog is requested directly.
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
