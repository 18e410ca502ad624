/*
 * Stand-in for AppLovin's ad screen (an ad service that is not rebuilt here); nothing starts it,
 * the app only tests for it.
 */
package com.applovin.adview;

import android.app.Activity;

public class AppLovinFullscreenActivity extends Activity {
}
