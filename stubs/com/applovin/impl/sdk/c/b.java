/*
 * Stand-in for the AppLovin SDK's setting keys (an ad service's internals that are not rebuilt
 * here): the keys com.applovin.impl.sdk.e.x reads, each with its default.
 */
package com.applovin.impl.sdk.c;

public class b<T> {
    public static final b<Boolean> do_ = new b<>("send_cuid", true);
    public static final b<Boolean> dq = new b<>("send_compass_token", true);
    public static final b<Boolean> ds = new b<>("send_applovin_token", true);
    public static final b<Boolean> ev = new b<>("encode_request", false);
    public static final b<Integer> aO = new b<>("request_timeout_ms", 30000);
    public static final b<Integer> aP = new b<>("request_retries", 3);

    public final String name;
    public final T defaultValue;

    public b(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
