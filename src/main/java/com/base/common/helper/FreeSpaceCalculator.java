package com.base.common.helper;

import android.os.StatFs;

import java.io.File;
import java.lang.reflect.Field;

public final class FreeSpaceCalculator {

    public static long getAvailableBytes(File sdcard) {
        StatFs statFs = new StatFs(sdcard.getPath());
        long statSize = 0;
        try {
            // Reads available blocks and block size from StatFs's hidden stat struct.
            Field mStatField = StatFs.class.getDeclaredField("mStat");
            mStatField.setAccessible(true);
            Object mStatValue = mStatField.get(statFs);
            Field f_bavailField = mStatValue.getClass().getDeclaredField("f_bavail");
            Field f_bsizeField = mStatValue.getClass().getDeclaredField("f_bsize");
            statSize = f_bavailField.getLong(mStatValue) * f_bsizeField.getLong(mStatValue);
            DebugLog.log();
        } catch (Exception e) {
            DebugLog.log();
        }
        return statSize;
    }
}
