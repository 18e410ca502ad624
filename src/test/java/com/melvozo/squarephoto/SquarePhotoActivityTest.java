/*
 * Robolectric tests for SquarePhotoActivity, which places a photo on a square or resized canvas
 * over a background. The helpers create a red and blue JPEG, launch the activity through its start
 * method and wait for the layout's source bitmap to load. They then find panels among the support
 * fragments and tap list rows after giving the list a layout. Each test reads SquareLayoutView's
 * fields and rendered bitmaps to check the background types, ratio, shadow, photo replacement,
 * saving with its remembered choices, and the back-key dialog. Polling with real sleeps keeps the
 * looper clock moving in step with the background threads.
 */
package com.melvozo.squarephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.base.common.ShareActivity;
import com.base.common.download.LocalServer;
import com.gallery.editimagesingleselector.ImageSingleSelectorActivity;
import com.image.singleselector.TestMedia;
import com.melvozo.squarephoto.fragment.BlurPanel;
import com.melvozo.squarephoto.fragment.ColorPanel;
import com.melvozo.squarephoto.fragment.GradientPanel;
import com.melvozo.squarephoto.fragment.RatioPanel;
import com.melvozo.squarephoto.fragment.TexturePanel;
import com.melvozo.squarephoto.view.SquareLayoutView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes drawing and getPixel produce real pixels, which the colour and
 * brightness assertions need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquarePhotoActivityTest {
    private Context context;
    /**
     * The save tests expect output here and, for PNG, at the same path with .jpg replaced by .png.
     */
    private String output;
    /**
     * Set by open, so every test must call open before touching activity or layout.
     */
    private SquarePhotoActivity activity;
    private SquareLayoutView layout;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The square tile is prime-only: the test user has bought prime.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_prime_month", true).commit();
        output = new File(context.getFilesDir(), "out/square.jpg").getPath();
    }

    /** A JPEG of the given size: left half red, right half blue. */
    private String photo(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The whole bitmap is filled red first, then columns from width / 2 onward are painted
        // blue. For 400 by 200 that gives columns 0 to 199 red and 200 to 399 blue.
        bitmap.eraseColor(Color.RED);
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 means colours are near, but not exactly, pure red and blue after
            // decoding.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getPath();
    }

    private void open(String input) throws Exception {
        // A plain host activity catches the intent that start sends, so the screen is opened with
        // the extras a real caller would pass.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SquarePhotoActivity.start(home, input, output);
        Intent intent = shadowOf(home).getNextStartedActivity();
        activity = Robolectric.buildActivity(SquarePhotoActivity.class, intent).setup().get();
        layout = activity.findViewById(R.id.square_layout_view);
        // The source bitmap is not yet present right after setup, so the test polls until the
        // layout has it.
        waitFor(() -> layout.sourceBitmap != null);
    }

    private <T extends Fragment> T panel(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first attached fragment of the requested type, and fails with the type's
            // name when none is attached.
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static void tapItem(RecyclerView list, int position) {
        // Specs of 0 are UNSPECIFIED. Laying out at 1000 by 200 makes the RecyclerView bind
        // holders for the rows that fit, since findViewHolderForAdapterPosition returns null for
        // rows that were never laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Runs the main looper, its clock going with real time, until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 3000 rounds of 10 ms, about 30 seconds. When the condition never holds it
        // returns quietly, and the caller's next assertion fails instead.
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            // The real sleep gives background threads time to work, while idleFor moves the looper
            // clock by the same 10 ms to run tasks they posted.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static void idle() {
        // Runs only tasks already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensThePhotoSquareOnItsBlurAndTheBarSetsTheBlur() throws Exception {
        open(photo("in.jpg", 400, 200));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.save).getVisibility());
        assertSame(layout.blurBackground, layout.currentBackground);
        Bitmap render = layout.getSaveBitmap();
        // The saved render is square on a fresh open.
        assertEquals(render.getWidth(), render.getHeight());
        // Samples the top row just right of centre, where a red/blue photo blurred into the
        // background gives a colour that changes with blur strength.
        int edge = layout.blurBackground.getPixel(layout.blurBackground.getWidth() / 2 + 2, 0);

        SeekBar bar = panel(BlurPanel.class).seekBar;
        // setProgress calls the change listener, so the panel records 75 and the blur is redrawn
        // at once.
        bar.setProgress(75);
        assertEquals(75, panel(BlurPanel.class).progress);
        assertNotEquals(edge, layout.blurBackground.getPixel(layout.blurBackground.getWidth() / 2 + 2, 0));
    }

    @Test
    public void colourGradientAndTextureTabsChangeTheBackground() throws Exception {
        open(photo("in.jpg", 400, 200));

        activity.findViewById(R.id.iv_bg_color).performClick();
        tapItem(panel(ColorPanel.class).recyclerView, 4);
        idle();
        assertEquals(SquareLayoutView.STATUS.COLOR, layout.status);
        // Pixel (2, 2) sits in the corner outside the photo, so it must be exactly the fifth
        // colour in BackgroundColors.colors.
        assertEquals(BackgroundColors.colors[4], layout.getSaveBitmap().getPixel(2, 2));

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The active network is saved, set to null to get the offline toast, then restored so the
        // next gradient click can load.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.iv_bg_gradient).performClick();
        assertEquals("No network", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        LocalServer.start();
        activity.findViewById(R.id.iv_bg_gradient).performClick();
        final GradientPanel gradients = panel(GradientPanel.class);
        // The gradient list fills asynchronously, so the test polls until the adapter reports
        // items before tapping one.
        waitFor(() -> gradients.adapter.getItemCount() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.gradient_download_icon).getVisibility());
        tapItem(gradients.recyclerView, 0);
        idle();
        assertEquals(SquareLayoutView.STATUS.GRADIENT, layout.status);
        assertSame(layout.gradientBackground, layout.currentBackground);

        activity.findViewById(R.id.iv_bg_texture).performClick();
        final TexturePanel textures = panel(TexturePanel.class);
        waitFor(() -> textures.adapter.getItemCount() > 0);
        tapItem(textures.recyclerView, 1);
        idle();
        assertEquals(SquareLayoutView.STATUS.TEXTURE, layout.status);
        assertSame(layout.textureBackground, layout.currentBackground);
    }

    @Test
    public void ratioTabReshapesTheCanvasAndShadowDarkensBelowThePhoto() throws Exception {
        open(photo("in.jpg", 400, 200));

        activity.findViewById(R.id.iv_bg_ratio).performClick();
        // The ratio panel's root view is itself the RecyclerView. Row 1 selects 4:5.
        tapItem((RecyclerView) panel(RatioPanel.class).getView(), 1);
        // Measuring and laying out again at the current size applies the new ratio before it is
        // read.
        layout.measure(View.MeasureSpec.makeMeasureSpec(layout.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(layout.getHeight(), View.MeasureSpec.EXACTLY));
        layout.layout(layout.getLeft(), layout.getTop(), layout.getRight(), layout.getBottom());
        assertEquals(4f / 5, layout.getRatio(), 0f);
        Bitmap plain = layout.getSaveBitmap();
        // Allows 0.01 for rounding when the canvas size is turned into whole pixels.
        assertEquals(4f / 5, plain.getWidth() * 1f / plain.getHeight(), 0.01f);

        activity.findViewById(R.id.iv_shadow).performClick();
        Bitmap shaded = layout.getSaveBitmap();
        // Just below the photo (2:1, full width, centred).
        int x = plain.getWidth() / 4;
        // The 2:1 photo fills the width, so its height is width / 2, centred with its bottom at
        // height / 2 + width / 4. On an 800 by 1000 canvas that is 700, and the sample is row 703
        // at x 200.
        int y = plain.getHeight() / 2 + plain.getWidth() / 4 + 3;
        // The summed RGB must drop by more than 20 where the shadow falls.
        assertTrue(brightness(shaded.getPixel(x, y)) < brightness(plain.getPixel(x, y)) - 20);
    }

    private static int brightness(int color) {
        return Color.red(color) + Color.green(color) + Color.blue(color);
    }

    @Test
    public void replacePhotoPicksAnotherAndShowsIt() throws Exception {
        open(photo("in.jpg", 400, 200));

        panel(BlurPanel.class).previewView.performClick();
        idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageSingleSelectorActivity.class.getName(), pick.getComponent().getClassName());

        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo("other.jpg", 100, 300));
        // The picker's reply carries the chosen path list under select_result, as the activity's
        // result handler expects.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // The new photo loads asynchronously. Waiting for a portrait source bitmap shows that the
        // 100 by 300 replacement has arrived.
        waitFor(() -> layout.sourceBitmap.getHeight() > layout.sourceBitmap.getWidth());
        // Allows 0.02 because the loaded bitmap may be scaled, which changes the pixel ratio
        // slightly from exactly 1/3.
        assertEquals(1f / 3, layout.sourceBitmap.getWidth() * 1f / layout.sourceBitmap.getHeight(), 0.02f);
    }

    @Test
    public void saveWritesTheChosenSizeAndFormatThenReusesTheStoredChoice() throws Exception {
        // Set up before opening, so the save can insert a MediaStore row that the test then
        // queries.
        TestMedia.setUp();
        open(photo("in.jpg", 400, 200));

        activity.findViewById(R.id.save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.save_quality).performClick();
        // Choosing low quality is what gives the 720-pixel width asserted below.
        latestPopup().findViewById(R.id.ll_low).performClick();
        dialog.findViewById(R.id.save_format).performClick();
        latestPopup().findViewById(R.id.ll_png_format).performClick();
        dialog.findViewById(R.id.save).performClick();

        final File png = new File(output.replace(".jpg", ".png"));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(png.getPath(), share.getStringExtra("extra_output"));
        // inJustDecodeBounds reads only the header, filling size and MIME type without decoding
        // pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(png.getPath(), bounds);
        assertEquals("image/png", bounds.outMimeType);
        assertEquals(720, bounds.outWidth);
        // The row is found by its _data path, and its mime_type must match the PNG that was
        // written.
        try (Cursor row = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"mime_type"}, "_data=?", new String[]{png.getPath()}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("image/png", row.getString(0));
        }

        png.delete();
        // Deleting the file and clearing the dialog record means a null latest dialog proves the
        // stored choice was reused without asking, and the file's return proves it was written
        // again.
        ShadowDialog.reset();
        activity.findViewById(R.id.save).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(png.exists());

        // JPEG chosen in the dialog after that: written under the .jpg name again.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("square_save_dialog_need_show", true).commit();
        activity.findViewById(R.id.save).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.save_format).performClick();
        latestPopup().findViewById(R.id.ll_jpg_format).performClick();
        dialog.findViewById(R.id.save).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(output, shadowOf(activity).getNextStartedActivity().getStringExtra("extra_output"));
        // The options still have inJustDecodeBounds set, so only the header of the JPEG is read.
        BitmapFactory.decodeFile(output, bounds);
        assertEquals("image/jpeg", bounds.outMimeType);

        // Saved: back leaves at once.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    private View latestPopup() {
        // Quality and format menus open as popup windows, not dialogs, so their views come from
        // the application shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void backWithUnsavedChangesAsksBeforeLeaving() throws Exception {
        open(photo("in.jpg", 400, 200));

        // With nothing saved, back raises a confirmation dialog instead of finishing the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
    }
}
