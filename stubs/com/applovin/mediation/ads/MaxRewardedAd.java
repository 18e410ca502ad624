/*
 * Stand-in for AppLovin MAX's rewarded ad (an ad service that is not rebuilt here); the app only
 * names the type.
 */
package com.applovin.mediation.ads;

public class MaxRewardedAd {
}
