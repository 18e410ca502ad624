/*
 * Stand-in for the AppLovin SDK's network request task (an ad service's internals that are not
 * rebuilt here). AppLovin's servers are not reachable: running the task reports failure -1.
 */
package com.applovin.impl.sdk.e;

import com.applovin.impl.sdk.c.b;
import com.applovin.impl.sdk.k;

public abstract class t<T> extends a {
    public static final int NO_CONNECTION = -1;
    protected final com.applovin.impl.sdk.network.b request;
    protected b<?> timeoutSetting;
    protected b<?> retrySetting;

    public t(com.applovin.impl.sdk.network.b request, k sdk) {
        super("RequestTask", sdk);
        this.request = request;
    }

    public abstract void a(T response, int statusCode);

    public abstract void a(int errorCode);

    public void a(b<?> setting) {
        timeoutSetting = setting;
    }

    public void b(b<?> setting) {
        retrySetting = setting;
    }

    @Override
    public void run() {
        a(NO_CONNECTION);
    }
}
