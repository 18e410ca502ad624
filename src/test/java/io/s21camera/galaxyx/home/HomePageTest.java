/*
 * Robolectric tests for the home page, page 0 of MainActivity's pager. Each test launches the
 * activity through CameraScreen, shows page 0, then taps a tile or button. It checks what was
 * started, the request code used, a badge drawable or a stored preference. Tiles in the
 * RecyclerView are tapped by adapter position through tapRow and other controls by id, and both
 * paths clear lastClickTime first. pick answers the image picker with one fixed path so that the
 * flow reaches the screen that works on the photo. waitFor polls with real sleeps for downloads
 * that do not finish within a looper pass.
 */
package io.s21camera.galaxyx.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.base.common.download.LocalServer;
import com.base.common.download.ServerAddress;
import com.base.common.helper.ImageUtil;
import com.daimajia.numberprogressbar.NumberProgressBar;

import io.s21camera.galaxyx.CameraScreen;
import io.s21camera.galaxyx.MainActivity;
import io.s21camera.galaxyx.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The home page (pager page 0): its tiles, badges and shortcuts, each to the screen it opens. */
public class HomePageTest extends CameraScreen {
    private static final String EDITOR = "com.brinelin.imageeditlibrary.editimage.EditImageActivity";
    private MainActivity activity;
    private HomeFragment home;

    @Before
    public void openHome() {
        activity = launch();
        activity.mainPage.selectPage(0);
        settle();
        // The home page's fragment is read only after page 0 has been shown and the looper
        // settled.
        home = activity.mainPage.cameraFragment;
    }

    private static void settle() {
        // A hundred milliseconds of main-looper time is enough for the click handlers' posted work
        // here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void click(int id) {
        home.lastClickTime = 0;
        home.getView().findViewById(id).performClick();
        settle();
    }

    private void tile(int position) {
        home.lastClickTime = 0;
        tapRow((RecyclerView) home.getView().findViewById(R.id.rv_home_btn), position);
        settle();
    }

