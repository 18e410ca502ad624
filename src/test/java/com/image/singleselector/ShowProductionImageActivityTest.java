/*
 * Follows a photo from the gallery grid into the full-screen viewer and through its toolbar:
 * swiping, details, favourite, editor and beauty hand-offs, and a confirmed delete. Two further
 * tests open the viewer straight from an ImageEntries path list. One uses a subclass reporting
 * another package name, to check rating and beauty still work there. The other uses a video, to
 * check a share goes out with a video MIME type and a file-provider URI.
 */
package com.image.singleselector;

import static com.image.singleselector.TestMedia.add;
import static com.image.singleselector.TestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.image.singleselector.entry.ImageEntries;
import com.image.singleselector.util.FavoriteStore;

import image.beauty.com.imagebeauty.BeautyActivity;
import io.s21camera.galaxyx.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShowProductionImageActivityTest {

    @Test
    public void aTapOpensThePhotoFullScreenToSwipeInspectEditAndDelete() throws Exception {
        TestMedia.setUp();
        FavoriteStore.favorites = new ArrayList<>();
        // All three fall on one day, so the grid reads header, newest, newer, older. Adapter
        // position 2 is newer, which is index 1 in the viewer's list.
        String older = add("Camera", "IMG_1.jpg", 0);
        String newer = add("Camera", "IMG_2.jpg", 60);
        String newest = add("Camera", "IMG_3.jpg", 120);
        ImageProductionActivity gallery = Robolectric.buildActivity(ImageProductionActivity.class).setup().get();
        waitFor(() -> gallery.imageAdapter.loaded);
        gallery.imageRecyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ShowProductionImageActivity.class.getName(), open.getComponent().getClassName());

        ShowProductionImageActivity viewer = Robolectric.buildActivity(ShowProductionImageActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Alpha back at 1 after idling shows the viewer's fade-in has finished.
        assertEquals(1, viewer.positionTracker.position);
        assertEquals(1, viewer.layoutManager.findFirstVisibleItemPosition());
        assertEquals(1.0F, viewer.recyclerView.getAlpha(), 0F);

        viewer.recyclerView.smoothScrollToPosition(2);
        // The scroll is animated; advancing the looper clock by two seconds lets it settle so the
        // tracker reaches page 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, viewer.positionTracker.position);

        viewer.findViewById(R.id.detail).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        // Page 2 is older (IMG_1.jpg); the title is expected without its extension.
        assertEquals("Title: IMG_1", ((TextView) details.findViewById(R.id.title)).getText().toString());
        assertEquals("Path: " + older, ((TextView) details.findViewById(R.id.path)).getText().toString());

        viewer.lastClickTime = 0;
        viewer.findViewById(R.id.favorite).performClick();
        assertEquals(older, FavoriteStore.favorites.get(0).path);

        viewer.lastClickTime = 0;
        viewer.findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(viewer).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(older, edit.getStringExtra("file_path"));
        viewer.lastClickTime = 0;
        viewer.findViewById(R.id.beauty).performClick();
        assertEquals(BeautyActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());

        viewer.lastClickTime = 0;
        viewer.findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.delete).performClick();
        // Deletion finishes off the main thread, so the test waits for the list to drop from three
        // paths to two. It also expects the deleted photo to leave FavoriteStore.
        waitFor(() -> viewer.imagePaths.size() == 2);
        assertFalse(confirm.isShowing());
        assertFalse(new File(older).exists());
        assertTrue(FavoriteStore.favorites.isEmpty());
        assertEquals(newest, viewer.imagePaths.get(0));
        assertEquals(newer, viewer.imagePaths.get(1));
    }

    /** A build under another package name than the two the viewer names. */
    public static class OtherBuild extends ShowProductionImageActivity {
        @Override
        public String getPackageName() {
            return "io.s21camera.galaxyx.other";
        }
    }

    /**
     * Sets a one-path list in ImageEntries and opens the given viewer class on it, idling the main
     * looper so posted setup work has run.
     */
    private static <T extends ShowProductionImageActivity> T view(Class<T> type, String path) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        ImageEntries.setImagePaths(paths);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("select_image_from_where", "select_image_from_gallery");
        T viewer = Robolectric.buildActivity(type, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return viewer;
    }

    @Test
    public void anotherBuildRatesAndBeautifiesLikeTheMainOne() throws Exception {
        TestMedia.setUp();
        OtherBuild viewer = view(OtherBuild.class, add("Camera", "IMG_1.jpg", 0));
        viewer.findViewById(R.id.rate).performClick();
        // The rate dialog is expected to come from the common module's layout, with its star view.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(com.base.common.R.id.rate_star_view));
        viewer.lastClickTime = 0;
        viewer.findViewById(R.id.beauty).performClick();
        assertEquals(BeautyActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVideoSharedToAnAppGoesOutAsAVideo() throws Exception {
        TestMedia.setUp();
        ShowProductionImageActivity viewer = view(ShowProductionImageActivity.class, add("Camera", "VID_1.mp4", new byte[]{1}, 0, 1000));
        // Set by hand so the share button goes ahead as if the target app were present.
        viewer.hasWhatsapp = true;
        viewer.findViewById(R.id.share_whatsapp).performClick();
        // The started intent is a chooser that wraps the actual send intent in EXTRA_INTENT.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        assertEquals("io.s21camera.galaxyx.fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // No image row may appear: sharing the video must not add an image entry to the store.
        assertEquals(0, TestMedia.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }
}
