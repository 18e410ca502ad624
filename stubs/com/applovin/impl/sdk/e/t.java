/*
 * Stand-in for the AppLovin SDK's network request task (an ad service's internals that are not
 * rebuilt here). AppLovin's servers are not reachable: running the task reports failure -1.
 */
package com.applovin.impl.sdk.e;

import com.applovin.impl.sdk.c.b_2;
import com.applovin.impl.sdk.k;

public abstract class t<T> extends a_2 {
    public static final int NO_CONNECTION = -1;
    protected final com.applovin.impl.sdk.network.b_2 request;
    protected b_2<?> timeoutSetting;
    protected b_2<?> retrySetting;

    public t(com.applovin.impl.sdk.network.b_2 request, k sdk) {
        super("RequestTask", sdk);
        this.request = request;
    }

    public abstract void a(T response, int statusCode);

    public abstract void a(int errorCode);

    public void a(b_2<?> setting) {
        timeoutSetting = setting;
    }

    public void b(b_2<?> setting) {
        retrySetting = setting;
    }

    @Override
    public void run() {
        a(NO_CONNECTION);
    }
}