    private String next() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, which the ad-tile test relies on.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The picker opened for that request code; it answers with the photo, and what opens next is returned. */
    private Intent pick(int requestCode) {
        // This pops the picker start, so each call to pick consumes exactly one pending
        // activity-for-result.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.gallery.editimagesingleselector.ImageSingleSelectorActivity", picker.intent.getComponent().getClassName());
        assertEquals(requestCode, picker.requestCode);
        // The answer carries one path in the select_result string list. The later assertions
        // expect this same path, as file_path or as a file URI.
        Intent data = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg")));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, data);
        settle();
        // The intent the page started in reaction to the result is returned so that the caller can
        // check its class and extras.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Up to 3000 rounds of a 10 ms sleep plus a settle, so roughly 30 seconds or more. It
        // returns quietly on timeout, which leaves the next assertion to fail.
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            Thread.sleep(10);
            settle();
        }
    }

    private int badge(int id) {
        // Reads which drawable resource the badge image was created from.
        return shadowOf(((ImageView) home.getView().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void nineTilesShowWithPrimeBadgesOnCollageToPipForAFreeUser() {
        RecyclerView tiles = home.getView().findViewById(R.id.rv_home_btn);
        assertEquals(9, tiles.getAdapter().getItemCount());
        tapRow(tiles, 8);
        // 0 is View.VISIBLE and 8 is View.GONE, so tile 2 must show its prime badge and tile 7
        // must not.
        assertEquals(0, tiles.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_home_prime).getVisibility());
        assertEquals(8, tiles.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.tv_home_prime).getVisibility());
        assertEquals(R.drawable.camera2_ic_prime, badge(R.id.download_mellow));
        assertEquals(R.drawable.camera2_ic_free, badge(R.id.download_emoji));
    }

    @Test
    public void editBeautyAndAlbumsOpenThePickerThenTheirScreenOnThePhoto() {
        tile(0);
        // Tile 0 must open the picker with request code 274, and the editor must then receive the
        // picked path in file_path.
        Intent editor = pick(274);
        assertEquals(EDITOR, editor.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/a.jpg", editor.getStringExtra("file_path"));
        // This static flag is also expected to be set once the editor flow has started.
        assertTrue(ImageUtil.showHomeTab);
        tile(1);
        assertEquals("image.beauty.com.imagebeauty.BeautyActivity", pick(280).getComponent().getClassName());
        tile(7);
        Intent cutout = pick(336);
        assertEquals("com.cutout.CutOutActivity", cutout.getComponent().getClassName());
        // The cut-out screen receives the same path as a file URI rather than a plain string.
        assertEquals("file:///sdcard/DCIM/a.jpg", cutout.getParcelableExtra("CUTOUT_EXTRA_SOURCE").toString());
    }

    @Test
    public void collageToPipAskAFreeUserToBuyAndOpenForAPrimeUser() {
        // For a free user, positions 2 to 6 all lead to PrimeActivity. next() pops each start, so
        // the loop checks every tile on its own.
        for (int position = 2; position <= 6; position++) {
            tile(position);
            assertEquals("io.s21camera.galaxyx.billing.PrimeActivity", next());
        }
        // With the prime flag stored, tiles 2 and 3 start pickers with codes 275 and 279, and
        // tiles 4 to 6 open their screens directly.
        pref("is_prime_month", true);
        tile(2);
        assertEquals(275, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        tile(3);
        assertEquals(279, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        tile(4);
        assertEquals("com.blur.blurphoto.activity.BlurStartActivity", next());
        tile(5);
        assertEquals("com.color.splash.colorsplash.activity.SplashStartActivity", next());
        tile(6);
        assertEquals("com.tordetix.opencvglestest.PIPActivity", next());
    }

    @Test
    public void adTileOpensNothing() {
        tile(8);
        assertNull(next());
    }

    @Test
    public void cameraButtonShowsTheCameraPage() {
        click(R.id.camera_icon);
        assertEquals(1, activity.mainPage.getCurrentPage());
    }

    @Test
    public void cutOutFaceSwapAndTheSixMakeupTilesOpenTheirFlows() {
        click(R.id.cut_out);
        assertEquals(336, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        click(R.id.face_swap);
        assertEquals("com.sylaren.faceswap.FaceSwapModelActivity", next());
        int[] ids = {R.id.lipstick, R.id.haircolor, R.id.eyelash, R.id.eyebrow, R.id.blush};
        // Request codes pair with ids by index, so lipstick must use 281 and blush must use 292.
        int[] codes = {281, 288, 290, 291, 292};
        for (int i = 0; i < ids.length; i++) {
            click(ids[i]);
            assertEquals(codes[i], shadowOf(activity).getNextStartedActivityForResult().requestCode);
        }
        click(R.id.shadow);
        // The shadow control goes through the picker with code 289 and also stores both feature
        // preferences as true.
        assertEquals("image.beauty.com.imagebeauty.BeautyActivity", pick(289).getComponent().getClassName());
        assertEquals("true", pref("beauty_shadow"));
        assertEquals("true", pref("select_main_beauty_feature"));
    }

    @Test
    public void filterBadgeDownloadsItsPackForAPrimeUserThenOpensTheEditorOnIt() throws Exception {
        click(R.id.download_mellow);
        // Without the prime flag, the filter badge only opens the purchase screen.
        assertEquals("io.s21camera.galaxyx.billing.PrimeActivity", next());
        pref("is_prime_month", true);
        LocalServer.start();
        // With the flag set and LocalServer running, the second click shows a progress dialog.
        // waitFor returns once that dialog has closed.
        click(R.id.download_mellow);
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        // The bar must end at 100. The pack must be unpacked into filter/portrait_m with its zip
        // removed.
        assertEquals(100, ((NumberProgressBar) progress.findViewById(R.id.number_bar)).getProgress());
        File folder = new File(activity.getFilesDir(), "filter/portrait_m");
        assertTrue(folder.list().length > 0);
        assertFalse(new File(folder, "portrait_m.zip").exists());
        assertEquals(R.drawable.camera2_ic_apply, badge(R.id.download_mellow));
        // Once the pack is present, the badge shows the apply icon and the next click opens the
        // editor through picker code 305.
        click(R.id.download_mellow);
        assertEquals(EDITOR, pick(305).getComponent().getClassName());
        assertEquals("true", pref("edit_filter_mellow"));
    }

    @Test
    public void aFailedFilterDownloadLeavesNoFolderThatPassesForDownloaded() throws Exception {
        pref("is_prime_month", true);
        // The server key is pointed at another address, and the test expects this download to end
        // in the busy message in the latest dialog.
        pref(ServerAddress.KEY, "http://127.0.0.1:9");
        click(R.id.download_blonde);
        waitFor(() -> "The server is busy, please try later".contentEquals(
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText()));
        // No portrait_b folder may remain. After page 0 is shown again, the badge must still be
        // the free one.
        assertFalse(new File(activity.getFilesDir(), "filter/portrait_b").exists());
        activity.mainPage.selectPage(0);
        settle();
        assertEquals(R.drawable.camera2_ic_free, badge(R.id.download_blonde));
    }

    @Test
    public void stickerBadgeDownloadsItsPackThenOpensTheEditorOnIt() throws Exception {
        // The wait below reads whichever dialog is latest, so this preference is set false first.
        // No prime flag is set, so the sticker pack downloads for a free user.
        pref("prime_is_need_to_show_rate_dialog", false);
        LocalServer.start();
        click(R.id.download_emoji);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(new File(activity.getFilesDir(), "Scamera/Sticker/emojis").list().length > 0);
        assertEquals(R.drawable.camera2_ic_apply, badge(R.id.download_emoji));
        click(R.id.download_emoji);
        assertEquals(EDITOR, pick(293).getComponent().getClassName());
        assertEquals("true", pref("edit_emoji"));
    }

    @Test
    public void thumbnailsBannerAndMoreOpenTheFilterShop() {
        String shop = "com.brinelin.imageeditlibrary.editimage.FilterShop.FilterEffectShopActivity";
        click(R.id.download_vibrant_img);
        assertEquals(shop, next());
        // The first thumbnail stores is_show_filter_item as true and the second as false, and both
        // open the same shop.
        assertEquals("true", pref("is_show_filter_item"));
        click(R.id.download_star_img);
        assertEquals(shop, next());
        assertEquals("false", pref("is_show_filter_item"));
        click(R.id.banner);
        assertEquals(shop, next());
        click(R.id.feature_more);
        assertEquals(shop, next());
    }

    @Test
    public void primeIconOpensThePurchaseScreenAndTheGearTheSettings() {
        // The prime icon opens the purchase screen and the gear opens SettingActivity. Each start
        // is popped with next().
        click(R.id.prime_icon);
        assertEquals("io.s21camera.galaxyx.billing.PrimeActivity", next());
        click(R.id.setting);
        assertEquals("io.s21camera.galaxyx.SettingActivity", next());
    }
}
