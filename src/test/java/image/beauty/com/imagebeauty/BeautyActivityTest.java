/*
 * Starts BeautyActivity the way a caller does, through BeautyActivity.start from a host activity,
 * on pictures drawn by TestPhotos and saved under the app's files directory. The tests then check
 * smoothing on save, the tool each makeup tile opens on, the edit, reselect and camera exits, and
 * a photo with no face. difference and grain compare small squares of pixels rather than single
 * pixels, so the assertions can tolerate JPEG loss on the saved files.
 */
package image.beauty.com.imagebeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyActivityTest {

    /**
     * Every open() writes its source to the same src.png here, and outputs share the folder, so
     * files from an earlier open in the same test are overwritten.
     */
    private final File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");

    /**
     * Saves the photo, lets start() build the launch intent against a plain host activity, then
     * takes that intent back from the host and builds the real BeautyActivity from it.
     */
    private BeautyActivity open(Bitmap photo, String out, int requestCode) throws Exception {
        String src = TestPhotos.save(photo, new File(dir, "src.png"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BeautyActivity.start(host, src, new File(dir, out).getAbsolutePath(), requestCode, "single_image_to_beauty");
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(BeautyActivity.class, intent).setup().get();
    }

    /**
     * Reads the bitmap the screen is currently showing; this assumes the image view holds a
     * BitmapDrawable.
     */
    private static Bitmap shown(Activity beauty) {
        return ((BitmapDrawable) ((ImageView) beauty.findViewById(R.id.beauty_image)).getDrawable()).getBitmap();
    }

    /** Mean difference per channel between the two photos in the square of radius r around x, y. */
    private static double difference(Bitmap a, Bitmap b, int x, int y, int r) {
        double sum = 0;
        for (int i = x - r; i <= x + r; i++) {
            for (int j = y - r; j <= y + r; j++) {
                int p = a.getPixel(i, j);
                int q = b.getPixel(i, j);
                // Sums the absolute per-channel differences over all three channels.
                sum += Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q)) + Math.abs(Color.blue(p) - Color.blue(q));
            }
        }
        // Averages over three channels and (2r+1)^2 pixels; for r=10 that is 3*441 = 1323 values.
        // The square must lie inside both bitmaps, or getPixel throws.
        return sum / (3 * (2 * r + 1) * (2 * r + 1));
    }

    /** The spread of the green channel in the square: the grain of the skin. */
    private static double grain(Bitmap bitmap, int x, int y, int r) {
        double sum = 0;
        double squares = 0;
        int n = 0;
        for (int i = x - r; i <= x + r; i++) {
            for (int j = y - r; j <= y + r; j++) {
                int g = Color.green(bitmap.getPixel(i, j));
                sum += g;
                squares += g * g;
                n++;
            }
        }
        // Standard deviation as sqrt(E[g^2] - E[g]^2); with r=12 that is over 625 samples. Only
        // green is used.
        return Math.sqrt(squares / n - (sum / n) * (sum / n));
    }

    @Test
    public void beautyTileOpensOnSmoothingAndSavesTheSmoothedFace() throws Exception {
        BeautyActivity beauty = open(TestPhotos.face(), "out.jpg", 18);
        assertTrue(beauty.findViewById(R.id.tool_smooth).isSelected());

        beauty.findViewById(R.id.beauty_save).performClick();

        assertTrue(beauty.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(beauty).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(new File(dir, "out.jpg").getAbsolutePath());
        assertNotNull(saved);
        Bitmap source = TestPhotos.face();
        // (200, 225) lies in the grainy skin, so smoothing must cut the spread to below 60% of the
        // source's.
        assertTrue(grain(saved, 200, 225, 12) < 0.6 * grain(source, 200, 225, 12));
        // (20, 370) is plain background off the face, which must come through nearly unchanged: a
        // mean change under 2 per channel.
        assertTrue(difference(saved, source, 20, 370, 10) < 2);
    }

    @Test
    public void eachMakeupTileOpensOnItsToolAndPaintsItsRegion() throws Exception {
        // Each row gives the preference suffix and tool name, the tool's view id, and a point
        // inside the region that tool paints.
        Object[][] tiles = {
                {"lipstick", R.id.tool_lipstick, 150, 256},
                {"haircolor", R.id.tool_haircolor, 150, 60},
                {"shadow", R.id.tool_shadow, 115, 166},
                {"eyelash", R.id.tool_eyelash, 115, 173},
                {"eyebrow", R.id.tool_eyebrow, 115, 158},
                {"blush", R.id.tool_blush, 197, 205},
        };
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        Bitmap source = TestPhotos.face();
        for (Object[] tile : tiles) {
            // Both flags are set, with a synchronous commit, before each open so that the activity
            // starts on that tile's tool.
            prefs.edit().putBoolean("select_main_beauty_feature", true).putBoolean("beauty_" + tile[0], true).commit();

            BeautyActivity beauty = open(source, "out.jpg", 18);

            String tool = (String) tile[0];
            assertTrue(tool, beauty.findViewById((Integer) tile[1]).isSelected());
            assertFalse(tool, beauty.findViewById(R.id.tool_smooth).isSelected());
            // Opening clears both flags, so each tile's flags are used once and cannot affect the
            // next iteration.
            assertFalse(prefs.getBoolean("beauty_" + tool, false) || prefs.getBoolean("select_main_beauty_feature", false));
            Bitmap shown = shown(beauty);
            // The tool's region must change noticeably (mean over 8) while the far corner at (280,
            // 380) stays exactly the same.
            assertTrue(tool, difference(shown, source, (Integer) tile[2], (Integer) tile[3], 2) > 8);
            assertEquals(tool, 0, difference(shown, source, 280, 380, 10), 0);
        }
    }

    @Test
    public void editHandsTheResultToTheEditorAndReselectAndCameraAnswer17And18() throws Exception {
        List<String> received = new ArrayList<>();
        // The receiver counts "beauty_to_edit" broadcasts, so the test can check that edit sends
        // exactly one.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("beauty_to_edit"));
        BeautyActivity beauty = open(TestPhotos.face(), "edited.jpg", 18);

        beauty.findViewById(R.id.beauty_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Edit saves to the requested output path and hands that path on through the preferences
        // before finishing.
        String handed = PreferenceManager.getDefaultSharedPreferences(beauty).getString("beauty_file_path", null);
        assertEquals(new File(dir, "edited.jpg").getAbsolutePath(), handed);
        assertTrue(new File(handed).isFile());
        assertEquals(1, received.size());
        assertTrue(beauty.isFinishing());

        beauty = open(TestPhotos.face(), "out.jpg", 18);
        beauty.findViewById(R.id.beauty_reselect).performClick();
        // Reselect answers with result code 17 and camera with 18, each with its own action.
        assertEquals(17, shadowOf(beauty).getResultCode());
        assertEquals("reselect_image_Action", shadowOf(beauty).getResultIntent().getAction());

        beauty = open(TestPhotos.face(), "out.jpg", 18);
        beauty.findViewById(R.id.beauty_camera).performClick();
        assertEquals(18, shadowOf(beauty).getResultCode());
        assertEquals("go_to_camera_action", shadowOf(beauty).getResultIntent().getAction());
    }

    @Test
    public void aPhotoWithNoFaceIsToldAndNothingIsSaved() throws Exception {
        BeautyActivity beauty = open(TestPhotos.plain(), "out.jpg", 18);

        // With no face found, the tip is shown, a tool tap leaves the image untouched, and a toast
        // explains why.
        assertEquals(View.VISIBLE, beauty.findViewById(R.id.beauty_tip).getVisibility());
        beauty.findViewById(R.id.tool_lipstick).performClick();
        assertTrue(shown(beauty).sameAs(BitmapFactory.decodeFile(new File(dir, "src.png").getAbsolutePath())));
        assertEquals(beauty.getString(R.string.beauty_no_face), ShadowToast.getTextOfLatestToast());

        beauty.findViewById(R.id.beauty_save).performClick();
        // Saving then writes nothing and the screen stays open.
        assertFalse(new File(dir, "out.jpg").exists());
        assertFalse(beauty.isFinishing());
    }
}
