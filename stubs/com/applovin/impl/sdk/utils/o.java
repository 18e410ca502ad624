/*
 * Stand-in for the AppLovin SDK's string helper (an ad service's internals that are not rebuilt
 * here).
 */
package com.applovin.impl.sdk.utils;

public class o {
    public static boolean b(String value) {
        return value != null && !value.isEmpty();
    }
}
