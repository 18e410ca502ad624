/*
 * Drives EditImageActivity with a generated 300 by 200 gradient photo. The portrait_m filter and
 * face sticker packs are unzipped directly from the server folder, so no test but one downloads.
 * The tests cover a filter and sticker saved to the output path, the result codes of the reselect,
 * camera and beauty buttons, and home badge preferences that open the editor on a pack. They also
 * cover a pack downloaded while the editor is open, and the filter shop returning its filter. The
 * main looper is idled after setup and after taps because the activity posts its work there.
 */
package com.brinelin.imageeditlibrary.editimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.base.common.download.DownloadDialogHelper;
import com.base.common.download.DownloadDialogHelperTest;
import com.base.common.download.LocalServer;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity;
import com.camera.utilcode.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class EditImageActivityTest {
    private File photo;
    private File output;
    private SharedPreferences prefs;

    @Before
    public void packsAndPhoto() throws Exception {
        // An unstarted activity is enough to reach the files directory and default preferences.
        Activity app = Robolectric.buildActivity(Activity.class).get();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        File server = new File("target/content-server");
        // Started before the zips under target/content-server are read; it also points the address
        // setting at the server for the download test.
        LocalServer.start();
        // Installs the packs in the folders the editor reads them from.
        FileUtils.unzip(new File(server, "camera_filter/s20_camera/Lut/portrait_m.zip").getPath(), app.getFilesDir() + "/filter/portrait_m");
        FileUtils.unzip(new File(server, "camera/s20_camera/emoji/face.zip").getPath(), app.getFilesDir() + "/Scamera/Sticker");
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                // Red runs 40 to 189 across x, green 60 to 159 down y, blue stays 120; at (10,10)
                // the colour is rgb(45,65,120), so a filter shows up as a change there.
                picture.setPixel(x, y, Color.rgb(40 + x / 2, 60 + y / 2, 120));
            }
        }
        photo = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // Only the path is chosen here; the editor creates the file when it saves.
        output = new File(app.getFilesDir(), "DCIM/Camera/IMG_1.jpg");
    }

    private ActivityController<EditImageActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class)
                .putExtra("file_path", photo.getPath()).putExtra("extra_output", output.getPath()).putExtra("from", "single_image_to_edit");
        ActivityController<EditImageActivity> controller = Robolectric.buildActivity(EditImageActivity.class, intent).setup();
        // Idling runs what setup posted to the main thread, such as loading the photo and the pack
        // lists.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void tapItem(EditImageActivity editor, int index) {
        RecyclerView items = editor.findViewById(R.id.edit_items);
        // A RecyclerView has no view holders until it is measured and laid out, and
        // findViewHolderForAdapterPosition would return null; 2000 px wide lays out the first
        // items.
        items.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 2000, 300);
        items.findViewHolderForAdapterPosition(index).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap shown(EditImageActivity editor) {
        // Assumes the image view holds a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.edit_image)).getDrawable()).getBitmap();
    }

    private static int distance(int a, int b) {
        // Sum of absolute RGB differences, from 0 to 765, ignoring alpha.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
    }

    @Test
    public void filterAndStickerAreSavedAndTheButtonsAnswer() throws Exception {
        final EditImageActivity editor = open().get();
        tapItem(editor, 0); // the first LUT of the downloaded portrait_m pack
        editor.findViewById(R.id.edit_tab_sticker).performClick();
        tapItem(editor, 0); // the first face sticker, placed in the middle
        editor.findViewById(R.id.edit_save).performClick();
        // Saving completes asynchronously, so the test waits until the editor finishes itself.
        LocalServer.waitFor(editor::isFinishing);

        ShadowActivity shadow = shadowOf(editor);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bitmap source = BitmapFactory.decodeFile(photo.getPath());
        Bitmap saved = BitmapFactory.decodeFile(output.getPath());
        assertEquals(300, saved.getWidth());
        // The filter must move the corner pixel by more than 30 from the source.
        assertTrue(distance(source.getPixel(10, 10), saved.getPixel(10, 10)) > 30);
        // The centre pixel should be near the sticker's colour, since the sticker is placed in the
        // middle.
        assertTrue(distance(saved.getPixel(150, 100), 0xFFFF8A65) < 40);
        assertTrue(distance(saved.getPixel(10, 10), saved.getPixel(150, 100)) > 60);

        EditImageActivity again = open().get();
        again.findViewById(R.id.edit_reselect).performClick();
        // Each button finishes with its own result code and action; these values are what callers
        // of the editor tell them apart by.
        assertEquals(17, shadowOf(again).getResultCode());
        assertEquals("reselect_image_Action", shadowOf(again).getResultIntent().getAction());
        EditImageActivity third = open().get();
        third.findViewById(R.id.edit_camera).performClick();
        assertEquals(18, shadowOf(third).getResultCode());
        assertEquals("go_to_camera_action", shadowOf(third).getResultIntent().getAction());
        EditImageActivity fourth = open().get();
        fourth.findViewById(R.id.edit_beauty).performClick();
        assertTrue(fourth.isFinishing());
        // The beauty button stores a path in "edit_file_path"; a non-empty file there shows the
        // current image was written out first.
        assertTrue(new File(prefs.getString("edit_file_path", "")).length() > 0);
    }

    @Test
    public void homeBadgesOpenTheEditorOnTheirFilterOrStickerPack() {
        prefs.edit().putBoolean("edit_filter_mellow", true).commit();
        EditImageActivity filtered = open().get();
        Bitmap source = BitmapFactory.decodeFile(photo.getPath());
        assertTrue(distance(source.getPixel(10, 10), shown(filtered).getPixel(10, 10)) > 30);
        // The default of true makes this check prove the editor wrote false, consuming the badge.
        assertFalse(prefs.getBoolean("edit_filter_mellow", true));

        prefs.edit().putBoolean("edit_face", true).commit();
        EditImageActivity stickers = open().get();
        RecyclerView items = stickers.findViewById(R.id.edit_items);
        // The face pack yields four stickers, and the list switches to the sticker adapter.
        assertEquals(4, items.getAdapter().getItemCount());
        assertTrue(items.getAdapter() instanceof EditImageActivity.StickerAdapter);
        assertFalse(prefs.getBoolean("edit_face", true));
    }

    @Test
    public void aPackDownloadedWhileTheEditorIsOpenJoinsItsList() throws Exception {
        // Reports free space on the data directory before the download, as the shop tests do.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        final EditImageActivity editor = open().get();
        final RecyclerView packs = editor.findViewById(R.id.edit_packs);
        // Only the preinstalled portrait_m pack is listed before the download.
        assertEquals(1, packs.getAdapter().getItemCount());
        File dir = new File(editor.getFilesDir(), "filter/portrait_b");
        dir.mkdirs();
        // The host differs from the other test's URL; only the path picks portrait_b on the
        // server.
        DownloadDialogHelper.getInstance(editor).showDownloadDialog("http://203.0.113.7/camera_filter/s20_camera/Lut/portrait_b.zip",
                dir.getPath(), new DownloadDialogHelperTest.Outcome(), "Portrait - Blonde", "portrait_b", editor);
        // The editor must add the new pack to its list by itself while open, without being
        // reopened.
        LocalServer.waitFor(() -> packs.getAdapter().getItemCount() == 2);
        assertEquals(2, packs.getAdapter().getItemCount());
    }

    @Test
    public void theShopOpenedFromTheEditorReturnsItsFilter() {
        // portrait_m set to 1 is the value the shop test waits for after a real download, so the
        // shop treats the pack as present.
        prefs.edit().putInt("portrait_m", 1).putBoolean("is_prime_month", true).commit();
        EditImageActivity editor = open().get();
        Bitmap before = shown(editor);
        editor.findViewById(R.id.edit_store).performClick();
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(FilterShopActivity.class.getName(), started.getComponent().getClassName());

        FilterShopActivity shop = Robolectric.buildActivity(FilterShopActivity.class, started).setup().get();
        RecyclerView groups = shop.findViewById(R.id.filter_group_lists);
        groups.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        groups.layout(0, 0, 1080, 5000);
        // Position 4 is the portrait_m group, the same row the shop test downloads; its apply
        // button is clicked directly.
        groups.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shop.isFinishing());
        // selectedFilter is static, which is how the shop's choice reaches the editor still open
        // underneath.
        assertEquals("portrait_m", FilterShopActivity.selectedFilter);
        // Compared with the bitmap shown before the shop opened, the editor's image must now carry
        // the filter.
        assertTrue(distance(before.getPixel(10, 10), shown(editor).getPixel(10, 10)) > 30);
    }
}
