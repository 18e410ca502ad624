/*
 * Checks how StorageHelper picks the save folder from the preferences, and that PhotoFileHelper
 * chooses the same folder. The test changes one preference at a time on the shared default
 * preferences and asks the same StorageHelper instance again each time. The helper therefore has
 * to read the preferences on every call; a value cached at construction would fail these asserts.
 */
package io.s21camera.galaxyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.base.common.helper.PhotoFileHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageHelperTest {

    @Test
    public void theSaveFolderComesFromTheSavePreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The helper is taken from a MyApplicationInterface built on the test application.
        StorageHelper storage = new MyApplicationInterface(RuntimeEnvironment.getApplication(), null).storage;
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        // the app's folder and the system camera's: where the editors save too
        assertEquals(PhotoFileHelper.createPhotoFile().getParentFile(), storage.getImageFolder());
        prefs.edit().putString("preference_save_location", "Camera").commit();
        // A plain folder name is placed under the public DCIM directory: Camera becomes
        // DCIM/Camera.
        assertEquals(new File(dcim, "Camera"), storage.getImageFolder());
        // After the change, PhotoFileHelper still matches StorageHelper, so it follows the same
        // preference.
        assertEquals(PhotoFileHelper.createPhotoFile().getParentFile(), storage.getImageFolder());

        // another build's package name saves into the same folder
        ContextWrapper debugBuild = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "io.s21camera.galaxyx.debug";
            }
        };
        // Only the package name differs through the ContextWrapper, and the folder is still
        // DCIM/Camera.
        assertEquals(new File(dcim, "Camera"), PhotoFileHelper.createPhotoFileForPackage(debugBuild).getParentFile());

        // a folder path
        File holiday = new File(RuntimeEnvironment.getApplication().getFilesDir(), "holiday");
        prefs.edit().putString("preference_save_location", holiday.getPath()).commit();
        // A full path is used as it is, and createOutputFile creates the folder if it is missing,
        // as isDirectory then shows.
        assertEquals(holiday, storage.createOutputFile("IMG_", ".jpg").getParentFile());
        assertTrue(holiday.isDirectory());

        // a document tree on the device's storage
        assertFalse(storage.saf.isSafMode());
        prefs.edit().putBoolean("preference_using_saf", true)
                .putString("preference_save_location_saf", "content://com.android.externalstorage.documents/tree/primary%3ADCIM%2FTrip").commit();
        // SAF mode follows the preference right away, with no new helper. The tree's encoded
        // document id is mapped back to DCIM/Trip under external storage for getImageFolder.
        assertTrue(storage.saf.isSafMode());
        assertTrue(storage.isUsingSaf());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/Trip"), storage.getImageFolder());
    }
}
