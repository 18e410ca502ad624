/*
 * Cancel button of the effect download dialog: it closes the dialog and cancels every OkGo request
 * whose tag equals downloadId, boxed as an Integer.
 */
package io.s21camera.galaxyx.home;

import android.view.View;

import com.lzy.okgo.OkGo;

final class EffectCancelClickListener implements View.OnClickListener {
    EffectCancelClickListener(HomeFragment homeFragment, int downloadId) {
        this.homeFragment = homeFragment;
        this.downloadId = downloadId;
    }

    @Override
    public final void onClick(View view) {
        homeFragment.downloadDialog.dismiss();
        OkGo.getInstance().cancelTag(downloadId);
    }

    final HomeFragment homeFragment;

    final int downloadId;
}
