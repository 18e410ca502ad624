/*
 * Stand-in for the AppLovin SDK's network layer (an ad service's internals that are not rebuilt
 * here): only the request callback that com.applovin.impl.sdk.e.x names.
 */
package com.applovin.impl.sdk.network;

public class a {
    public interface c<T> {
        void a(T response, int statusCode);

        void a(int errorCode);
    }
}
