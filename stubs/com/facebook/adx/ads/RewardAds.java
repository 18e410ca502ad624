/*
 * Stand-in for the ad library's rewarded ad (com.facebook.adx, an ad service that is not rebuilt
 * here). No ad network is reachable: the load answers "no fill".
 */
package com.facebook.adx.ads;

import android.app.Activity;
import android.content.Context;

import com.facebook.adx.commons.AppConfig;
import com.facebook.adx.commons.LogUtils;

public class RewardAds {
    public RewardAds(Activity activity, String unitId) {
        LogUtils.log("rewarded " + unitId + ": " + Interstitial.NO_FILL);
    }

    /** True when the time stored under key (ms) is at least {@code hours} old. */
    public static boolean isTimeout(Context context, String key, int hours) {
        long last = AppConfig.getInstance(context).getLong(key, 0);
        return System.currentTimeMillis() - last >= hours * 3600000L;
    }
}
