/*
 * Passes three single-colour photos of different shapes to PuzzleActivity as "select_result". It
 * checks that the shown collage is 1080 px wide, and that saving writes a 1080 by 1080 JPEG laid
 * out as a two by two grid. Three cells hold the photos in pick order and the fourth is left
 * white; the activity then finishes.
 */
package com.collage.photolib.collage;

import static com.image.singleselector.TestPhotos.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.image.singleselector.TestPhotos;

import io.s21camera.galaxyx.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleActivityTest {

    @Test
    public void threePickedPhotosAreShownAndSavedAsOneJpeg() throws Exception {
        // Landscape, portrait and square inputs show that each cell is sampled at its centre
        // whatever the source shape.
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(
                TestPhotos.write("red.jpg", 300, 200, Color.RED, Color.RED),
                TestPhotos.write("green.jpg", 200, 300, Color.GREEN, Color.GREEN),
                TestPhotos.write("blue.jpg", 200, 200, Color.BLUE, Color.BLUE)));
        PuzzleActivity activity = Robolectric.buildActivity(PuzzleActivity.class,
                new Intent().putStringArrayListExtra("select_result", paths)).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.puzzle_image)).getDrawable()).getBitmap();
        assertEquals(1080, shown.getWidth());

        activity.findViewById(R.id.editor_save).performClick();
        // savedFile is read straight from the activity to find what was written.
        assertTrue(activity.savedFile.getName().endsWith(".jpg"));
        Bitmap saved = TestPhotos.read(activity.savedFile);
        assertEquals(1080, saved.getWidth());
        assertEquals(1080, saved.getHeight());
        // Two columns of 528 px cells with 8 px gaps: red, green on top, blue below.
        assertTrue(near(saved.getPixel(272, 272), Color.RED, 24));
        // The second column starts at 8 + 528 + 8 = 544, so its centre is 544 + 264 = 808; the
        // first is 8 + 264 = 272.
        assertTrue(near(saved.getPixel(808, 272), Color.GREEN, 24));
        assertTrue(near(saved.getPixel(272, 808), Color.BLUE, 24));
        // The fourth cell has no photo, so it shows the white background.
        assertTrue(near(saved.getPixel(808, 808), Color.WHITE, 24));
        assertTrue(activity.isFinishing());
    }
}
