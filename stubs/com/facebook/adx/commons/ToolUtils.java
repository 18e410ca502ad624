/*
 * Stand-in for the ad library's tools (com.facebook.adx, an ad service that is not rebuilt here).
 */
package com.facebook.adx.commons;

import android.content.Context;

public class ToolUtils {
    public static boolean classExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** True when the app was installed from Google Play. */
    public static boolean checkInstallSource(Context context) {
        try {
            return "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
