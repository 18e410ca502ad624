/*
 * Closes an activity with the app's close animation; the transition must be set right after finish
 * to take effect.
 */
package com.base.common.helper;

import android.app.Activity;

import com.base.common.R;

public final class ExitHelper {
    /** Leaves an editor whose work is saved. */
    public static void handleExit(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.activity_trans_anim_close_enter, R.anim.activity_trans_anim_close_exit);
    }
}
