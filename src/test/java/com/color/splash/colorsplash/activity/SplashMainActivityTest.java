/*
 * Drives the colour-splash editor under Robolectric's native graphics on a 200x200 two-colour
 * photo. It checks that the result starts grey, that a touch brings back the original colour at
 * that point, and that reset greys it again. It then checks that a save writes only the touched
 * area in colour.
 */
package com.color.splash.colorsplash.activity;

import static com.image.singleselector.TestPhotos.near;
import static com.image.singleselector.TestPhotos.touch;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import com.image.singleselector.TestPhotos;

import io.s21camera.galaxyx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashMainActivityTest {

    /**
     * A pixel counts as grey when both neighbouring channel pairs differ by less than 12, so pure
     * red (255, 0, 0) fails while a tone such as (76, 76, 76) passes.
     */
    private static boolean grey(int color) {
        return Math.abs(Color.red(color) - Color.green(color)) < 12 && Math.abs(Color.green(color) - Color.blue(color)) < 12;
    }

    @Test
    public void paintedAreaKeepsItsColourTheRestTurnsGreyAndResetClears() throws Exception {
        // The assertions expect x=50 to lie in the red part and x=150 in the blue part of this
        // picture.
        String path = TestPhotos.write("redblue.jpg", 200, 200, Color.RED, Color.BLUE);
        SplashMainActivity activity = Robolectric.buildActivity(SplashMainActivity.class,
                new Intent().putExtra("file_path", path)).setup().get();
        assertTrue(grey(activity.result.getPixel(50, 100)));

        touch(activity.preview, MotionEvent.ACTION_DOWN, 50, 100);
        // near allows a per-colour tolerance of 24, since the result is decoded from a JPEG
        // source.
        assertTrue(near(activity.result.getPixel(50, 100), Color.RED, 24));
        activity.findViewById(R.id.editor_reset).performClick();
        assertTrue(grey(activity.result.getPixel(50, 100)));

        touch(activity.preview, MotionEvent.ACTION_DOWN, 150, 100);
        activity.findViewById(R.id.editor_save).performClick();
        Bitmap saved = TestPhotos.read(activity.savedFile);
        assertTrue(near(saved.getPixel(150, 100), Color.BLUE, 24));
        // (150, 20) is far from the touch, so it stays grey: the touch colours a local area, not
        // the whole blue half.
        assertTrue(grey(saved.getPixel(150, 20)));
        // The earlier reset discarded the red touch, so it must not reach the saved file.
        assertTrue(grey(saved.getPixel(50, 100)));
    }
}
