/*
 * Walks the settings screen's buttons in one test. Each click is checked by what it leaves behind
 * in Robolectric: a dialog, a started intent, or the activity finishing. getNextStartedActivity
 * takes the started intents in order, so each check must come right after its own click.
 */
package io.s21camera.galaxyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import io.s21camera.galaxyx.privacy.PrivacyDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void ratesSharesTheAppShowsPrivacyAndVersionAndGoesBack() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.rate).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rate_star_view));
        // The rating dialog is closed before the next click.
        ShadowDialog.getLatestDialog().dismiss();

        settings.findViewById(R.id.share).performClick();
        // Sharing starts a chooser, so the ACTION_SEND intent is the one wrapped in the chooser's
        // EXTRA_INTENT.
        Intent send = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(settings.getString(R.string.share_message), send.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.privacy_policy).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(PrivacyDetailActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy screen is built from the same intent the click started, so it gets whatever
        // extras the click put there. Its web view must have loaded the bundled privacy page.
        WebView page = Robolectric.buildActivity(PrivacyDetailActivity.class, privacy).setup().get().findViewById(R.id.webview);
        assertEquals("file:///android_asset/privacy.html", shadowOf(page).getLastLoadedUrl());

        assertEquals("Version: v6.2 (57)", ((TextView) settings.findViewById(R.id.version_code)).getText().toString());
        settings.findViewById(R.id.version).performClick();
        // Clicking the version opens the app's store page, found by its package name.
        assertEquals("market://details?id=io.s21camera.galaxyx", shadowOf(settings).getNextStartedActivity().getDataString());

        settings.findViewById(R.id.back_up).performClick();
        // The back button finishes the settings activity.
        assertTrue(settings.isFinishing());
    }
}
