/*
 * Follows the blur flow end to end with real pixel rendering. BlurStartActivity asks the
 * single-image picker for a photo, passes the picked path to BlurMainActivity and finishes. Two
 * editors are then built from that same intent: one saves at the default strength, the other at
 * strength 10. Last, BlurPhotoActivity.start is checked to open BlurMainActivity.
 */
package com.blur.blurphoto.activity;

import static com.image.singleselector.TestPhotos.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.gallery.editimagesingleselector.ImageSingleSelectorActivity;
import com.image.singleselector.TestPhotos;

import image.beauty.com.colordemo.BlurPhotoActivity;
import io.s21camera.galaxyx.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurMainActivityTest {

    @Test
    public void thePickedPhotoIsSavedBlurredByTheStrengthAndUnchangedAtZero() throws Exception {
        // The pixel checks below treat this as black on the left and white on the right, with the
        // edge between columns 47 and 52.
        String path = TestPhotos.write("edge.jpg", 100, 100, Color.BLACK, Color.WHITE);
        BlurStartActivity start = Robolectric.buildActivity(BlurStartActivity.class).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(ImageSingleSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker's answer is simulated with the path list under "select_result", as the picker
        // would return it.
        shadowOf(start).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(path))));
        Intent open = shadowOf(start).getNextStartedActivity();
        assertEquals(BlurMainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(start.isFinishing());

        // Saving without touching the strength bar should keep both sides of the edge within 8 of
        // their colours, allowing for JPEG loss.
        BlurMainActivity unchanged = Robolectric.buildActivity(BlurMainActivity.class, open).setup().get();
        unchanged.findViewById(R.id.editor_save).performClick();
        Bitmap same = TestPhotos.read(unchanged.savedFile);
        assertTrue(near(same.getPixel(47, 50), Color.BLACK, 8));
        assertTrue(near(same.getPixel(52, 50), Color.WHITE, 8));

        BlurMainActivity blurred = Robolectric.buildActivity(BlurMainActivity.class, open).setup().get();
        // At strength 10 the edge is mixed: three pixels on the dark side is expected near rgb
        // 102, which is 40% of 255, and the light side near 153, which is 60%, each within 24.
        blurred.strengthBar.setProgress(10);
        blurred.findViewById(R.id.editor_save).performClick();
        Bitmap soft = TestPhotos.read(blurred.savedFile);
        assertTrue(near(soft.getPixel(47, 50), Color.rgb(102, 102, 102), 24));
        assertTrue(near(soft.getPixel(52, 50), Color.rgb(153, 153, 153), 24));
        // A pixel far from the edge stays black, so the blur only spreads over a limited distance.
        assertTrue(near(soft.getPixel(5, 50), Color.BLACK, 8));

        BlurPhotoActivity.start(blurred, path);
        assertEquals(BlurMainActivity.class.getName(), shadowOf(blurred).getNextStartedActivity().getComponent().getClassName());
    }
}
