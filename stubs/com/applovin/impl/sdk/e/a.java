/*
 * Stand-in for the AppLovin SDK's task base (an ad service's internals that are not rebuilt
 * here).
 */
package com.applovin.impl.sdk.e;

import com.applovin.impl.sdk.k;

public abstract class a implements Runnable {
    protected final String name;
    protected final k b;

    protected a(String name, k sdk) {
        this.name = name;
        this.b = sdk;
    }
}
