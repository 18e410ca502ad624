/*
 * Handles the face swap button: without storage permission it requests WRITE_EXTERNAL_STORAGE,
 * otherwise it starts FaceSwapModelActivity from the fragment with the activity_in transition and
 * logs an event.
 */
package io.s21camera.galaxyx.home;

import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.camera.Analytics;
import com.sylaren.faceswap.FaceSwapModelActivity;

import io.s21camera.galaxyx.R;

final class FaceSwapClickListener implements View.OnClickListener {
    FaceSwapClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onClick(View v) {
        if (!homeFragment.hasStoragePermission()) {
            com.base.common.helper.DebugLog.log();
            // After an earlier denial the request goes through the fragment's requestPermission,
            // otherwise straight to the system dialog; both use request code 4, like the other
            // home buttons.
            if (ActivityCompat.shouldShowRequestPermissionRationale(homeFragment.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                com.base.common.helper.DebugLog.log();
                homeFragment.requestPermission(4);
            }else{
                com.base.common.helper.DebugLog.log();
                ActivityCompat.requestPermissions(homeFragment.getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 4);
            }
        } else {
            // There is no lastClickTime check here, so each tap that reaches this branch starts
            // the activity.
            Intent intent = new Intent(homeFragment.getActivity(), FaceSwapModelActivity.class);
            homeFragment.startActivity(intent);
            homeFragment.getActivity().overridePendingTransition(R.anim.activity_in, 0);
            Analytics.onEvent(homeFragment.getActivity(), "main_click_faceswap");
        }
    }

    final HomeFragment homeFragment;
}
