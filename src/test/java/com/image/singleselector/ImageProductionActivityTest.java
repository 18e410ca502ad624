/*
 * Tests the gallery screen: the default album with a header per day, the album list with
 * per-folder counts, select mode with share and a confirmed delete, and favourites kept across a
 * restart. setUp resets FavoriteStore's static state. It then seeds two Camera photos a day apart,
 * a 65-second Camera video a minute after the newer one, and a Trip photo on the first day. The
 * helpers find the album list among the view pager's children and force a layout so rows can be
 * read by adapter position.
 */
package com.image.singleselector;

import static com.image.singleselector.TestMedia.add;
import static com.image.singleselector.TestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.image.singleselector.adapter.AlbumListAdapter;
import com.image.singleselector.entry.Image;
import com.image.singleselector.util.FavoriteStore;

import io.s21camera.galaxyx.R;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ImageProductionActivityTest {
    private String photo1;
    private String photo2;
    private String video;
    private String trip;

    @Before
    public void setUp() throws Exception {
        TestMedia.setUp();
        // These FavoriteStore fields are static and outlive a test, so they are reset here.
        // Otherwise favourites from an earlier test would fill My Favorites.
        FavoriteStore.favorites = new ArrayList<>();
        FavoriteStore.currentFolderName = null;
        photo1 = add("Camera", "IMG_1.jpg", 0);
        photo2 = add("Camera", "IMG_2.jpg", 86400);
        // At 86460 s the video is the newest item. Its 65000 ms duration should show as 01:05 in
        // the grid.
        video = TestMedia.add("Camera", "VID_1.mp4", new byte[]{4, 5}, 86460, 65000);
        // At 100 s the Trip photo shares photo1's day, giving two day groups: (video, photo2) and
        // (trip, photo1).
        trip = add("Trip", "IMG_3.jpg", 100);
    }

    private static ImageProductionActivity open() throws Exception {
        ImageProductionActivity activity = Robolectric.buildActivity(ImageProductionActivity.class).setup().get();
        waitFor(() -> activity.imageAdapter.loaded);
        return activity;
    }

    /**
     * Scans the pager's children for the RecyclerView whose adapter is an AlbumListAdapter. If
     * none is found it throws AssertionError, so the test fails instead of hitting a null.
     */
    private static RecyclerView albumList(ImageProductionActivity activity) {
        for (int i = 0; i < activity.viewPager.getChildCount(); i++) {
            View child = activity.viewPager.getChildAt(i);
            if (child instanceof RecyclerView && ((RecyclerView) child).getAdapter() instanceof AlbumListAdapter) {
                return (RecyclerView) child;
            }
        }
        throw new AssertionError("no album list");
    }

    /**
     * Scrolls first so the wanted position falls inside the laid-out window. The fixed 1080x1920
     * measure and layout then make the holder exist.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void albumListShowsEachFolderWithItsCountAndAnAlbumShowsItsGrid() throws Exception {
        ImageProductionActivity activity = open();
        // The default album holds everything, newest first, under a header per day.
        ArrayList<Image> rows = activity.imageAdapter.images;
        // The six rows are: header, video, photo2, header, trip, photo1; itemType 0 marks a
        // header.
        assertEquals(6, rows.size());
        assertEquals(0, rows.get(0).itemType);
        assertEquals(video, rows.get(1).path);
        assertEquals(photo2, rows.get(2).path);
        assertEquals(0, rows.get(3).itemType);

        RecyclerView albums = albumList(activity);
        // All counts the three photos plus the video. My Favorites is 0 because setUp cleared the
        // store.
        String[][] expected = {{"My Favorites", "0"}, {"All", "4"}, {"Camera", "3"}, {"Trip", "1"}};
        for (int i = 0; i < expected.length; i++) {
            View row = row(albums, i);
            assertEquals(expected[i][0], text(row, R.id.album_name));
            assertEquals(expected[i][1], text(row, R.id.album_count));
        }

        // Clears the flag before the click so that waitFor waits for the Camera album's reload
        // instead of returning on the old value.
        activity.imageAdapter.loaded = false;
        row(albums, 2).performClick();
        waitFor(() -> activity.imageAdapter.loaded);
        assertEquals("Camera", activity.folderNameText.getText().toString());
        assertEquals(1.0F, activity.imageRecyclerView.getAlpha(), 0F);
        // 5 is two headers plus the three Camera items; the Trip photo is dropped.
        assertEquals(5, activity.imageAdapter.images.size());
        // Position 1 is the video: 65000 ms is 65 s, shown as 01:05. Position 2 is photo2, whose
        // duration view is GONE.
        View videoCell = row(activity.imageRecyclerView, 1);
        assertEquals(View.VISIBLE, videoCell.findViewById(R.id.duration).getVisibility());
        assertEquals("01:05", text(videoCell, R.id.duration));
        assertEquals(View.GONE, row(activity.imageRecyclerView, 2).findViewById(R.id.duration).getVisibility());
    }

    @Test
    public void selectModeCountsAndSharesAndDeletesAfterAsking() throws Exception {
        ImageProductionActivity activity = open();
        // A long-click on the video enters select mode with one item. A plain click on trip at
        // position 4 then adds it.
        row(activity.imageRecyclerView, 1).performLongClick();
        assertTrue(activity.imageAdapter.isSelectMode);
        assertEquals("1 selected", activity.selectCountText.getText().toString());
        assertEquals(View.VISIBLE, activity.shareButton.getVisibility());
        assertEquals(View.VISIBLE, activity.closeButton.getVisibility());
        row(activity.imageRecyclerView, 4).performClick();
        assertEquals("2 selected", activity.selectCountText.getText().toString());

        activity.shareButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        // Shared items go out as content URIs under the app's file provider authority, not as raw
        // file paths.
        assertEquals("io.s21camera.galaxyx.fileprovider", streams.get(0).getAuthority());

        // Zeroed before the delete tap, as the tests do before every button guarded by
        // lastClickTime, so the share click just before cannot block it.
        activity.lastClickTime = 0;
        activity.deleteButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete the selected items?", ((TextView) dialog.findViewById(R.id.delete_msg)).getText().toString());
        // The file still exists while the dialog is open: nothing is deleted before the user
        // confirms.
        assertTrue(new File(video).exists());
        activity.imageAdapter.loaded = false;
        dialog.findViewById(R.id.delete).performClick();
        // Waits for both the reload and the file's removal. Afterwards photo1 and photo2 remain,
        // on different days, so there are 2 store rows and 4 grid rows (header, photo2, header,
        // photo1).
        waitFor(() -> activity.imageAdapter.loaded && !new File(video).exists());
        assertFalse(new File(trip).exists());
        assertEquals(2, TestMedia.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) + TestMedia.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        assertFalse(activity.imageAdapter.isSelectMode);
        assertEquals(4, activity.imageAdapter.images.size());
    }

    @Test
    public void deletingAVideoListedAfterAMediaRowWithoutAPathEnds() throws Exception {
        // Inserts a video row with only _id 0 and no _data. The test expects a delete made
        // alongside it to still finish: loading dialog dismissed and select mode left.
        ContentValues noPath = new ContentValues();
        noPath.put("_id", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, noPath);
        ImageProductionActivity activity = open();
        row(activity.imageRecyclerView, 1).performLongClick();
        activity.deleteButton.performClick();
        activity.imageAdapter.loaded = false;
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        waitFor(() -> activity.imageAdapter.loaded && !new File(video).exists());
        assertFalse(activity.loadingDialog.isShowing());
        assertFalse(activity.imageAdapter.isSelectMode);
    }

    @Test
    public void favouritesAreListedAfterARestartAndRemovingTheLastOneLasts() throws Exception {
        ActivityController<ImageProductionActivity> controller = Robolectric.buildActivity(ImageProductionActivity.class).setup();
        ImageProductionActivity activity = controller.get();
        waitFor(() -> activity.imageAdapter.loaded);
        // Selects the video and photo2, then marks them as favourites, which also ends select
        // mode.
        row(activity.imageRecyclerView, 1).performLongClick();
        row(activity.imageRecyclerView, 2).performClick();
        activity.favoriteButton.performClick();
        assertFalse(activity.imageAdapter.isSelectMode);
        // Favourites are read back by FavoriteStore.load after this pause and stop, so the test
        // relies on the stop path to write them.
        controller.pause().stop();

        FavoriteStore.load(RuntimeEnvironment.getApplication());
        ImageProductionActivity restarted = open();
        // Album 0 is My Favorites. The video comes first and keeps its 65000 ms duration, then
        // photo2.
        ArrayList<Image> favorites = restarted.albums.get(0).images;
        assertEquals(2, favorites.size());
        assertEquals(video, favorites.get(0).path);
        assertEquals(65000L, favorites.get(0).duration);
        assertEquals(photo2, favorites.get(1).path);

        // With the list cleared, a fresh screen going through pause and stop must write the empty
        // list. Otherwise load would bring back the two favourites.
        FavoriteStore.favorites.clear();
        Robolectric.buildActivity(ImageProductionActivity.class).setup().pause().stop();
        FavoriteStore.load(RuntimeEnvironment.getApplication());
        assertTrue(FavoriteStore.favorites.isEmpty());
    }
}
