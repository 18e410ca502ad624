/*
 * Runs the beauty editor end to end from the full-screen viewer. A face picture is stored as the
 * only gallery photo and the viewer is opened on it. The beauty button's recorded request is
 * replayed into a real BeautyActivity, whose save result is fed back to the viewer. The saved
 * output is expected to appear in the viewer's path list just before the original.
 */
package com.image.singleselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.image.singleselector.entry.ImageEntries;

import image.beauty.com.imagebeauty.BeautyActivity;
import image.beauty.com.imagebeauty.TestPhotos;
import io.s21camera.galaxyx.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowProductionImageActivityBeautyTest {

    @Test
    public void beautyOnTheCurrentPhotoPutsTheResultBesideIt() throws Exception {
        TestMedia.setUp();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG keeps the face pixels lossless; the quality argument of 100 does not matter for this
        // format.
        TestPhotos.face().compress(Bitmap.CompressFormat.PNG, 100, png);
        String photo = TestMedia.add("Camera", "IMG_1.jpg", png.toByteArray(), 0, 0);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo);
        // ImageEntries holds the path list statically; the intent then tells the viewer it came
        // from the gallery and starts at index 0.
        ImageEntries.setImagePaths(paths);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShowProductionImageActivity.class)
                .putExtra("select_image_from_where", "select_image_from_gallery").putExtra("select_position", 0);
        ShowProductionImageActivity viewer = Robolectric.buildActivity(ShowProductionImageActivity.class, open).setup().get();
        // Runs the work the viewer posted while being set up, so its pages exist before any click.
        shadowOf(Looper.getMainLooper()).idle();

        viewer.lastClickTime = 0;
        viewer.findViewById(R.id.beauty).performClick();
        // Robolectric records startActivityForResult instead of launching, so the test builds
        // BeautyActivity from that same intent by hand.
        ShadowActivity.IntentForResult request = shadowOf(viewer).getNextStartedActivityForResult();
        BeautyActivity beauty = Robolectric.buildActivity(BeautyActivity.class, request.intent).setup().get();
        beauty.findViewById(R.id.beauty_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(beauty).getResultCode());
        // Passing the recorded request intent lets the viewer's result handling match the request
        // code it used.
        shadowOf(viewer).receiveResult(request.intent, shadowOf(beauty).getResultCode(), shadowOf(beauty).getResultIntent());

        // The output path is the one the viewer chose and put in the request's "extra_output"
        // extra.
        String result = request.intent.getStringExtra("extra_output");
        assertTrue(new File(result).isFile());
        assertEquals(result, viewer.imagePaths.get(0));
        assertEquals(photo, viewer.imagePaths.get(1));
    }
}
