/*
 * Checks the ad lifecycle hooks by seeding shared preferences with placement configs and an
 * installer package, then reading Robolectric's captured log for the ad requests each screen made.
 * No ad network answers under test, so every request is expected to end in "no fill" or "no
 * survey". A separate test sets the static lastTimeAds directly to check the spacing that
 * checkTimeShow keeps between ads.
 */
package com.facebook.adx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.facebook.adx.commons.AppConfig;

import io.s21camera.galaxyx.SplashActivity;
import io.s21camera.galaxyx.billing.PrimeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BaseAppLifecycleTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Gives the app a recorded installer package name instead of none.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        // Seeds the open-ad placement, the prime screen's automatic config (action load, show
        // placement prime_close), and its reward and survey placements. The inner config is JSON
        // stored as a string, hence the double escaping. commit() writes at once, so the values
        // exist before any activity is built.
        app.getSharedPreferences(AppConfig.PREFS, Context.MODE_PRIVATE).edit()
                .putString("ad_ad_open", "{\"config\":\"{}\",\"networks\":[{\"network\":\"admob\",\"id\":\"open-1\"}]}")
                .putString("ad_auto_primeactivity", "{\"config\":\"{\\\"ad_action\\\":\\\"load\\\",\\\"ad_show\\\":\\\"prime_close\\\"}\"}")
                .putString("ad_auto_reward_primeactivity", "{\"networks\":[{\"network\":\"applovin\",\"id\":\"reward-1\"}]}")
                .putString("ad_auto_pollfish_primeactivity", "{\"networks\":[{\"network\":\"pollfish\",\"id\":\"survey-1\"}]}")
                .commit();
        // Empties the log so the assertions see only this test's messages, not those from setup or
        // earlier tests.
        ShadowLog.clear();
    }

    /**
     * Joins every captured message, one per line; the same text is passed as the assertion message
     * so a failure shows the whole log.
     */
    private static String log() {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void configuredScreenAsksForEachAdAndGetsNoFill() {
        // Runs the full lifecycle through destroy, so both the load messages and the destroy
        // message for prime_close get logged.
        Robolectric.buildActivity(PrimeActivity.class).setup().pause().saveInstanceState(new android.os.Bundle()).stop().destroy();

        String log = log();
        assertTrue(log, log.contains("app open open-1: no fill"));
        assertTrue(log, log.contains("###LOAD AD FOR PLACEMENT: prime_close"));
        assertTrue(log, log.contains("interstitial prime_close: no fill"));
        assertTrue(log, log.contains("rewarded reward-1: no fill"));
        assertTrue(log, log.contains("init survey-1: no survey"));
        assertTrue(log, log.contains("####Destroy AD: prime_close"));
        assertFalse(BaseAppLifecycle.isShowing);
    }

    @Test
    public void checkTimeShowRefusesASecondAdWithinEightSeconds() {
        // 3000 ms ago is inside the window and is refused; 9000 ms ago is outside and is allowed.
        // The immediate second call is refused, so an allowed call must record the current time as
        // the new last show.
        BaseAppLifecycle.lastTimeAds = System.currentTimeMillis() - 3000;
        assertFalse(BaseAppLifecycle.checkTimeShow());
        BaseAppLifecycle.lastTimeAds = System.currentTimeMillis() - 9000;
        assertTrue(BaseAppLifecycle.checkTimeShow());
        assertFalse(BaseAppLifecycle.checkTimeShow());
    }

    @Test
    public void splashScreenIsLeftAlone() {
        // The preferences configure ad_open, yet the splash screen is expected to make no app-open
        // or ad_open interstitial request.
        Robolectric.buildActivity(SplashActivity.class).setup();

        assertFalse(log(), log().contains("app open"));
        assertFalse(log(), log().contains("interstitial ad_open"));
    }
}
