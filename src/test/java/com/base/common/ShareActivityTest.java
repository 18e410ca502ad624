/*
 * Runs ShareActivity end to end under Robolectric on a real JPEG in the cache directory. The first
 * save shows the star dialog, a target app receives the photo through a chooser, a missing app
 * gets a toast, the preview opens PicViewActivity, and going home broadcasts receiver_finish and
 * finishes the screen. waitFor runs the main looper while polling, because hasInstagram and the
 * preview are filled in only after the activity is set up.
 */
package com.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import com.base.common.imageanim.PicViewActivity;
import com.image.singleselector.TestMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * NATIVE graphics mode makes the JPEG encode and decode real, so the viewer's bitmap width can be
 * checked against 64.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    @Test
    public void afterASaveItSharesViewsFullScreenAndGoesHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getCacheDir(), "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ResolveInfo instagram = new ResolveInfo();
        instagram.activityInfo = new ActivityInfo();
        instagram.activityInfo.packageName = "com.instagram.android";
        instagram.activityInfo.name = "com.instagram.android.Share";
        TestMedia.setUp();
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), instagram);

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(context, ShareActivity.class).putExtra("extra_output", photo.getPath())).setup().get();
        // The first save shows the star dialog and restarts the save count.
        assertNotNull(ShadowDialog.getLatestDialog());
        // key_first_save is expected to be false once the first save has been handled.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_first_save", true));
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(() -> share.hasInstagram);
        ImageView preview = share.findViewById(R.id.profile_image);
        waitFor(() -> preview.getDrawable() != null);
        assertNotNull(preview.getDrawable());

        // An app that takes images gets the photo; one that isn't there gets a toast.
        share.findViewById(R.id.instagram).performClick();
        // The started activity is a chooser; the actual send intent sits in its EXTRA_INTENT.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals("image/*", send.getType());
        assertEquals("content://media/external/images/media/1", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // Sleeping 510 ms keeps each click more than 500 ms after the previous one.
        Thread.sleep(510);
        share.findViewById(R.id.twitter).performClick();
        // twitter has no registered resolve info, so this click must end in the toast.
        assertEquals("You have not installed this app", ShadowToast.getTextOfLatestToast());
        Thread.sleep(510);
        share.findViewById(R.id.more_share).performClick();
        send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // No package means a generic share that any app may handle.
        assertEquals(null, send.getPackage());

        // The full-screen view gets the photo and where it was.
        Thread.sleep(510);
        share.findViewById(R.id.profile_image).performClick();
        Intent view = shadowOf(share).getNextStartedActivity();
        assertEquals(PicViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(photo.getPath(), view.getStringExtra("image_file"));
        assertNotNull(view.getParcelableExtra("rect"));
        PicViewActivity viewer = Robolectric.buildActivity(PicViewActivity.class, view).setup().get();
        ImageView picture = viewer.findViewById(R.id.pic_view);
        assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        picture.performClick();
        // A second of looper time lets the viewer close after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(viewer.isFinishing());

        // Home: the editors are told to close, and so is this screen.
        final boolean[] finishSent = {false};
        // The receiver is registered before the click, so the local broadcast is caught when the
        // looper idles.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                finishSent[0] = true;
            }
        }, new IntentFilter("receiver_finish"));
        Thread.sleep(510);
        share.findViewById(R.id.back_to_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(finishSent[0]);
        assertTrue(share.isFinishing());
    }

    /**
     * Polls up to 3000 times, sleeping 10 ms and advancing the main looper 10 ms each round. It
     * returns without failing when the rounds run out, leaving the assertions that follow to
     * decide.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
