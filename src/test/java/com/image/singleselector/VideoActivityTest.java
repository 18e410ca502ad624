/*
 * Drives VideoActivity through a full playback session using Robolectric shadows in place of the
 * media framework. The test registers a fake video, its metadata and a frame, and captures the
 * ShadowMediaPlayer the activity creates. It then fires the surface callbacks by hand and checks
 * play, pause, seeking, the speed buttons, frame capture with its save or delete dialog, and the
 * info screen built from the activity's outgoing intent. Each step depends on the player state
 * left by the one before, so the order of steps matters.
 */
package com.image.singleselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;
import android.widget.TextView;

import io.s21camera.galaxyx.R;

import java.time.Duration;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * Captured when the test instance is built, so the zone can be put back after the test changes
     * it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // The default zone is process-wide, and without this restore later tests would format
        // times in the zone set here.
        TimeZone.setDefault(zone);
    }

    @Test
    public void playerPlaysPausesSeeksChangesSpeedAndShowsInfo() throws Exception {
        // Positions and durations read the same in a zone half an hour off the hour.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        TestMedia.setUp();
        // Media rows are only added once TestMedia.setUp has run.
        String path = TestMedia.add("Camera", "VID_1.mp4", new byte[]{1, 2, 3, 4}, 0, 10000);
        // The frame time is in microseconds, as MediaMetadataRetriever uses, so 1 means 1 µs into
        // the clip.
        ShadowMediaMetadataRetriever.addFrame(path, 1L, Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "90");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        // Every data source reports a 10000 ms duration with no preparation delay, so the player
        // becomes prepared without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer[] media = new ShadowMediaPlayer[1];
        // A one-element array lets the lambda store the shadow of the player the activity builds.
        // Every later assertion on player state reads media[0].
        ShadowMediaPlayer.setCreateListener((player, shadow) -> media[0] = shadow);

        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("saved_media_file", path)).setup().get();
        SurfaceView surface = activity.findViewById(R.id.surface_view);
        // Robolectric never creates a real surface, so the test calls surfaceCreated on each
        // registered callback to start playback.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, media[0].getState());
        // The 10000 ms duration is shown as minutes and seconds, giving 00:10.
        assertEquals("00:10", ((TextView) activity.findViewById(R.id.video_duration_text)).getText().toString());

        // Clicking the button while the player is STARTED pauses it and swaps the icon to
        // video_pause.
        activity.findViewById(R.id.btn_play).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, media[0].getState());
        assertEquals(R.drawable.video_pause, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.btn_play)).getDrawable()).getCreatedFromResId());

        SeekBar seekBar = activity.findViewById(R.id.video_sb);
        // The listener is called directly with fromUser true and 5000 ms, as a drag to the middle
        // of the clip would do.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 5000, true);
        shadowOf(Looper.getMainLooper()).idle();
        // The range 5000 to 5999 allows for the shadow player clock moving on after the seek.
        assertTrue(media[0].getCurrentPositionRaw() >= 5000 && media[0].getCurrentPositionRaw() < 6000);
        assertEquals(ShadowMediaPlayer.State.STARTED, media[0].getState());

        activity.findViewById(R.id.speed_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xfff7b935, ((TextView) activity.findViewById(R.id.speed_2)).getCurrentTextColor());
        assertEquals(0xffffffff, ((TextView) activity.findViewById(R.id.speed_1)).getCurrentTextColor());
        // After switching to 2x, the assertion expects the position to be back under one second.
        assertTrue(media[0].getCurrentPositionRaw() < 1000);

        // A grabbed frame is kept only when the dialog's save is tapped.
        activity.findViewById(R.id.btn_play).performClick();
        // The position is in milliseconds and the frame key in microseconds, so multiplying by
        // 1000 registers a frame exactly where the player stopped.
        ShadowMediaMetadataRetriever.addFrame(path, activity.player.getCurrentPosition() * 1000, Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888));
        activity.findViewById(R.id.btn_shoot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.shoot_delete).performClick();
        // Idling for a second lets any delayed work from the delete run before the rows are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, TestMedia.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        activity.findViewById(R.id.btn_shoot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.shoot_save).performClick();
        assertEquals(1, TestMedia.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));

        activity.findViewById(R.id.btn_info).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        // The info screen is built from the exact intent the activity sent, so the extras it reads
        // are the ones the activity passed.
        VideoInfoActivity infoScreen = Robolectric.buildActivity(VideoInfoActivity.class, info).setup().get();
        // The title is the file name without its .mp4 extension.
        assertEquals("Title: VID_1", ((TextView) infoScreen.findViewById(R.id.title)).getText().toString());
        assertEquals("Width: 160", ((TextView) infoScreen.findViewById(R.id.width)).getText().toString());
        assertEquals("Duration: 00:10", ((TextView) infoScreen.findViewById(R.id.duration)).getText().toString());
        assertTrue(((TextView) infoScreen.findViewById(R.id.path)).getText().toString().endsWith("VID_1.mp4"));
    }
}
