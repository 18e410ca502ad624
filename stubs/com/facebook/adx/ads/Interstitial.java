/*
 * Stand-in for the ad library's full-screen ad (com.facebook.adx, an ad service that is not
 * rebuilt here). No ad network is reachable: a load answers "no fill" and nothing is shown.
 */
package com.facebook.adx.ads;

import android.content.Context;

import com.facebook.adx.commons.LogUtils;

public class Interstitial {
    public static final String NO_FILL = "no fill";
    private final String placement;
    private BaseAdListener listener;

    public Interstitial(Context context, String placement) {
        this.placement = placement;
    }

    public void setBaseAdListener(BaseAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        LogUtils.log("interstitial " + placement + ": " + NO_FILL);
        if (listener != null) {
            listener.onAdError(NO_FILL);
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void loadAndShow() {
        loadAd();
    }
}
