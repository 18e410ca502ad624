/*
 * Drives MainActivity's camera screen through its own views: button clicks, rows in the more popup
 * and the lists, and raw touch events sent to the pager. It checks the effect on the preview
 * engine, preferences, modeStates, and the saved photos listed in the static TempFileList. The
 * class extends CameraScreen and uses the launch, idle, pref, tapRow and app members it inherits
 * from there. Counts of saved photos grow across the actions within one test, so each count
 * depends on every shot taken before it.
 */
package io.s21camera.galaxyx.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seu.magicfilter.filter.helper.MagicFilterType;

import io.s21camera.galaxyx.CameraScreen;
import io.s21camera.galaxyx.MainActivity;
import io.s21camera.galaxyx.R;
import io.s21camera.galaxyx.Sticker.StickerItem;
import io.s21camera.galaxyx.Sticker.StickerView;
import io.s21camera.galaxyx.state.TempFileList;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The camera screen's controls (issue "UI controllers and adapters"). */
public class CameraControlsTest extends CameraScreen {

    /**
     * Gives the drawable resource id that the view's current image was created from, so icon
     * states can be compared with R.drawable ids.
     */
    private static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Lets a page change run to its end. */
    private static void settle(MainActivity activity) {
        // Each round moves the main looper clock on by 100 ms and asks the pager to compute its
        // scroll, since no frames are drawn to drive its scroller. Twenty rounds cover two
        // seconds.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            activity.findViewById(R.id.vp_fragment).computeScroll();
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with the same down time and event time, and meta state 0. It is
        // sent through dispatchTouchEvent, so the view's touch handling runs as it would for a
        // real touch.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void pagesFollowTapsWithTheIndicatorAndTheCameraPausesOffItsPage() {
        MainActivity activity = launch();
        PageIndicator indicator = (PageIndicator) activity.findViewById(R.id.page_indicator);
        // The camera page is index 1 and starts selected, so its marker shows the selected
        // drawable and page 0's does not.
        assertEquals(R.drawable.camera2_viewpager_indicator_sel, drawableOf(indicator.markers.get(1).activeImage));
        assertEquals(R.drawable.camera2_viewpager_indicator, drawableOf(indicator.markers.get(0).activeImage));

        activity.findViewById(R.id.home).performClick();
        settle(activity);
        assertEquals(0, activity.mainPage.getCurrentPage());
        assertEquals(R.drawable.camera2_viewpager_indicator_sel, drawableOf(indicator.markers.get(0).activeImage));
        // Away from the camera page, the shutter area is INVISIBLE and the camera is closed.
        // Selecting page 1 again reopens the camera and shows the shutter area.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_take_photo).getVisibility());
        assertFalse(activity.preview.isCameraOpened());

        activity.mainPage.selectPage(1);
        settle(activity);
        assertTrue(activity.preview.isCameraOpened());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_take_photo).getVisibility());
    }

    @Test
    public void captureControlsSwitchCameraCycleFlashRelayTheRatioAndSwitchToVideo() {
        MainActivity activity = launch();
        activity.findViewById(R.id.flash).performClick();
        // One flash click moves the camera from off to auto, and the icon changes to match.
        assertEquals("auto", activity.preview.cameraController.getParameters().getFlashMode());
        assertEquals(R.drawable.flash_auto, drawableOf((ImageView) activity.findViewById(R.id.flash)));

        activity.findViewById(R.id.ratio).performClick();
        idle();
        // The first ratio click stores 4:3 and sets the texture view's height to the screen width
        // times 4 / 3, in integer arithmetic: a 1080-wide screen gives 1440. The camera is still
        // open afterwards.
        assertEquals("preference_ratio_4x3", pref("preference_ratio"));
        int width = io.s21camera.galaxyx.ScreenUtil.getScreenSize(activity)[0];
        assertEquals(width * 4 / 3, activity.preview.textureView.getLayoutParams().height);
        assertEquals(R.drawable.ratio_3x4, drawableOf((ImageView) activity.findViewById(R.id.ratio)));
        assertTrue(activity.preview.isCameraOpened());
        // 1:1 moves the preview down and the sticker area with it
        activity.findViewById(R.id.ratio).performClick();
        idle();
        int previewTop = ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.preview).getLayoutParams()).topMargin;
        assertTrue(previewTop > 0);
        assertEquals(previewTop, ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.sticker_view).getLayoutParams()).topMargin);

        activity.findViewById(R.id.switch_camera).performClick();
        idle();
        // After the switch, camera id 1 is open and the button's description offers the way back.
        assertEquals(1, activity.preview.getCameraId());
        assertEquals(activity.getString(R.string.switch_to_back_camera), activity.findViewById(R.id.switch_camera).getContentDescription());

        activity.findViewById(R.id.switch_video).performClick();
        idle();
        // Video mode also changes the shutter's description, to the start-video text.
        assertTrue(activity.preview.isVideo);
        assertEquals(activity.getString(R.string.start_video), activity.findViewById(R.id.take_photo).getContentDescription());
    }

    @Test
    public void moreMenuRowsReachTheCamera() {
        MainActivity activity = launch();
        activity.findViewById(R.id.more).performClick();
        RecyclerView rows = (RecyclerView) activity.popup.findViewById(R.id.rl_item);
        // The grid view is the third child of the preview.
        GridLinesView grid = (GridLinesView) ((ViewGroup) activity.findViewById(R.id.preview)).getChildAt(2);
        // Row 7 sets the grid: mode state 1 becomes 2x2, and the grid draws 2 cells.
        tapRow(rows, 7);
        assertEquals("2x2", activity.modeStates.get(1));
        assertEquals(2, grid.getCells());

        // Row 2 sets a burst of two (mode state 6 becomes 2x), so a single takePicture saves two
        // photos.
        tapRow(rows, 2);
        assertEquals("2x", activity.modeStates.get(6));
        activity.takePicture();
        idle();
        assertEquals(2, TempFileList.getPaths().size());

        // Row 3 sets a 3-second timer. After 2 s the count is still 2. By 4 s the timed burst has
        // saved two more, making 4. CameraMode is already enabled as soon as the timed shot
        // starts.
        tapRow(rows, 3);
        assertEquals("3", pref("preference_timer"));
        activity.takePicture();
        idle();
        assertTrue(io.s21camera.galaxyx.state.CameraMode.isEnabled());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(2, TempFileList.getPaths().size());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(4, TempFileList.getPaths().size());

        // Row 5 toggles the audio listener: the first tap creates it and the second sets it back
        // to null.
        tapRow(rows, 5);
        assertNotNull(activity.audioListener);
        tapRow(rows, 5);
        assertEquals(null, activity.audioListener);
        tapRow(rows, 8);
        // Row 8 turns the shutter sound on, stored as the string true. Row 10 makes the grid draw
        // the angle line.
        assertEquals("true", pref("preference_shutter_sound"));
        tapRow(rows, 10);
        assertTrue(grid.showsAngleLine());

        // The timer and burst are reset first, so that the touch shot adds exactly one photo, with
        // no delay: from 4 to 5.
        pref("preference_timer", "0");
        pref("preference_burst_mode", "1");
        // Row 9 sets touch_single mode, in which a down and an up on the pager take a shot.
        tapRow(rows, 9);
        assertEquals("touch_single", activity.modeStates.get(5));
        View pager = activity.findViewById(R.id.vp_fragment);
        touch(pager, MotionEvent.ACTION_DOWN, 300, 300);
        touch(pager, MotionEvent.ACTION_UP, 300, 300);
        idle();
        assertEquals(5, TempFileList.getPaths().size());
    }

    @Test
    public void proBarListsOpenPickAndHighlight() {
        MainActivity activity = launch();
        activity.findViewById(R.id.more).performClick();
        // Row 1 opens the pro bar, and the bottom bar is made INVISIBLE while it is shown.
        tapRow((RecyclerView) activity.popup.findViewById(R.id.rl_item), 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rv_camera2_pro).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.camera2_bottom_bar).getVisibility());

        tapRow(activity, R.id.rv_camera2_pro, 0);
        RecyclerView whiteBalances = (RecyclerView) activity.findViewById(R.id.rv_white_balance);
        assertEquals(View.VISIBLE, whiteBalances.getVisibility());
        // Tile 0 opens the white balance list, which holds the three values the camera supports.
        assertEquals(3, whiteBalances.getAdapter().getItemCount());
        tapRow(whiteBalances, 2);
        tapRow(whiteBalances, 2);
        ImageView picked = (ImageView) whiteBalances.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_white_balance);
        // After the taps, row 2 shows its selected icon.
        assertEquals(R.drawable.wb_cloudy_daylight_slt, drawableOf(picked));
        RecyclerView tiles = (RecyclerView) activity.findViewById(R.id.rv_camera2_pro);
        // Tile 3 opens the exposure seek bar and hides hide_mode.
        tapRow(tiles, 3);
        View exposure = activity.findViewById(R.id.exposure_seekbar);
        assertEquals(View.VISIBLE, exposure.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.hide_mode).getVisibility());
        ((MySeekBar) exposure).setProgress(6);
        // Tapping tile 3 again closes the bar. The tile then shows the chosen value, formatted as
        // formatExposure does, in its highlight colour.
        tapRow(tiles, 3);
        TextView value = (TextView) tiles.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_pro_value);
        assertEquals("+1.0", value.getText().toString());
        assertEquals(0xFFFFD900, value.getCurrentTextColor());
    }

    @Test
    public void filterStripShowsTheFiltersAndATapAppliesOne() {
        MainActivity activity = launch();
        activity.findViewById(R.id.filter).performClick();
        RecyclerView filters = (RecyclerView) activity.findViewById(R.id.rv_filter);
        assertEquals(View.VISIBLE, filters.getVisibility());
        // The strip lists 40 filters. Tapping position 30 applies filterTypes[30] to the preview,
        // stores its enum name as preference_filter, and shows the filter button's selected icon.
        assertEquals(40, filters.getAdapter().getItemCount());
        tapRow(filters, 30);
        assertEquals(activity.mainPage.filterTypes[30], activity.preview.filterPreview.getFilter());
        assertEquals(activity.mainPage.filterTypes[30].name(), pref("preference_filter"));
        assertEquals(R.drawable.camera2_ic_filter_sel, drawableOf((ImageView) activity.findViewById(R.id.filter)));

        // After the strip is closed and opened again and laid out at 1080 wide, position 30 must
        // still have a view holder, so the strip comes back showing the chosen filter.
        activity.findViewById(R.id.filter).performClick();
        activity.findViewById(R.id.filter).performClick();
        filters.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        filters.layout(0, 0, 1080, filters.getMeasuredHeight());
        assertNotNull(filters.findViewHolderForAdapterPosition(30));
    }

    @Test
    public void stickersArePlacedMovedScaledDeletedAndMergedIntoThePhoto() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.sticker).performClick();
        // There are nine sticker types. Tapping the first sticker adds one item to the view's bank
        // and hides the function bar.
        assertEquals(9, ((RecyclerView) activity.findViewById(R.id.rv_sticker_type)).getAdapter().getItemCount());
        tapRow(activity, R.id.rv_sticker, 0);
        StickerView stickers = (StickerView) activity.findViewById(R.id.sticker_view);
        assertEquals(1, stickers.getBank().size());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_function).getVisibility());

        StickerItem sticker = stickers.currentItem;
        RectF before = new RectF(sticker.dstRect);
        View pager = activity.findViewById(R.id.vp_fragment);
        // The touches go to the pager, not to the sticker view. A drag from the sticker's centre
        // moves its rectangle by the same 40 and 20, and touchBlocked is clear again after the up
        // event.
        touch(pager, MotionEvent.ACTION_DOWN, before.centerX(), before.centerY());
        touch(pager, MotionEvent.ACTION_MOVE, before.centerX() + 40, before.centerY() + 20);
        touch(pager, MotionEvent.ACTION_UP, before.centerX() + 40, before.centerY() + 20);
        assertEquals(before.left + 40, sticker.dstRect.left, 0.01);
        assertEquals(before.top + 20, sticker.dstRect.top, 0.01);
        assertFalse(activity.touchBlocked);

        float width = sticker.dstRect.width();
        RectF handle = new RectF(sticker.sideDetectRect);
        // Dragging the side handle outward scales the sticker, making its rectangle wider.
        touch(pager, MotionEvent.ACTION_DOWN, handle.centerX(), handle.centerY());
        touch(pager, MotionEvent.ACTION_MOVE, handle.centerX() + 60, handle.centerY() + 30);
        touch(pager, MotionEvent.ACTION_UP, handle.centerX() + 60, handle.centerY() + 30);
        assertTrue(sticker.dstRect.width() > width);

        activity.takePicture();
        idle();
        Bitmap photo = BitmapFactory.decodeFile(TempFileList.tempFilePath);
        int coloured = 0;
        for (int x = 0; x < photo.getWidth(); x++) {
            for (int y = 0; y < photo.getHeight(); y++) {
                // The alpha bits are masked off, and a pixel counts when its RGB value is above
                // 0x202020. At least one such pixel must be found in the saved photo.
                coloured += (photo.getPixel(x, y) & 0xFFFFFF) > 0x202020 ? 1 : 0;
            }
        }
        assertTrue(coloured > 0);

        RectF close = new RectF(sticker.closeDetectRect);
        // A tap on the close handle removes the sticker, leaving the bank empty.
        touch(pager, MotionEvent.ACTION_DOWN, close.centerX(), close.centerY());
        touch(pager, MotionEvent.ACTION_UP, close.centerX(), close.centerY());
        assertTrue(stickers.getBank().isEmpty());

        // A folder under the app's files directory that holds one PNG becomes sticker type 6, with
        // exactly one sticker listed.
        File pack = new File(app.getFilesDir(), "Scamera/Sticker/heart");
        pack.mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(pack, "1.png"))) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.sticker).performClick();
        tapRow(activity, R.id.rv_sticker_type, 6);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_sticker)).getAdapter().getItemCount());
        tapRow(activity, R.id.rv_sticker, 0);
        assertEquals(1, stickers.getBank().size());

        // without the handle bitmap a sticker is still placed
        StickerItem.buttonBitmap = null;
        activity.findViewById(R.id.sticker).performClick();
        tapRow(activity, R.id.rv_sticker, 0);
        // The new sticker is added next to the existing one, so the bank holds two.
        assertEquals(2, stickers.getBank().size());
    }

    @Test
    public void reviewPageShowsThePhotoAndBackReturnsToTheCamera() {
        // With auto-save off, a shot opens the review page instead of only saving the photo.
        pref("preference_camera2_auto_save", false);
        MainActivity activity = launch();
        activity.findViewById(R.id.take_photo).performClick();
        idle();
        PreviewPageView page = (PreviewPageView) activity.findViewById(R.id.preview_page);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertNotNull(page.previewImage.getDrawable());
        String photo = TempFileList.tempFilePath;

        // Back closes the review page, deletes the photo that was not kept, and leaves the camera
        // open.
        activity.onBackPressed();
        assertEquals(View.GONE, page.getVisibility());
        assertFalse(new File(photo).exists());
        assertTrue(activity.preview.isCameraOpened());

        activity.findViewById(R.id.take_photo).performClick();
        idle();
        assertEquals(View.VISIBLE, page.getVisibility());
        photo = TempFileList.tempFilePath;
        // The review page's third child keeps the photo: the page closes, and the file stays on
        // disk and in TempFileList.
        page.getChildAt(2).performClick();
        assertEquals(View.GONE, page.getVisibility());
        assertTrue(new File(photo).exists());
        assertTrue(TempFileList.getPaths().contains(photo));
    }
}
