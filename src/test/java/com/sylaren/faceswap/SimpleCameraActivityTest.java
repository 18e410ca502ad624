/*
 * Robolectric tests for SimpleCameraActivity, the face-swap screen. swapWith opens the screen for
 * hairstyle model 0, checks that it asks the image selector for a photo, and answers with a saved
 * bitmap. The tests read the result ImageView's bitmap to check that the face is placed on the
 * model and redrawn when another template in the strip is tapped. They then check that saving
 * writes one JPEG to the DCIM folder and inserts one MediaStore row. The second test checks that a
 * photo with no face shows a tip and a toast, and that saving writes nothing.
 */
package com.sylaren.faceswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.gallery.editimagesingleselector.ImageSingleSelectorActivity;

import image.beauty.com.imagebeauty.TestPhotos;
import io.s21camera.galaxyx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode is needed for the exact pixel colours read from the rendered result.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimpleCameraActivityTest {

    /**
     * The folder name is used exactly as written, trailing space included. The save test expects
     * it to hold exactly one file afterwards.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera S21 ");

    /** Opens the swap screen for hairstyle model 0 and answers its photo request with the photo. */
    private SimpleCameraActivity swapWith(Bitmap photo) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleCameraActivity.class)
                .putExtra("choosed_type", 0).putExtra("tabfragment", 2);
        SimpleCameraActivity swap = Robolectric.buildActivity(SimpleCameraActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the screen sends a request for a result to ImageSingleSelectorActivity, and the
        // test answers that same request.
        ShadowActivity.IntentForResult request = shadowOf(swap).getNextStartedActivityForResult();
        assertEquals(ImageSingleSelectorActivity.class.getName(), request.intent.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        // The photo is written under the activity's files directory, and its path is returned in
        // the select_result list.
        picked.add(TestPhotos.save(photo, new File(swap.getFilesDir(), "me.png")));
        shadowOf(swap).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        return swap;
    }

    private static Bitmap shown(Activity swap) {
        // Throws ClassCastException if the result view's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) swap.findViewById(R.id.swap_result)).getDrawable()).getBitmap();
    }

    private static boolean isFace(int color) {
        // Per-channel tolerances of 20, 25 and 25 around 224, 172 and 138 allow for scaling and
        // blending in the rendered face.
        return Math.abs(Color.red(color) - 224) < 20 && Math.abs(Color.green(color) - 172) < 25 && Math.abs(Color.blue(color) - 138) < 25;
    }

    @Test
    public void theFaceGoesOnTheModelAnotherTemplateRerendersAndSaveWritesAJpegAndAMediaStoreRow() throws Exception {
        SimpleCameraActivity swap = swapWith(TestPhotos.face());

        assertEquals(View.GONE, swap.findViewById(R.id.swap_tip).getVisibility());
        Bitmap first = shown(swap);
        // The face is checked at the horizontal centre, 60% of the way down. Pixel (120, 40) must
        // be exactly 0xFF5D4037 for template 0.
        assertTrue(isFace(first.getPixel(first.getWidth() / 2, first.getHeight() * 6 / 10)));
        assertEquals(0xFF5D4037, first.getPixel(120, 40));

        RecyclerView strip = swap.findViewById(R.id.rv);
        // Tapping the third template re-renders, and 0xFFE6C15A at the same pixel shows the model
        // changed while the face stayed.
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap third = shown(swap);
        assertEquals(0xFFE6C15A, third.getPixel(120, 40));
        assertTrue(isFace(third.getPixel(third.getWidth() / 2, third.getHeight() * 6 / 10)));

        swap.findViewById(R.id.swap_save).performClick();
        // listFiles returns null when the folder does not exist, so a failed save fails here with
        // an exception rather than a count.
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        // The shadow resolver records each insert, so the test can check the target URI and that
        // the DATA column holds the saved file's absolute path.
        List<ShadowContentResolver.InsertStatement> rows = shadowOf(swap.getContentResolver()).getInsertStatements();
        assertEquals(1, rows.size());
        ShadowContentResolver.InsertStatement row = rows.get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertEquals(saved[0].getAbsolutePath(), row.getContentValues().getAsString(MediaStore.Images.ImageColumns.DATA));
    }

    @Test
    public void withNoFaceTheUserIsToldAndNothingIsSaved() throws Exception {
        SimpleCameraActivity swap = swapWith(TestPhotos.plain());

        assertEquals(View.VISIBLE, swap.findViewById(R.id.swap_tip).getVisibility());
        assertEquals(swap.getString(R.string.beauty_no_face), ShadowToast.getTextOfLatestToast());
        swap.findViewById(R.id.swap_save).performClick();
        // Either outcome counts as nothing saved: listFiles gives null when the folder does not
        // exist, or an empty array when it does.
        assertTrue(folder.listFiles() == null || folder.listFiles().length == 0);
        assertTrue(shadowOf(swap.getContentResolver()).getInsertStatements().isEmpty());
    }
}
