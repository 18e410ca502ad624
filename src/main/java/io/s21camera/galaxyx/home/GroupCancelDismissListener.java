/*
 * Cancels the OkGo requests tagged with downloadId on any dismissal of the group download dialog,
 * whether by the cancel button or any other route.
 */
package io.s21camera.galaxyx.home;

import android.content.DialogInterface;

import com.lzy.okgo.OkGo;

final class GroupCancelDismissListener implements DialogInterface.OnDismissListener {
    GroupCancelDismissListener(HomeFragment homeFragment, int downloadId) {
        this.homeFragment = homeFragment;
        this.downloadId = downloadId;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        OkGo.getInstance().cancelTag(downloadId);
    }

    final HomeFragment homeFragment;

    final int downloadId;
}
