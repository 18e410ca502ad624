/*
 * Reads the camera settings from the default shared preferences, writes captured photos and videos
 * either to plain files or to documents through the storage helper, and records each saved item's
 * path in TempFileList. After a save, the media scanner is told about local files, and a host
 * refresh is posted to the main thread. Preferences are read fresh on every call, so a value
 * changed in the settings takes effect on the next read. Saving needs only the storage helper made
 * in the constructor; the host may be swapped or cleared at any time.
 */
package io.s21camera.galaxyx;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;

import io.s21camera.galaxyx.state.TempFileList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The bridge between the camera engine (Preview.CameraPreview) and the app: the settings the
 * engine reads from the preferences, where and how photos and videos are saved (storage), the
 * captured files handed to TempFileList, and the UI refresh of the host after a change.
 */
public class MyApplicationInterface {

    /** The screen that shows the camera; refreshed after the camera's state changes. */
    public interface Host {
        void updateUi();
    }

    /**
     * Public and not final, so the screen can be replaced or set to null; HostUpdater reads it
     * when it runs, not when it is posted.
     */
    public Host host;
    public final StorageHelper storage;
    private final Context context;
    /**
     * Bound to the main looper, so posted refreshes run on the UI thread whatever thread saves the
     * media.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MyApplicationInterface(Context context, Host host) {
        this.context = context;
        this.host = host;
        this.storage = new StorageHelper(context);
    }

    public Context getContext() {
        return context;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // settings

    public String getFlashPref(int cameraId) {
        // Each camera id has its own key, so flash is remembered per camera; with nothing stored
        // it is "flash_off".
        return prefs().getString(CameraKeys.getFlashPreferenceKey(cameraId), "flash_off");
    }

    public void setFlashPref(int cameraId, String value) {
        // apply() updates the in-memory preferences at once, so the next getFlashPref already sees
        // the value while the disk write finishes in the background.
        prefs().edit().putString(CameraKeys.getFlashPreferenceKey(cameraId), value).apply();
    }

    public String getWhiteBalancePref() {
        return prefs().getString("preference_white_balance", "auto");
    }

    public String getSceneModePref() {
        return prefs().getString("preference_scene_mode", "auto");
    }

    public String getIsoPref() {
        return prefs().getString("preference_iso", "auto");
    }

    /**
     * The exposure compensation: the exposure bar stores its raw progress, which starts at the
     * camera's minimum. Without a stored value the compensation is 0.
     */
    public int getExposurePref(int minExposure) {
        // With minExposure -12 and nothing stored, the default progress is 12 and the result is
        // -12 + 12 = 0; a stored progress of 15 gives 3.
        return minExposure + prefs().getInt("exposure_value", -minExposure);
    }

    public boolean isHdrPref() {
        // Only the exact HDR value counts; a missing or other mode reads as standard.
        return prefs().getString("preference_photo_mode", "preference_photo_mode_std").equals("preference_photo_mode_hdr");
    }

    public boolean getShutterSoundPref() {
        return prefs().getBoolean("preference_shutter_sound", false);
    }

    public boolean getFaceDetectionPref() {
        return prefs().getBoolean("preference_face_detection", false);
    }

    /** Self-timer delay in seconds (0, 3, 5, 10, 15). */
    public int getTimerPref() {
        // The value is stored as a string; one that is not a number makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(prefs().getString("preference_timer", "0"));
    }

    /** Photos taken per press (1, 2, 3, 4, 5, 10). */
    public int getBurstPref() {
        return Integer.parseInt(prefs().getString("preference_burst_mode", "1"));
    }

    /** "preference_ratio_fs" (full screen), "preference_ratio_4x3" or "preference_ratio_1x1". */
    public String getRatioPref() {
        return prefs().getString("preference_ratio", "preference_ratio_fs");
    }

    public String getVideoQualityPref(int cameraId) {
        return prefs().getString(CameraKeys.getVideoQualityPreferenceKey(cameraId), "");
    }

