/*
 * Robolectric tests for the gallery page of MainActivity's pager, run against files that TestMedia
 * writes before each test. addPhotos resets the support broadcast manager, the media fixture and
 * the in-memory favourites. It then writes two JPEGs whose modification times make one older, and
 * registers an app that answers image shares. openGallery launches the activity, settles the pager
 * on page 2 and waits until the fragment has its adapter. Every tap goes through click, which
 * clears the fragment's last click time and then runs the looper, so dialogs and started intents
 * are in place before the test asserts on them.
 */
package io.s21camera.galaxyx.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.image.singleselector.TestMedia;
import com.image.singleselector.database.FavoriteDatabase;
import com.image.singleselector.util.FavoriteStore;

import io.s21camera.galaxyx.CameraScreen;
import io.s21camera.galaxyx.MainActivity;
import io.s21camera.galaxyx.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The gallery page (pager page 2): the app's own photos, newest first, and what its bar does. */
public class GalleryPageTest extends CameraScreen {
    /**
     * Kept so that a test can pause and stop the same activity whose page it clicks.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ImageGalleryFragment gallery;
    /**
     * newer carries the later modification time, so it is expected first in the list and is the
     * current photo right after opening.
     */
    private String older;
    private String newer;

    /**
     * Captured when the test instance is created, before any test changes the zone. restoreZone
     * puts it back after every test, so the video test's zone never leaks into later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Before
    public void addPhotos() throws Exception {
        // The support library's broadcast manager is a static singleton: drop the receivers of the
        // screens that earlier tests left open, so that only this test's pages hear its broadcasts.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // mInstance is private, so reflection is needed to null it.
        instance.setAccessible(true);
        instance.set(null, null);
        TestMedia.setUp();
        FavoriteStore.favorites = new ArrayList<>();
        older = photo("IMG_1.jpg", 1000);
        // The times 1000 and 2000 ms decide the order: IMG_2 sorts ahead of IMG_1.
        newer = photo("IMG_2.jpg", 2000);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "Share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, facebook);
    }

    private static String photo(String name, long modified) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 40 by 30 JPEG gives the info dialog dimensions to show and gives the file a
        // nonzero size.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        File file = new File(TestMedia.add("Camera S21 ", name, jpeg.toByteArray(), modified, 0));
        // The file on disk gets the same time that was passed to TestMedia.add, so both sources of
        // the date agree.
        file.setLastModified(modified);
        return file.getPath();
    }

    private static void settle() {
        // Half a second of main-looper time lets posted work, animations and dialog setup finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Shows page 2 and tells the page listeners that the pager settled there, as after a swipe. */
    private void settleOn(int page) throws Exception {
        activity.mainPage.selectPage(page);
        settle();
        // The listener list is read from the pager view itself, so every page that registered a
        // listener is told. The settle that follows runs the work those listeners post.
        Field listeners = ViewPager.class.getDeclaredField("mOnPageChangeListeners");
        listeners.setAccessible(true);
        for (Object listener : (List<?>) listeners.get(activity.findViewById(R.id.vp_fragment))) {
            ((ViewPager.OnPageChangeListener) listener).onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        }
        settle();
    }

