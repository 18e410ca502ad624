/*
 * Shares the item currently shown directly to the Instagram app package through a chooser.
 * hasInstagram comes from the fragment's background share-app scan, so until that scan finds the
 * package, taps only show a toast. The stream uri depends on the Android version: a MediaStore
 * content uri from getMediaUri on N and later, and a file uri before that. The handler shares the
 * fragment's 500 ms gate.
 */
package io.s21camera.galaxyx.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.base.common.toast.ToastUtil;
import com.camera.Analytics;

import java.io.File;

public final class InstagramShareClickListener implements View.OnClickListener {

    final ProductionImageShowFragment fragment;

    public InstagramShareClickListener(ProductionImageShowFragment fragment_) {
        this.fragment = fragment_;
    }

    @Override
    public final void onClick(View v) {
        try {
            if (System.currentTimeMillis() - fragment.lastClickTime > 500) {
                // The share attempt is logged before the install check.
                Analytics.onEvent(fragment.getActivity(), "gallery_click_share_para", "instagram");
                if (fragment.hasInstagram) {
                    int curSelected = fragment.snapHelper.position;
                    if (curSelected >= 0 && curSelected < fragment.imagePaths.size()) {

                        fragment.selectedPath = fragment.imagePaths.get(curSelected);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        File file_ = new File(fragment.selectedPath);
                        // A missing file, or a directory, leaves the intent without a stream, yet
                        // the chooser below still opens.
                        if (file_.exists() && file_.isFile()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setType("image/*");
                                Uri uri = fragment.getMediaUri(file_);
                                intent.putExtra("android.intent.extra.STREAM", uri);
                            } else {
                                intent.setType("image/*");
                                Uri uri = Uri.fromFile(file_);
                                intent.putExtra("android.intent.extra.STREAM", uri);
                            }

                        }

                        intent.putExtra("android.intent.extra.SUBJECT", "Share");
                        intent.putExtra("android.intent.extra.TEXT", "");
                        // With a package set, only that app can receive the send.
                        intent.setPackage("com.instagram.android");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        fragment.startActivity(Intent.createChooser(intent, "Share"));
                        // Reports the static CountryCode, which the most recently created fragment
                        // filled from the SIM or the locale.
                        Analytics.onEvent(fragment.getActivity(), "main_share_country_para", ProductionImageShowFragment.CountryCode);
                    }
                } else {
                    ToastUtil.makeText(fragment.getActivity(), "You have not installed this app")
                            .show();
                }
                // Set after the toast as well, so repeated taps within 500 ms do not repeat it.
                fragment.lastClickTime = System.currentTimeMillis();
            }
        } catch (Exception e) {

        }
    }
}
