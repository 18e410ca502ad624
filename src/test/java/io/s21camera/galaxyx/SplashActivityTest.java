/*
 * Checks where the splash screen sends the user, and also checks the TakePhoto shortcut. The
 * is_prime_month preference decides it. Without it, the offer layout is shown and the splash keeps
 * running, so it can only be left through close or try. With it, the splash starts MainActivity
 * and finishes at once. That choice is made while the activity is set up, so any preference must
 * be written before buildActivity.
 */
package io.s21camera.galaxyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import com.camera.utilcode.util.ScreenUtils;

import io.s21camera.galaxyx.billing.PrimeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void freshInstallShowsTheOfferWithTheLogoSizedToTheScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(View.VISIBLE, splash.findViewById(R.id.prime_layout).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.no_prime_layout).getVisibility());
        View logo = splash.findViewById(R.id.logo_bg);
        // The logo spans the full screen width. Its height is that width times the fixed factor
        // used in the layout code, rounded to the nearest pixel.
        assertEquals(ScreenUtils.getScreenWidth(), logo.getLayoutParams().width);
        assertEquals(Math.round(ScreenUtils.getScreenWidth() * 1.0111111F), logo.getLayoutParams().height);
        assertFalse(splash.isFinishing());
    }

    @Test
    public void primeUserGoesStraightToTheCamera() {
        // The preference is committed before the splash is built, because the splash reads it
        // during setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("is_prime_month", true).commit();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void closeOpensTheCameraAndBackIsSwallowed() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // onKeyDown returns true, so the back key is consumed and the splash stays open.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());

        splash.findViewById(R.id.close).performClick();
        // Close starts MainActivity and finishes the splash, so the camera opens in its place.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tryOpensThePurchaseScreenAndRecordsWhereItCameFrom() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        splash.findViewById(R.id.try_prime).performClick();

        assertEquals(PrimeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // splash_to_prime records that the purchase screen was reached from the splash. The splash
        // itself stays open underneath.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("splash_to_prime", false));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void takePhotoShortcutStartsTheCameraWithTheTakePhotoExtra() {
        TakePhoto shortcut = Robolectric.buildActivity(TakePhoto.class).setup().get();

        Intent next = shadowOf(shortcut).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The shortcut only forwards: it starts MainActivity with the take-photo extra under the
        // key as written, then finishes right away.
        assertTrue(next.getBooleanExtra("net.sourceforge.opencamera.TAKE_PHOTO", false));
        assertTrue(shortcut.isFinishing());
    }
}
