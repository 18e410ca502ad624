/*
 * Handles a tap on the Blonde portrait filter item and works through the owning HomeFragment's
 * prefs, mainActivity and helper methods. With storage permission, a filter already marked as
 * downloaded opens the single image selector with request code 306. A prime user without it gets
 * it through downloadFilter, and anyone else triggers a local show_prime_view broadcast. Without
 * permission, the click only asks for WRITE_EXTERNAL_STORAGE with request code 4.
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

final class BlondeClickListener implements View.OnClickListener {
    final HomeFragment this$0;

    BlondeClickListener(HomeFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onClick(View v) {
        if (this.this$0.hasStoragePermission()) {
            // The flag defaults to false, so on a fresh install the tap goes to the prime check
            // rather than straight to the selector.
            if (this.this$0.prefs.getBoolean("download_blonde", false)) {
                ImageSingleSelectorActivity.start(this.this$0.mainActivity, 306);
                this.this$0.mainActivity.overridePendingTransition(R.anim.activity_in, 0);
            } else if (PreferenceManager.getDefaultSharedPreferences(this.this$0.getActivity()).getBoolean("is_prime_month", false)) {
                // The first argument goes through DesDecryptor.decryptDes. The target folder is
                // the app's internal files directory plus filter/portrait_b, and the value 2 and
                // the display name are passed on as they stand.
                this.this$0.downloadFilter(DesDecryptor.decryptDes("http://203.0.113.7/camera_filter/s20_camera/Lut/portrait_b.zip"), 2, "Portrait - Blonde", this.this$0.getActivity().getFilesDir().getAbsolutePath() + File.separator + "filter" + File.separator + "portrait_b", "portrait_b");
            } else {
                LocalBroadcastManager.getInstance(this.this$0.getActivity()).sendBroadcast(new Intent("show_prime_view"));
            }
            // Logged after any of the three permitted branches, including the one that only asks
            // for the prime view.
            Analytics.onEvent(this.this$0.getActivity(), "homepage_click_blonde");
        } else {
            DebugLog.trace();
            // A due rationale means the user has already refused, so the fragment's own
            // requestPermission takes over; otherwise the system dialog is requested directly with
            // the same code.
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
