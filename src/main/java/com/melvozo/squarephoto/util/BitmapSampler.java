/*
 * Picks a power-of-two decode step from picture bounds that are already known. options must
 * already carry outWidth and outHeight, as a decode with inJustDecodeBounds fills them.
 */
package com.melvozo.squarephoto.util;

import android.graphics.BitmapFactory;

public final class BitmapSampler {
    /**
     * The largest power of two that keeps the decoded picture at least reqWidth x reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Targets of zero or below ask for no reduction, so the step stays 1.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        // e.g. 4000 x 3000 for 1000 x 1000: halving once gives 2000 x 1500, still big enough.
        // Halving twice gives 1000 x 750, too short, so the result is 2.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