    public boolean getVideoStabilizationPref() {
        return prefs().getBoolean("preference_video_stabilization", false);
    }

    /** The level's calibration offset in degrees, set from the camera settings. */
    public float getCalibrationAnglePref() {
        return prefs().getFloat("preference_calibrate_level_angle", 0.0f);
    }

    // saving

    /**
     * Saves a captured JPEG in the save folder and hands it on: TempFileList holds it as the last
     * capture and in its list, the media scanner learns of it and the host is refreshed.
     * Returns the saved file's path (the document's URI when it is not a local file).
     */
    public String saveImage(byte[] jpeg) throws IOException {
        String path;
        OutputStream out;
        // In the document branch the path is the real file path when storage can map the URI to a
        // file, and the URI string otherwise.
        if (storage.isUsingSaf()) {
            Uri document = storage.createOutputDocument("IMG_", ".jpg", "image/jpeg");
            out = context.getContentResolver().openOutputStream(document);
            path = pathOf(document);
        } else {
            File file = storage.createOutputFile("IMG_", ".jpg");
            out = new FileOutputStream(file);
            path = file.getAbsolutePath();
        }
        // The finally block closes the stream even if the write fails; the exception then
        // propagates, so TempFileList and the scanner never hear of a partial file.
        try {
            out.write(jpeg);
        } finally {
            out.close();
        }
        // Set before onMediaSaved, so the refresh it posts already sees this capture as the last
        // one.
        TempFileList.tempFilePath = path;
        onMediaSaved(path);
        return path;
    }

    /** Where a new video goes: a document opened for the recorder (SAF), or a file path. */
    public static final class VideoOutput {
        public final ParcelFileDescriptor descriptor;
        public final String path;

        VideoOutput(ParcelFileDescriptor descriptor, String path) {
            this.descriptor = descriptor;
            this.path = path;
        }
    }

    /** A new mp4 in the save folder for the video recorder; the file is made at once so that its
     * name stays taken. */
    public VideoOutput createVideoOutput() throws IOException {
        if (storage.isUsingSaf()) {
            Uri document = storage.createOutputDocument("VID_", ".mp4", "video/mp4");
            // Opened "rw" for the recorder and not closed here; whoever takes the VideoOutput owns
            // the open descriptor.
            return new VideoOutput(context.getContentResolver().openFileDescriptor(document, "rw"), pathOf(document));
        }
        File file = storage.createOutputFile("VID_", ".mp4");
        file.createNewFile();
        // The descriptor is null in the file branch, so users tell the two cases apart by it and
        // write to path instead.
        return new VideoOutput(null, file.getAbsolutePath());
    }

    private String pathOf(Uri document) {
        File file = storage.toFile(document, false);
        // Falls back to the URI string, which never starts with "/", so onMediaSaved skips the
        // scan for such documents.
        return file != null ? file.getAbsolutePath() : document.toString();
    }

    /** A photo or video was saved: list it for the gallery and let the media scanner know. */
    public void onMediaSaved(String path) {
        // Every saved path, including URI strings, is added to the list; only absolute file paths
        // go to the scanner.
        TempFileList.getPaths().add(path);
        if (path.startsWith("/")) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
        updateUi();
    }

    /** Refreshes the host's controls on the UI thread. */
    public void updateUi() {
        // Each call posts its own runnable, so several saves in a row lead to several host
        // refreshes.
        handler.post(new HostUpdater(this));
    }

    /**
     * Static, so it holds only the interface it is given rather than an implicit outer reference.
     */
    static final class HostUpdater implements Runnable {
        final MyApplicationInterface applicationInterface;

        HostUpdater(MyApplicationInterface applicationInterface) {
            this.applicationInterface = applicationInterface;
        }

        @Override
        public final void run(){
            // Does nothing when host is null, so a late run has no effect.
            if(applicationInterface.host != null){
                applicationInterface.host.updateUi();
            }
        }
    }
}
