/*
 * Tests the single-photo and multi-photo pickers against TestMedia's media store, seeded with
 * three photos in two folders and one video. Each test opens a picker and waits until its grid
 * adapter reports loaded. It then taps cells by adapter position and checks the result code and
 * the "select_result" path list the picker returns.
 */
package com.gallery.editimagesingleselector;

import static com.image.singleselector.TestMedia.add;
import static com.image.singleselector.TestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallery.imageselector.ImageSelectorActivity;
import com.image.singleselector.TestMedia;

import io.s21camera.galaxyx.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ImageSingleSelectorActivityTest {
    private String first;
    private String second;
    private String third;

    @Before
    public void setUp() throws Exception {
        TestMedia.setUp();
        // Offsets of 0, 60, 120 and 180 seconds fall on one day and make the order video, third,
        // second, first from newest to oldest.
        first = add("Camera", "IMG_1.jpg", 0);
        second = add("Camera", "IMG_2.jpg", 60);
        third = add("Trip", "IMG_3.jpg", 120);
        add("Camera", "VID_1.mp4", 180);
    }

    /**
     * Generic so both picker classes can be opened. Loading runs on worker threads, so waitFor
     * pumps the main looper until the adapter sets loaded.
     */
    private static <T extends ImageSingleSelectorActivity> T open(Class<T> type) throws Exception {
        T picker = Robolectric.buildActivity(type).setup().get();
        waitFor(() -> picker.gridAdapter.loaded);
        return picker;
    }

    /**
     * Measures and lays out the grid at a fixed 1080x1920 so that it binds view holders. Without a
     * layout, findViewHolderForAdapterPosition returns null and the click throws.
     */
    private static void tap(Activity picker, int position) {
        RecyclerView grid = picker.findViewById(R.id.grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void singlePickerReturnsTheChosenPhoto() throws Exception {
        ImageSingleSelectorActivity picker = open(ImageSingleSelectorActivity.class);
        // Photos only, newest first, under one date header: the video is left out.
        assertEquals(4, picker.gridAdapter.getItemCount());
        // Position 0 is the header, 1 is third and 2 is second, so second is the path returned.
        tap(picker, 2);
        ShadowActivity result = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals(Arrays.asList(second), result.getResultIntent().getStringArrayListExtra("select_result"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void collagePickerReturnsSeveralPhotos() throws Exception {
        ImageSelectorActivity picker = open(ImageSelectorActivity.class);
        tap(picker, 1);
        // One picked photo leaves Done disabled. The second tap, on first at position 3, enables
        // it and shows the count.
        assertFalse(picker.doneButton.isEnabled());
        tap(picker, 3);
        assertEquals("Done (2)", picker.doneButton.getText().toString());
        picker.doneButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result keeps tap order (third, then first), and the same list is left in the static
        // selectedImages.
        assertEquals(Arrays.asList(third, first), shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
        assertEquals(Arrays.asList(third, first), ImageSelectorActivity.selectedImages);
    }

    @Test
    public void backReturnsNothing() throws Exception {
        ImageSingleSelectorActivity picker = open(ImageSingleSelectorActivity.class);
        picker.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }
}