    private void openGallery() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settleOn(2);
        gallery = activity.mainPage.galleryFragment;
        // One settle is not assumed to be enough: waitFor polls until the adapter exists, then a
        // further settle lets it bind.
        TestMedia.waitFor(() -> gallery.imageAdapter != null);
        settle();
    }

    private void click(int id) {
        // Cleared before every tap so that the previous tap's time cannot hold this one back.
        gallery.lastClickTime = 0;
        gallery.rootView.findViewById(id).performClick();
        settle();
    }

    private Intent shared() {
        // Shares are started wrapped in a chooser. Asserting the chooser action first makes a bare
        // intent fail clearly, and the inner ACTION_SEND is then read from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void photosShowNewestFirstAndSwipe() throws Exception {
        openGallery();
        // The order is compared exactly: 2000 before 1000.
        assertEquals(Arrays.asList(newer, older), gallery.imagePaths);
        // Off the home page nothing animates for ever, so frames may run on their own again.
        ShadowChoreographer.setPaused(false);
        // Two seconds of looper time let the smooth scroll and the snap finish, so the snap
        // helper's position must land on index 1.
        gallery.recyclerView.smoothScrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, gallery.snapHelper.position);
    }

    @Test
    public void shareToANamedAppAndMoreShareSendThePhoto() throws Exception {
        openGallery();
        // The page learns about the installed share target on its own schedule. Tapping before
        // hasFacebook turns true would test the not-installed path instead.
        TestMedia.waitFor(() -> gallery.hasFacebook);
        click(R.id.share_facebook);
        Intent send = shared();
        assertEquals("com.facebook.katana", send.getPackage());
        // The stream is a media-store content URI, not the file path.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://media/external/images/media/"));
        click(R.id.share_whatsapp);
        // The second named target has no resolver entry, so its button only shows this toast.
        assertEquals("You have not installed this app", ShadowToast.getTextOfLatestToast());
        click(R.id.share_more);
        assertEquals("image/*", shared().getType());
    }

    @Test
    public void editAndBeautyOpenOnTheCurrentPhotoAndTheResultComesFirst() throws Exception {
        openGallery();
        click(R.id.beauty);
        assertEquals(newer, shadowOf(activity).getNextStartedActivity().getStringExtra("file_path"));
        click(R.id.edit);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.brinelin.imageeditlibrary.editimage.EditImageActivity", edit.getComponent().getClassName());
        assertEquals(newer, edit.getStringExtra("file_path"));
        // The editor is told where to write through extra_output. The test creates that file and
        // answers RESULT_OK, so the page must put the output at index 0 and grow from 2 to 3
        // items.
        File out = new File(edit.getStringExtra("extra_output"));
        assertTrue(out.createNewFile());
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals(out.getPath(), gallery.imagePaths.get(0));
        assertEquals(3, gallery.imageAdapter.getItemCount());
    }

    @Test
    public void favouriteTogglesAndIsKeptWhenTheScreenStops() throws Exception {
        openGallery();
        click(R.id.favorite);
        assertEquals(R.drawable.ic_favorite_select, shadowOf(gallery.favoriteIcon.getDrawable()).getCreatedFromResId());
        // The favourite is expected in FavoriteDatabase once the screen has paused and stopped.
        controller.pause().stop();
        assertEquals(newer, FavoriteDatabase.getInstance(app).loadFavorites().get(0).path);
        // A second tap on the same photo removes it and leaves the in-memory list empty.
        click(R.id.favorite);
        assertTrue(FavoriteStore.favorites.isEmpty());
    }

    @Test
    public void infoShowsTitleDateSizePixelsAndPath() throws Exception {
        openGallery();
        click(R.id.detail);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Title: IMG_2", ((TextView) info.findViewById(R.id.title)).getText().toString());
        // Only the prefix is compared, because the rest of the time depends on the default zone.
        assertTrue(((TextView) info.findViewById(R.id.time)).getText().toString().startsWith("Time: 2024-0"));
        assertEquals("Path: " + newer, ((TextView) info.findViewById(R.id.path)).getText().toString());
        // Size is in whole kilobytes by integer division: a 3000-byte file reads "2 KB", and
        // anything under 1024 bytes reads "0 KB".
        assertEquals("Size: " + new File(newer).length() / 1024 + " KB", ((TextView) info.findViewById(R.id.size)).getText().toString());
        assertEquals("Width: 40", ((TextView) info.findViewById(R.id.width)).getText().toString());
        assertEquals("Height: 30", ((TextView) info.findViewById(R.id.height)).getText().toString());
        // A photo the media store has no row for yet shows none of the details seen before it.
        app.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{older});
        // Setting the position directly makes the older photo current without scrolling. Its
        // media-store row was just deleted.
        gallery.snapHelper.position = 1;
        click(R.id.detail);
        info = ShadowDialog.getLatestDialog();
        // Only the absence of the earlier photo's values is asserted, so stale text carried over
        // from the first dialog would fail here.
        assertFalse(((TextView) info.findViewById(R.id.title)).getText().toString().contains("IMG_2"));
        assertFalse(((TextView) info.findViewById(R.id.path)).getText().toString().contains(newer));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheFileAndItsPage() throws Exception {
        openGallery();
        click(R.id.delete);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Delete this photo?", ((TextView) ask.findViewById(R.id.delete_msg)).getText().toString());
        // The file must still exist while the question is open; only the dialog's own delete
        // button removes it.
        assertTrue(new File(newer).exists());
        ask.findViewById(R.id.delete).performClick();
        // Removal is not finished within one settle, so the test polls until one path is left
        // before checking the file.
        TestMedia.waitFor(() -> gallery.imagePaths.size() == 1);
        assertFalse(new File(newer).exists());
    }

    @Test
    public void rateAlbumAndBackOpenTheirScreens() throws Exception {
        openGallery();
        click(R.id.rate);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(R.id.album);
        assertEquals("com.image.singleselector.ImageProductionActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.back_to_main);
        // back_to_main leaves the gallery for page 1 of the pager.
        assertEquals(1, activity.mainPage.getCurrentPage());
    }

    @Test
    public void aVideoPlaysInTheVideoScreen() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // A modification time of 3000 puts the video ahead of both photos, so it is item 0 and the
        // current item when the detail dialog opens.
        String video = TestMedia.add("Camera S21 ", "VID_3.mp4", new byte[]{0}, 3000, 1000);
        new File(video).setLastModified(3000);
        openGallery();
        // Its length, in a time zone half an hour off the hour, reads as it is.
        click(R.id.detail);
        assertEquals("Duration: 00:01", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.duration)).getText().toString());
        // The play button belongs to the selector library, so it is found by that library's id
        // inside the view of item 0.
        gallery.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(
                com.image.singleselector.AppResources.IdRes.play).performClick();
        settle();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.image.singleselector.VideoActivity", play.getComponent().getClassName());
        assertEquals(video, play.getStringExtra("saved_media_file"));
    }

    @Test
    public void photosTakenAfterAnEmptyFirstVisitShowOnTheNextOne() throws Exception {
        // Both fixture files are removed before launch so that the first visit finds nothing and
        // shows the empty layout.
        new File(older).delete();
        new File(newer).delete();
        openGallery();
        assertEquals(View.VISIBLE, gallery.emptyLayout.getVisibility());
        String later = photo("IMG_4.jpg", 4000);
        // Leaving for page 1 and settling back on page 2 must reload the list, so the photo
        // written between the visits replaces the empty layout.
        settleOn(1);
        settleOn(2);
        assertEquals(Arrays.asList(later), gallery.imagePaths);
        assertEquals(View.GONE, gallery.emptyLayout.getVisibility());
    }
}
