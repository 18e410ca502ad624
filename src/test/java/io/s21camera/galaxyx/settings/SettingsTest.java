package io.s21camera.galaxyx.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import io.s21camera.galaxyx.CameraScreen;
import io.s21camera.galaxyx.MainActivity;
import io.s21camera.galaxyx.R;
import io.s21camera.galaxyx.SplashActivity;
import io.s21camera.galaxyx.UI.BaseDialogFragment;
import io.s21camera.galaxyx.privacy.PrivacyDetailActivity;
import io.s21camera.galaxyx.state.Flags;
import io.s21camera.galaxyx.state.TempFileList;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SettingsTest extends CameraScreen {

    /** The camera screen with the settings opened by the menu key. */
    private MainActivity openSettings() {
        MainActivity activity = launch();
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        settle();
        return activity;
    }

    /** Runs what the taps posted, over a few frames. */
    private static void settle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static PreferenceFragment screen(MainActivity activity, String tag) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private static void tap(MainActivity activity, String tag, String key) {
        PreferenceFragment fragment = screen(activity, tag);
        fragment.findPreference(key).performClick(fragment.getPreferenceScreen());
        settle();
    }

    private static void back(MainActivity activity) {
        activity.findViewById(R.id.back).performClick();
        settle();
    }

    private static String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private boolean shutterSound(MainActivity activity) {
        Camera camera = ReflectionHelpers.getField(activity.preview.cameraController, "camera");
        return shadowOf(camera).isShutterSoundEnabled();
    }

    @Test
    public void eachScreenOpensAndTheShutterSoundSwitchReachesTheCameraOnBack() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        info.canDisableShutterSound = true;
        ShadowCamera.addCameraInfo(0, info);
        MainActivity activity = openSettings();
        assertTrue(Flags.settingsShown);
        assertEquals("Settings", title(activity));
        String[][] screens = {{"preference_camera", "CAMERA", "Camera"}, {"preference_gui", "GUI", "Interface"},
                {"preference_photo", "PHOTO", "Photo"}, {"preference_video", "VIDEO", "Video"},
                {"preference_save", "SAVE", "Save"}, {"preference_about", "ABOUT", "About"}};
        for (String[] row : screens) {
            tap(activity, "PREFERENCE_FRAGMENT", row[0]);
            assertNotNull(screen(activity, "PREFERENCE_FRAGMENT_" + row[1]));
            assertEquals(row[2], title(activity));
            back(activity);
            assertEquals("Settings", title(activity));
        }

        assertFalse(shutterSound(activity));
        tap(activity, "PREFERENCE_FRAGMENT", "preference_camera");
        tap(activity, "PREFERENCE_FRAGMENT_CAMERA", "preference_shutter_sound");
        assertEquals("true", pref("preference_shutter_sound"));
        back(activity);
        back(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.title_bar).getVisibility());
        assertFalse(Flags.settingsShown);
        assertTrue(shutterSound(activity));
    }

    @Test
    public void levelIsCalibratedAndResetAndPhotosGoToTheChosenFolderOrTheSystemPicker() {
        MainActivity activity = openSettings();
        tap(activity, "PREFERENCE_FRAGMENT", "preference_camera");
        activity.levelPreview.ready = true;
        activity.levelPreview.pitch = 93.5;
        activity.levelPreview.baseline = 90.0;
        tap(activity, "PREFERENCE_FRAGMENT_CAMERA", "preference_calibrate_level");
        assertEquals("Calibrate level angle", shadowOf(dialog()).getTitle());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(-3.5f, PreferenceManager.getDefaultSharedPreferences(app).getFloat("preference_calibrate_level_angle", 1f), 1e-6);
        assertEquals(0.0, activity.levelPreview.getLevelAngle(), 1e-6);
        assertEquals("Level angle calibrated", ShadowToast.getTextOfLatestToast());
        tap(activity, "PREFERENCE_FRAGMENT_CAMERA", "preference_calibrate_level");
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(3.5, activity.levelPreview.getLevelAngle(), 1e-6);
        back(activity);

        tap(activity, "PREFERENCE_FRAGMENT", "preference_save");
        tap(activity, "PREFERENCE_FRAGMENT_SAVE", "preference_save_location");
        BaseDialogFragment chooser = (BaseDialogFragment) activity.getFragmentManager().findFragmentByTag("FOLDER_FRAGMENT");
        chooser.makeFolder("Trip");
        ((AlertDialog) chooser.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        File trip = new File(pref("preference_save_location"));
        assertEquals("Trip", trip.getName());
        back(activity);
        back(activity);
        activity.findViewById(R.id.take_photo).performClick();
        settle();
        assertEquals(trip, new File(TempFileList.tempFilePath).getParentFile());

        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        settle();
        tap(activity, "PREFERENCE_FRAGMENT", "preference_save");
        tap(activity, "PREFERENCE_FRAGMENT_SAVE", "preference_using_saf");
        assertEquals("true", pref("preference_using_saf"));
        assertEquals(app.getString(R.string.saf_select_save_location), ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        tap(activity, "PREFERENCE_FRAGMENT_SAVE", "preference_save_location");
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void resetClearsThePreferencesAndRestartsTheApp() {
        pref("preference_shutter_sound", true);
        MainActivity activity = openSettings();
        tap(activity, "PREFERENCE_FRAGMENT", "preference_about");
        tap(activity, "PREFERENCE_FRAGMENT_ABOUT", "preference_reset");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("preference_shutter_sound"));
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                start.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void rateVersionAndPrivacyRows() {
        MainActivity activity = openSettings();
        tap(activity, "PREFERENCE_FRAGMENT", "preference_rate");
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rate_star_view));
        ShadowDialog.getLatestDialog().dismiss();

        tap(activity, "PREFERENCE_FRAGMENT", "preference_about");
        assertEquals("v6.2(57)", screen(activity, "PREFERENCE_FRAGMENT_ABOUT").findPreference("preference_version").getSummary());
        tap(activity, "PREFERENCE_FRAGMENT_ABOUT", "preference_version");
        assertEquals("market://details?id=io.s21camera.galaxyx", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(activity, "PREFERENCE_FRAGMENT_ABOUT", "preference_privacy_policy");
        assertEquals(PrivacyDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
