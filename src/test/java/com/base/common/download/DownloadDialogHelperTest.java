/*
 * Runs the pack download dialog against the local content server. One test lets a filter pack
 * finish and checks the callback order, the progress bar, that the dialog closes, the unpacked
 * files and the local success broadcast. The other closes the dialog partway through and expects
 * the pack folder to be removed with no success reported. Both need LocalServer.start to run
 * before the dialog is shown, so the address setting already names the server. Both need
 * LocalServer.waitFor to pump the main looper while the response comes in on other threads.
 */
package com.base.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.base.common.R;
import com.daimajia.numberprogressbar.NumberProgressBar;

import contentserver.ContentServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadDialogHelperTest {
    /**
     * The host is not what the tests depend on; the path names portrait_m.zip under the server's
     * folder, and the download is expected to reach the server that LocalServer.start wrote into
     * the address setting.
     */
    private static final String URL = "http://203.0.113.2/camera_filter/s20_camera/Lut/portrait_m.zip";

    /**
     * Records each callback as a string in call order, so a test can compare the whole sequence at
     * once; it is public so EditImageActivityTest can pass one in and ignore it.
     */
    public static final class Outcome implements DownloadDialogHelper.DownloadCallback {
        final List<String> events = new ArrayList<>();

        public void onStart() {
            events.add("start");
        }

        public void onSuccess(String urlGroupName, String flag) {
            // Records the flag so the test can prove the flag given to showDownloadDialog comes
            // back unchanged.
            events.add("success " + flag);
        }

        public void onFailure() {
            events.add("failure");
        }
    }

    @Test
    public void filterPackDownloadsWithCountingDialogAndUnpacksIntoTheFilterFolder() throws Exception {
        LocalServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> broadcasts = new ArrayList<>();
        // Registered before the download starts, so the success broadcast cannot fire before
        // anyone listens; it keeps the flag extra of each one.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringExtra("flag"));
            }
        }, new IntentFilter("all_download_successful"));
        File dir = new File(activity.getFilesDir(), "filter/portrait_m");
        // The pack folder exists before the download; the cancel test later treats its
        // disappearance as the sign that closing took effect.
        dir.mkdirs();
        final Outcome outcome = new Outcome();

        DownloadDialogHelper.getInstance(activity).showDownloadDialog(URL, dir.getPath(), outcome, "Portrait - Mellow", "portrait_m", activity);
        // The latest dialog is the one just opened; the bar is looked up now because the dialog is
        // dismissed by the end.
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberProgressBar bar = dialog.findViewById(R.id.download_number_bar);
        // More than one event is needed because "start" always comes first; the second is success
        // or failure, and the next assertion tells which.
        LocalServer.waitFor(() -> outcome.events.size() > 1);

        assertEquals("[start, success portrait_m]", outcome.events.toString());
        assertEquals(100, bar.getProgress());
        assertFalse(dialog.isShowing());
        assertTrue(new File(dir, "portrait_m_1.png").length() > 0);
        assertTrue(new File(dir, "portrait_m_4_thumb.png").length() > 0);
        // After unpacking, only the extracted images should remain and the downloaded zip is gone.
        assertFalse(new File(dir, "portrait_m.zip").exists());
        assertEquals("[portrait_m]", broadcasts.toString());
    }

    @Test
    public void closeCancelsTheRunningDownloadAndLeavesNoPackFolder() throws Exception {
        ContentServer server = LocalServer.start();
        // A 20 ms delay per chunk slows the transfer enough to see partial progress and click
        // close before it ends; LocalServer.start sets it back to 0 for the next test, since the
        // server is shared.
        server.chunkDelayMillis = 20;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(activity.getFilesDir(), "filter/portrait_m");
        dir.mkdirs();
        final Outcome outcome = new Outcome();

        DownloadDialogHelper.getInstance(activity).showDownloadDialog(URL, dir.getPath(), outcome, "Portrait - Mellow", "portrait_m", activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        final NumberProgressBar bar = dialog.findViewById(R.id.download_number_bar);
        LocalServer.waitFor(() -> bar.getProgress() > 0);
        int reached = bar.getProgress();
        dialog.findViewById(R.id.close).performClick();
        // waitFor gives up quietly after its rounds run out, so the final assertFalse on the
        // folder is what fails if cancelling leaves it behind.
        LocalServer.waitFor(() -> !dir.exists());

        // Progress above 0 and below 100 proves the close came mid-download, not after it
        // finished.
        assertTrue(reached > 0 && reached < 100);
        assertFalse(dialog.isShowing());
        assertEquals("start", outcome.events.get(0));
        assertFalse(outcome.events.contains("success portrait_m"));
        assertFalse(dir.exists());
    }
}
