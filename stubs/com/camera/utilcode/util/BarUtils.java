/*
 * Replacement for the system-bar helper of the utility library that the app repackaged under
 * com.camera.utilcode (not served by any registry).
 */
package com.camera.utilcode.util;

import android.app.Activity;
import android.view.View;

public final class BarUtils {
    public static void hideNavigationBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
