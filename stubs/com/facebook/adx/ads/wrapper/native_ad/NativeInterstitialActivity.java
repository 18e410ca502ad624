/*
 * Stand-in for one of the ad library's ad screens (com.facebook.adx, an ad service that is not
 * rebuilt here); nothing starts it, the app only tests for it.
 */
package com.facebook.adx.ads.wrapper.native_ad;

import android.app.Activity;

public class NativeInterstitialActivity extends Activity {
}
