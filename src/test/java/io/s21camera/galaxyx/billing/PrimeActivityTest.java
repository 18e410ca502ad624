/*
 * Robolectric tests for the subscription screen. Each test builds its own PrimeActivity through
 * the full lifecycle, clicks one control and checks the visible result, the default shared
 * preferences or the files directory. The purchase test calls BillingClient.reportPurchase to
 * report a completed yearly purchase. Only after that report may the prime flag turn true and the
 * yearly marker file appear.
 */
package io.s21camera.galaxyx.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;

import io.s21camera.galaxyx.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PrimeActivityTest {

    @Test
    public void planChoiceMovesTheCheckAndTheYearlyHint() {
        PrimeActivity prime = Robolectric.buildActivity(PrimeActivity.class).setup().get();
        // The hint view is fetched once and checked after both choices, so the test proves that
        // the same view switches between GONE and VISIBLE.
        View hint = prime.findViewById(R.id.prime_text2);

        prime.findViewById(R.id.prime_monthly).performClick();
        assertEquals(View.GONE, hint.getVisibility());
        // getCreatedFromResId reports which drawable resource the image was created from, so this
        // pins the check icon to the row of the chosen plan.
        assertEquals(R.drawable.ic_check, shadowOf(((android.widget.ImageView) prime.findViewById(R.id.check_monthly)).getDrawable()).getCreatedFromResId());

        prime.findViewById(R.id.prime_year).performClick();
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(R.drawable.ic_check, shadowOf(((android.widget.ImageView) prime.findViewById(R.id.check_year)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void subscribeIsAnsweredUnpaidAndOnlyAReportedPurchaseMakesThePrimeUser() {
        PrimeActivity prime = Robolectric.buildActivity(PrimeActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(prime);

        prime.findViewById(R.id.prime).performClick();
        // The default false in getBoolean means a missing key also passes, so a subscribe click
        // alone must not write true.
        assertFalse(prefs.getBoolean("is_prime_month", false));

        // A reported yearly product must set the flag and write sub_year.txt in the files
        // directory, while sub_month.txt stays absent.
        BillingClient.reportPurchase("io.s21camera.galaxyx.yearly");
        assertTrue(prefs.getBoolean("is_prime_month", false));
        assertTrue(new File(prime.getFilesDir(), "sub_year.txt").isFile());
        assertFalse(new File(prime.getFilesDir(), "sub_month.txt").exists());
    }

    @Test
    public void detailsOpensTheSubscriptionPage() {
        PrimeActivity prime = Robolectric.buildActivity(PrimeActivity.class).setup().get();

        prime.findViewById(R.id.detail_text).performClick();
        // getNextStartedActivity pops the intent that the click started. The same intent then
        // builds the detail page, whose WebView must have loaded the bundled HTML asset.
        Intent detail = shadowOf(prime).getNextStartedActivity();
        assertEquals(PrimeDetailActivity.class.getName(), detail.getComponent().getClassName());

        PrimeDetailActivity page = Robolectric.buildActivity(PrimeDetailActivity.class, detail).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        assertEquals("file:///android_asset/prime_detail.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void closeFinishesAndClearsTheSplashMark() {
        ActivityController<PrimeActivity> controller = Robolectric.buildActivity(PrimeActivity.class).setup();
        PrimeActivity prime = controller.get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(prime);
        // commit() writes synchronously, so the mark is stored before the click. It is read back
        // with a default of true, so close must store false: a removed key would still read true.
        prefs.edit().putBoolean("splash_to_prime", true).commit();

        prime.findViewById(R.id.close).performClick();

        assertTrue(prime.isFinishing());
        assertFalse(prefs.getBoolean("splash_to_prime", true));
    }
}
