package com.cutout;

import static com.image.singleselector.TestPhotos.near;
import static com.image.singleselector.TestPhotos.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;

import com.image.singleselector.TestPhotos;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutOutActivityTest {

    @Test
    public void erasedRegionIsTransparentAndTheRestIsKeptWithItsBorder() throws Exception {
        String path = TestPhotos.write("green.jpg", 200, 200, Color.GREEN, Color.GREEN);
        Intent intent = new Intent().putExtra("CUTOUT_EXTRA_SOURCE", Uri.fromFile(new File(path)))
                .putExtra("CUTOUT_EXTRA_BORDER_COLOR", new CutOutArgs.Builder().borderColor);
        CutOutActivity activity = Robolectric.buildActivity(CutOutActivity.class, intent).setup().get();

        touch(activity.preview, MotionEvent.ACTION_DOWN, 0, 20);
        touch(activity.preview, MotionEvent.ACTION_MOVE, 200, 20);
        touch(activity.preview, MotionEvent.ACTION_DOWN, 100, 180);
        assertEquals(0, Color.alpha(activity.kept.getPixel(100, 180)));
        activity.undoButton.performClick();
        activity.doneButton.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(activity.savedFile), shadowOf(activity).getResultIntent().getData());
        assertTrue(activity.savedFile.getName().endsWith(".png"));
        Bitmap saved = TestPhotos.read(activity.savedFile);
        assertEquals(0, Color.alpha(saved.getPixel(100, 20)));
        assertTrue(near(saved.getPixel(100, 120), Color.GREEN, 24));
        assertTrue(near(saved.getPixel(100, 180), Color.GREEN, 24));
        boolean border = false;
        for (int y = 22; y < 40; y++) {
            border |= near(saved.getPixel(100, y), Color.WHITE, 24);
        }
        assertTrue(border);
    }
}
