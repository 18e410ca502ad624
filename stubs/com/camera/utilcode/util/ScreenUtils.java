/*
 * Replacement for the screen helper of the utility library that the app repackaged under
 * com.camera.utilcode (not served by any registry).
 */
package com.camera.utilcode.util;

import android.content.res.Resources;

public final class ScreenUtils {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
