/*
 * Matches a package name exactly against two fixed application IDs. A null name throws
 * NullPointerException.
 */
package com.base.common.helper;

public final class PackageChecker {
    public static boolean isMainPackage(String pkgName) {
        if (pkgName.equals("io.s21camera.galaxyx")) {
            return true;
        }
        return false;
    }

    public static boolean isHuaweiPackage(String pkgName) {
        if (pkgName.equals("io.s21camera.galaxyx.huawei")) {
            return true;
        }
        return false;
    }
}
