/*
 * Stand-in for the AppLovin SDK's setting keys (an ad service's internals that are not rebuilt
 * here): the keys com.applovin.impl.sdk.e.x reads, each with its default.
 */
package com.applovin.impl.sdk.c;

public class b_2<T> {
    public static final b_2<Boolean> do_ = new b_2<>("send_cuid", true);
    public static final b_2<Boolean> dq = new b_2<>("send_compass_token", true);
    public static final b_2<Boolean> ds = new b_2<>("send_applovin_token", true);
    public static final b_2<Boolean> ev = new b_2<>("encode_request", false);
    public static final b_2<Integer> aO = new b_2<>("request_timeout_ms", 30000);
    public static final b_2<Integer> aP = new b_2<>("request_retries", 3);

    public final String name;
    public final T defaultValue;

    public b_2(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
