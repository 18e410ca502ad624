/*
 * Replacement for the size helper of the utility library that the app repackaged under
 * com.camera.utilcode (not served by any registry): dp to pixels.
 */
package com.camera.utilcode.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public final class DensityUtil {
    public static int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
