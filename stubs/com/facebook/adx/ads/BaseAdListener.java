/*
 * Stand-in for the ad library's listener (com.facebook.adx, an ad service that is not rebuilt
 * here).
 */
package com.facebook.adx.ads;

public abstract class BaseAdListener {
    public abstract void onAdLoaded();

    public abstract void onAdError(String message);

    public abstract void onAdOpened();

    public abstract void onAdClosed();
}
