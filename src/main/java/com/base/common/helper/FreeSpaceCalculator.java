/*
 * Reports how many bytes are available on the file system that holds the given path, or 0 if the
 * query throws.
 */
package com.base.common.helper;

import android.os.Build;
import android.os.StatFs;

import java.io.File;

public final class FreeSpaceCalculator {

    public static long getAvailableBytes(File sdcard) {
        // StatFs is built outside the try, so an invalid path throws to the caller instead of
        // giving 0.
        StatFs statFs = new StatFs(sdcard.getPath());
        long statSize = 0;
        // In the older API branch, the long cast makes the block product multiply in 64 bits, so
        // large volumes do not overflow int.
        try {
            // Available blocks times block size, through StatFs's public API.
            statSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs.getAvailableBytes()
                    : (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
            DebugLog.log();
        } catch (Exception e) {
            DebugLog.log();
        }
        return statSize;
    }
}
