/*
 * Stand-in for the AppLovin SDK's connection helpers (an ad service's internals that are not
 * rebuilt here). There is no AppLovin server: endpoints stay relative paths.
 */
package com.applovin.impl.sdk.utils;

import com.applovin.impl.sdk.k;

import java.util.HashMap;
import java.util.Map;

public class h {
    public static void a(int errorCode, k sdk) {
    }

    public static String a(String endpoint, k sdk) {
        return endpoint;
    }

    public static String b(String endpoint, k sdk) {
        return endpoint;
    }

    public static Map<String, String> e(k sdk) {
        return new HashMap<>();
    }
}
