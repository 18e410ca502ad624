/*
 * Opens the filter shop once storage permission is granted, records in preferences that the "more"
 * entry was used and logs an event. Taps within 500 ms of the last accepted home click are
 * ignored.
 */
package io.s21camera.galaxyx.home;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.camera.Analytics;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterEffectShopActivity;

import io.s21camera.galaxyx.R;

final class FilterMoreClickListener implements View.OnClickListener {
    FilterMoreClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onClick(View v) {
        if (!homeFragment.hasStoragePermission()) {
            com.base.common.helper.DebugLog.log();
            if (ActivityCompat.shouldShowRequestPermissionRationale(homeFragment.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                com.base.common.helper.DebugLog.log();
                homeFragment.requestPermission(4);
            }else{
                com.base.common.helper.DebugLog.log();
                ActivityCompat.requestPermissions(homeFragment.getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 4);
            }
        } else if (System.currentTimeMillis() - homeFragment.lastClickTime >= 500L) {
            homeFragment.getActivity().startActivity(new Intent(homeFragment.getActivity(), FilterEffectShopActivity.class));
            homeFragment.getActivity().overridePendingTransition(R.anim.activity_in, 0);
            homeFragment.prefsEditor.putBoolean("main_filter_more", true).apply();
            Analytics.onEvent(homeFragment.getActivity(), "homepage_click_more");
            // This flag is written to the default shared preferences directly, not through
            // prefsEditor.
            PreferenceManager.getDefaultSharedPreferences(homeFragment.getContext()).edit().putBoolean("is_show_filter_item", true).apply();
            // Updated only after a launch, so ignored taps never extend the window.
            homeFragment.lastClickTime = System.currentTimeMillis();
        }
    }

    final HomeFragment homeFragment;
}
