/*
 * Exercises MainActivity through the CameraScreen base: taking photos by shutter, volume key and
 * shortcut, the zoom and exposure bars, pro-mode rows, beauty levels and filter compare, the
 * save-folder menu with and without the document tree, the HDR tip, the permission dialog,
 * broadcasts, and NewHome's layout. Every test starts from launch(), so the preview is running,
 * and settles posted work with idle() before asserting. Preference values are read back with
 * pref(key), which turns every value into a string.
 */
package io.s21camera.galaxyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seu.magicfilter.filter.helper.MagicFilterType;

import io.s21camera.galaxyx.UI.MySeekBar;
import io.s21camera.galaxyx.state.TempFileList;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The camera screen's own jobs (issue "MainActivity"). */
public class MainActivityTest extends CameraScreen {

    /**
     * The folder name, trailing space included, has to match the one the activity saves into.
     */
    private static File appFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera S21 ");
    }

    @Test
    public void shutterTakesAPhotoIntoTheSaveFolderAndTheGallery() {
        MainActivity activity = launch();
        assertTrue(activity.preview.isCameraOpened());
        activity.findViewById(R.id.take_photo).performClick();
        idle();
        // Saving records the new file's path in TempFileList, both as the latest path and in the
        // path list.
        String photo = TempFileList.tempFilePath;
        assertEquals(appFolder(), new File(photo).getParentFile());
        assertTrue(new File(photo).length() > 0);
        assertTrue(TempFileList.getPaths().contains(photo));
    }

    @Test
    public void volumeKeyTakesAPhoto() {
        MainActivity activity = launch();
        // The key is consumed (onKeyDown returns true) and triggers the same capture as the
        // shutter.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        idle();
        assertTrue(new File(TempFileList.tempFilePath).exists());
    }

    @Test
    public void takePhotoShortcutEndsInAPhoto() {
        // The shortcut activity starts the camera screen and finishes itself; launching with the
        // intent it started must end in a saved photo.
        Activity shortcut = Robolectric.buildActivity(TakePhoto.class).setup().get();
        Intent started = shadowOf(shortcut).getNextStartedActivity();
        assertTrue(shortcut.isFinishing());
        launch(started);
        assertTrue(new File(TempFileList.tempFilePath).exists());
    }

    @Test
    public void zoomAndExposureBarsChangeTheCameraAndTheExposureSurvivesARestart() {
        MainActivity activity = launch();
        MySeekBar zoom = (MySeekBar) activity.findViewById(R.id.zoom_seekbar);
        zoom.setProgress(2);
        // Progress 2 is zoom index 2, the 200 ratio, hence the label "x 2.0".
        assertEquals(2, activity.preview.cameraController.getZoom());
        assertEquals("x 2.0", ReflectionHelpers.getField(zoom, "titleText"));

        MySeekBar exposure = (MySeekBar) activity.findViewById(R.id.exposure_seekbar);
        assertEquals(8, exposure.getMax());
        exposure.setProgress(6);
        // Progress 6 on the 0-8 bar is exposure 6 - 4 = 2, and 2 * 0.5 gives "+1.0".
        assertEquals(2, activity.preview.getCurrentExposure());
        assertEquals("+1.0", ReflectionHelpers.getField(exposure, "titleText"));
        // The value is stored when tracking stops, which is why a fresh launch comes back at 2
        // with progress 6.
        shadowOf(exposure).getOnSeekBarChangeListener().onStopTrackingTouch(exposure);
        activity.finish();

        MainActivity again = launch();
        assertEquals(2, again.preview.getCurrentExposure());
        assertEquals(6, ((MySeekBar) again.findViewById(R.id.exposure_seekbar)).getProgress());
    }

    @Test
    public void proModeScenesIsosAndWhiteBalancesAreSavedAppliedAndShown() {
        pref("preference_show_camera2_pro_mode", true);
        MainActivity activity = launch();
        // Pro row 1 opens the scene list; scene row 1 is "night", the second of auto, night, hdr.
        tapRow(activity, R.id.rv_camera2_pro, 1);
        tapRow(activity, R.id.rv_scene, 1);
        assertEquals("night", pref("preference_scene_mode"));
        assertEquals("night", pref("preference_camera2_scene_record_value"));
        assertEquals("night", activity.preview.cameraController.getParameters().getSceneMode());
        assertEquals("scene_selected", activity.modeStates.get(2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_message).getVisibility());

        tapRow(activity, R.id.rv_camera2_pro, 2);
        RecyclerView isos = (RecyclerView) activity.findViewById(R.id.rv_iso);
        // The last ISO row is ISO400. Preferences hold "400" while the camera parameter keeps
        // "ISO400".
        tapRow(activity, R.id.rv_iso, isos.getAdapter().getItemCount() - 1);
        assertEquals("400", pref("preference_iso"));
        assertEquals("400", pref("preference_camera2_iso_record_value"));
        assertEquals("ISO400", activity.preview.cameraController.getParameters().get(activity.preview.cameraController.isoKey));
        assertEquals("iso_selected", activity.modeStates.get(7));
        assertEquals("ISO:" + ParamLabels.label("400"), ((TextView) activity.findViewById(R.id.tv_message)).getText().toString());

        // Pro row 0 opens white balance; its row 1 is "daylight".
        tapRow(activity, R.id.rv_camera2_pro, 0);
        tapRow(activity, R.id.rv_white_balance, 1);
        assertEquals("daylight", pref("preference_white_balance"));
        assertEquals("daylight", pref("preference_camera2_white_balance_record_value"));
        assertEquals("daylight", activity.preview.cameraController.getParameters().getWhiteBalance());
        assertEquals("white_balance_selected", activity.modeStates.get(8));
    }

    @Test
    public void beautyLevelsReachTheFilterViewAndCompareShowsTheOriginalWhileHeld() {
        MainActivity activity = launch();
        activity.findViewById(R.id.iv_beauty).performClick();
        // Beauty row 3 sets level 3 on the filter view and in the preference; row 0 turns it back
        // to 0.
        tapRow(activity, R.id.rv_beauty, 3);
        assertEquals(3, activity.preview.filterPreview.getBeautyLevel());
        assertEquals("3", pref("preference_beauty"));
        assertEquals("Beauty 3", ((TextView) activity.findViewById(R.id.tv_message)).getText().toString());
        tapRow(activity, R.id.rv_beauty, 0);
        assertEquals(0, activity.preview.filterPreview.getBeautyLevel());

        activity.findViewById(R.id.filter).performClick();
        tapRow(activity, R.id.rv_filter, 2);
        assertEquals(MagicFilterType.ANTIQUE, activity.preview.filterPreview.getFilter());
        View compare = activity.findViewById(R.id.tv_camera2_filter_comparison);
        long now = SystemClock.uptimeMillis();
        // Holding the compare button shows the unfiltered preview, and lifting restores ANTIQUE.
        compare.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(MagicFilterType.NONE, activity.preview.filterPreview.getFilter());
        assertEquals("Original", ((TextView) activity.findViewById(R.id.tv_message)).getText().toString());
        compare.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(MagicFilterType.ANTIQUE, activity.preview.filterPreview.getFilter());
    }

    @Test
    public void saveFolderMenuPicksAHistoryEntryClearsTheHistoryAndChoosesAFolder() {
        MainActivity activity = launch();
        activity.updateSaveFolder("/sdcard/First");
        activity.updateSaveFolder("/sdcard/Second");
        activity.findViewById(R.id.gallery).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView items = menu.getListView();
        // The menu lists the newest folder first, so row 1 is the older "/sdcard/First".
        assertEquals("/sdcard/Second", items.getItemAtPosition(0));
        shadowOf(items).performItemClick(1);
        assertEquals("/sdcard/First", pref("preference_save_location"));

        activity.findViewById(R.id.gallery).performLongClick();
        items = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        // The row before last is the clear-history item; confirming it keeps only the location in
        // use.
        shadowOf(items).performItemClick(items.getCount() - 2);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, activity.fileHistory.entries.size());
        assertEquals("/sdcard/First", activity.fileHistory.get(0));

        activity.findViewById(R.id.gallery).performLongClick();
        items = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        // The last row opens the folder chooser fragment when document-tree saving is off.
        shadowOf(items).performItemClick(items.getCount() - 1);
        idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("FOLDER_FRAGMENT"));

        // With document-tree saving on, the same row asks the system for a tree. The returned URI
        // is stored and becomes the newest entry in that history.
        pref("preference_using_saf", true);
        activity.findViewById(R.id.gallery).performLongClick();
        items = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        shadowOf(items).performItemClick(items.getCount() - 1);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, chooser.getAction());
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3APictures");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(tree.toString(), pref("preference_save_location_saf"));
        assertEquals(tree.toString(), activity.safHistory.get(activity.safHistory.entries.size() - 1));
    }

    @Test
    public void hdrTipOkStopsTheTip() {
        MainActivity activity = launch();
        activity.findViewById(R.id.more).performClick();
        RecyclerView rows = (RecyclerView) activity.popup.findViewById(R.id.rl_item);
        // Row 4 of the more popup switches to HDR and shows the tip the first time.
        tapRow(rows, 4);
        assertEquals("preference_photo_mode_hdr", pref("preference_photo_mode"));
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(tip.isShowing());
        assertEquals("false", pref("preference_camera2_hdr_tip"));
        // After OK the preference stops the tip: two more taps end on HDR again and no new dialog
        // appears.
        tapRow(rows, 4);
        tapRow(rows, 4);
        assertEquals("preference_photo_mode_hdr", pref("preference_photo_mode"));
        assertEquals(tip, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void permissionDialogButtonContinuesTheStart() {
        // Without camera permission the preview stays closed and the permission dialog is shown.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        MainActivity activity = launch();
        assertFalse(activity.preview.isCameraOpened());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.permission_section_1).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.permission_detail_1).getVisibility());
        dialog.findViewById(R.id.permission_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Granting through the result callback finishes the delayed start and opens the camera.
        activity.onRequestPermissionsResult(MainActivity.REQUEST_PERMISSIONS, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.preview.isCameraOpened());
    }

    @Test
    public void primeOfferAndUnlockedFilterBroadcasts() {
        MainActivity activity = launch();
        android.support.v4.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("show_prime_view"));
        idle();
        assertEquals(io.s21camera.galaxyx.billing.PrimeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The unlock preference sets the static field at once, without idling.
        pref("unlock_filter_7", true);
        assertEquals("filter_7", MainActivity.unlockedFilter);
    }

    @Test
    public void newHomeShowsItsSwapLayout() {
        NewHome home = Robolectric.buildActivity(NewHome.class).setup().get();
        android.view.ViewGroup swap = (android.view.ViewGroup) ((android.view.ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(home.getString(R.string.app_name), ((TextView) swap.getChildAt(0)).getText().toString());
        // NewHome shows its swap layout, whose first child is the app name, instead of the view
        // pager.
        assertNull(home.findViewById(R.id.vp_fragment));
    }
}
