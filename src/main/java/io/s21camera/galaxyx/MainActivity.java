/*
 * Wires the camera screen together in onCreate. It reads the saved preferences into modeStates and
 * menuIcons, builds the saving interface, the CameraPreview and the MainPageController, puts
 * listeners on the buttons and gestures, and registers for local broadcasts and preference
 * changes. The camera only opens once stateReady is set and CAMERA is granted, through onResume,
 * finishSetup or a permission answer. After any change, updateUi mirrors the camera's state into
 * the controls, sets the seek bars up again when a new controller appears, and notices a newly
 * saved photo through TempFileList.tempFilePath. The panels over the camera are plain views
 * switched by visibility, with overlayPanel.expanded kept in step.
 */
package io.s21camera.galaxyx;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.helper.ImageUtil;
import com.seu.magicfilter.filter.helper.MagicFilterType;

import io.s21camera.galaxyx.Preview.CameraController;
import io.s21camera.galaxyx.Preview.CameraPreview;
import io.s21camera.galaxyx.Sticker.StickerView;
import io.s21camera.galaxyx.UI.GridLinesView;
import io.s21camera.galaxyx.UI.MainPageController;
import io.s21camera.galaxyx.UI.MySeekBar;
import io.s21camera.galaxyx.UI.adapter.FilterAdapter;
import io.s21camera.galaxyx.UI.adapter.FragmentLeftAdapter;
import io.s21camera.galaxyx.billing.PrimeActivity;
import io.s21camera.galaxyx.settings.MainPreferenceFragment;
import io.s21camera.galaxyx.settings.SavePreferenceFragment;
import io.s21camera.galaxyx.state.CameraMode;
import io.s21camera.galaxyx.state.Flags;
import io.s21camera.galaxyx.state.TempFileList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;

/**
 * The camera screen: a pager of the home page, the camera and the gallery, with the camera's
 * controls over it. It owns the camera (preview), the page controller (mainPage) and the saving
 * (cameraInterface), and hands the results and permission answers on to the pages.
 */
public class MainActivity extends AppCompatActivity implements MyApplicationInterface.Host {
    /**
     * Used as the name of a boolean extra: an intent carrying it as true opens the camera page and
     * shoots as soon as the camera is ready.
     */
    public static final String TAKE_PHOTO = "net.sourceforge.opencamera.TAKE_PHOTO";
    /**
     * Shared by the start-up request and the microphone request; onRequestPermissionsResult tries
     * to open the camera for either one.
     */
    static final int REQUEST_PERMISSIONS = 1;
    /**
     * The activity does nothing of its own for this code; only the pages act on its answer.
     */
    static final int REQUEST_STORAGE = 2;
    /**
     * onActivityResult handles this code itself and returns, so the pages never receive it.
     */
    static final int REQUEST_SAF_FOLDER = 42;
    /**
     * finishSetup asks for whichever of these are not yet granted, while onCreate only checks the
     * first two before it shows the permission dialog.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};

    /** Height over width of the screen. */
    public static double screenAspect;
    /** The filter just unlocked ("filter_1", "filter_2", "filter_7"), "" while none is. */
    public static String unlockedFilter = "";
    /**
     * Static, so it outlives this activity instance. It turns true when camera and storage are
     * granted at start, or once the dialog's button reaches finishSetup, even if a permission is
     * still refused there.
     */
    private static boolean stateReady;

    /** The camera; the controls know it under several names. */
    public CameraPreview preview;
    public CameraPreview levelPreview;
    public CameraPreview cameraManager;
    public CameraPreview cameraState;
    public CameraPreview previewHolder;
    public MyApplicationInterface cameraInterface;
    /**
     * Taken from cameraInterface in onCreate, so both fields refer to one object.
     */
    public StorageHelper storage;
    /**
     * Recent document trees and recent plain folders, each seeded with the current location;
     * showSaveFolderMenu picks one by storage.isUsingSaf().
     */
    public FolderHistory safHistory;
    public FolderHistory fileHistory;
    /** The page controller; the pages and adapters know it under several names. */
    public MainPageController mainPage;
    public MainPageController mainUI;
    public MainPageController uiController;
    public MainPageController pagerAdapter;
    public MainActivity proModeHelper = this;
    /** Its expanded flag tells the pager that a panel over the camera is open. */
    public FragmentLeftAdapter overlayPanel;
    public AlertDialog popup;
    /**
     * Non-null only while a listening thread has been started; stopAudioListener stops it and
     * clears the field.
     */
    public AudioListener audioListener;
    /**
     * Kept so the next showToast can cancel it, and a new message replaces the old one instead of
     * queuing behind it.
     */
    public Toast messageToast;
    public GestureDetector gestureDetector;
    public Handler handler;
    public ImageView blurView;
    public View previewView;
    public MagicFilterType savedFilter;
    /**
     * A single entry: "beauty" when the stored beauty level is "0", "beauty_selected" for any
     * other level.
     */
    public List<String> menuIcons;
    /** The more menu's states: 1 grid, 2 scene, 3 HDR, 4 timer, 5 touch shot, 6 burst, 7 ISO, 8 white balance. */
    public List<String> modeStates;
    public boolean expanded1;
    public boolean expanded2;
    public boolean expanded3;
    /**
     * Flipped by toggleExposureLock and copied into Flags.exposureLocked each time.
     */
    public boolean exposureLocked;
    public Boolean firstLaunch;
    public boolean supportsAutoStabilise;
    /**
     * Both are read back from the preview on every updateUi.
     */
    public boolean isRecording;
    public boolean isCountingDown;
    public boolean cameraResumed;
    public boolean touchBlocked;

    /**
     * Also stored as previewView. Its stickers are merged into each saved photo, and a tap on one
     * of them skips touch focus.
     */
    private StickerView stickerView;
    private GridLinesView gridLines;
    private Dialog saveFolderMenu;
    /**
     * A daemon timer thread for the orientation steps, so it never keeps the process alive;
     * onDestroy cancels it.
     */
    private final Timer orientationTimer = new Timer(true);
    private OrientationWatcher orientationWatcher;
    private MainReceiver receiver;
    private PrefsWatcher prefsWatcher;
    /**
     * The controller the seek bars were last set up for. updateUi compares it by reference with
     * preview.cameraController and sets the bars up again only when the camera changes.
     */
    private CameraController seekBarsFor;
    /**
     * The last tempFilePath that updateUi acted on, so each new photo is handled once;
     * keepReviewedPhoto clears it.
     */
    private String shownPhoto;
    /**
     * The hiders are kept as fields so removeCallbacks can find and cancel the pending one before
     * a new one is posted.
     */
    private final Runnable messageHider = new MessageHider();
    private final Runnable barsHider = new BarsHider();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Height over width: a 1080 by 2340 screen gives about 2.17.
        int[] size = ScreenUtil.getScreenSize(this);
        screenAspect = (double) size[1] / size[0];
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Nine entries in the order listed on modeStates. Slot 1 drops the first 16 characters of
        // the grid value, so "preference_grid_none" becomes "none", and a stored value shorter
        // than that would throw. A timer of "0" becomes "0s" and a burst of "1" becomes "1x".
        modeStates = new ArrayList<>(Arrays.asList("beauty",
                prefs.getString("preference_grid", "preference_grid_none").substring(16),
                "auto".equals(prefs.getString("preference_scene_mode", "auto")) ? "scene" : "scene_selected",
                prefs.getString("preference_photo_mode", "preference_photo_mode_std").equals("preference_photo_mode_hdr") ? "hdr" : "std",
                prefs.getString("preference_timer", "0") + "s",
                "touch_" + prefs.getString("preference_touch_capture", "none"),
                prefs.getString("preference_burst_mode", "1") + "x",
                "auto".equals(prefs.getString("preference_iso", "auto")) ? "iso" : "iso_selected",
                "auto".equals(prefs.getString("preference_white_balance", "auto")) ? "white_balance" : "white_balance_selected"));
        menuIcons = new ArrayList<>(Collections.singletonList("0".equals(prefs.getString("preference_beauty", "0")) ? "beauty" : "beauty_selected"));

        // StickerSaver must exist before the CameraPreview, which takes it as its interface, and
        // before storage and the folder histories, which come from it.
        cameraInterface = new StickerSaver(this);
        storage = cameraInterface.storage;
        safHistory = new FolderHistory(this, "save_location_history_saf", storage.getSafUri());
        fileHistory = new FolderHistory(this, "save_location_history", storage.getFileUri());
        preview = new CameraPreview(cameraInterface, (ViewGroup) findViewById(R.id.preview));
        levelPreview = cameraManager = cameraState = previewHolder = preview;
        // The grid lines share the preview's parent, so layoutPreviewForRatio can give them the
        // same height as the camera's views.
        gridLines = new GridLinesView(this, preview);
        ((ViewGroup) findViewById(R.id.preview)).addView(gridLines);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        previewView = stickerView;
        blurView = (ImageView) findViewById(R.id.blur_view);
        // A handler on the main looper, so the orientation messages sent from the timer thread
        // change the views on the UI thread.
        handler = new OrientationHandler(this);
        gestureDetector = new PreviewGestureDetector(this);
        stickerView.setOnTouchListener(new StickerViewTouchListener(this));
        blurView.setOnTouchListener(new BlurTouchBlocker(this));
        findViewById(R.id.tv_camera2_filter_comparison).setOnTouchListener(new FilterComparisonTouchListener(this));

        // the grid is drawn once the first layout pass is done
        CameraMode.gridVisible = true;
        mainPage = mainUI = uiController = pagerAdapter = new MainPageController(this);
        // It gets the same modeStates list, so changes made here through set() show in the panel's
        // adapter as well.
        overlayPanel = new FragmentLeftAdapter(this, modeStates);
        // Page 1 is the camera, between home (0) and the gallery (2), as the button handlers use
        // them.
        mainPage.setupPager(1);
        mainPage.initBeautyBar();
        mainPage.beautyAdapter.listener = new BeautyListener(this, preview.filterPreview, prefs.edit());
        mainPage.showFilters();
        mainPage.setFilterListener(new FilterListener(this));
        // Enum valueOf throws for a stored name that is not a MagicFilterType; the default is
        // NONE's own name.
        savedFilter = MagicFilterType.valueOf(prefs.getString("preference_filter", MagicFilterType.NONE.name()));
        preview.filterPreview.setFilter(savedFilter);
        preview.filterPreview.setBeauty(prefs.getString("preference_beauty", "0"));
        mainPage.setFilterIcon(savedFilter != MagicFilterType.NONE);
        mainPage.setBeautyIcon(!"0".equals(prefs.getString("preference_beauty", "0")));

        // One listener serves every button and tells them apart by view id.
        ControlClicks clicks = new ControlClicks(this);
        for (int id : new int[]{R.id.take_photo, R.id.switch_camera, R.id.flash, R.id.led, R.id.torch, R.id.ratio,
                R.id.more, R.id.home, R.id.gallery, R.id.switch_video, R.id.pause_video, R.id.iv_beauty, R.id.filter,
                R.id.sticker, R.id.ib_exp_lock, R.id.tv_camera2_pro, R.id.tv_camera2_hdr}) {
            findViewById(id).setOnClickListener(clicks);
        }
        findViewById(R.id.gallery).setOnLongClickListener(clicks);
        // Pro mode swaps the bottom bar for the pro list; clickedTvPro undoes exactly these steps.
        if (prefs.getBoolean("preference_show_camera2_pro_mode", false)) {
            mainPage.ensureProModeList();
            findViewById(R.id.rv_camera2_pro).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_camera2_pro_mode).setVisibility(View.VISIBLE);
            findViewById(R.id.camera2_bottom_bar).setVisibility(View.INVISIBLE);
        }
        // The HDR label shows only when slot 3 reads "hdr", as derived from the stored photo mode
        // above.
        findViewById(R.id.rl_camera2_hdr_mode).setVisibility("hdr".equals(modeStates.get(3)) ? View.VISIBLE : View.INVISIBLE);
        // Runs after gridLines exists, because it resizes the grid together with the camera's
        // views.
        layoutPreviewForRatio();

        receiver = new MainReceiver(this);
        IntentFilter filter = new IntentFilter("show_prime_view");
        filter.addAction("start_main_activity");
        filter.addAction("update_takephoto_btn_state");
        // Registered with the local broadcast manager, so only broadcasts from inside the app
        // reach it; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        prefsWatcher = new PrefsWatcher(this);
        // Held in a field because the preferences keep only a weak reference to their listeners.
        prefs.registerOnSharedPreferenceChangeListener(prefsWatcher);
        // Only built here; onResume enables it and onPause disables it.
        orientationWatcher = new OrientationWatcher(this);

        // the first start folds the function panel away once the screen is up
        firstLaunch = !prefs.getBoolean("done_first_time", false);
        // The flag is stored at once, so the collapse only happens on the very first start, or
        // after resetSettings clears the flag.
        if (firstLaunch) {
            prefs.edit().putBoolean("done_first_time", true).apply();
            // Posting to the root delays the collapse until the view is attached and laid out, so
            // the row's width used for the pivot is known.
            findViewById(R.id.root).post(new FunctionPanelCollapser(this));
        }
        stateReady = hasPermission(Manifest.permission.CAMERA) && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!stateReady) {
            showPermissionDialog();
        }
        // A shortcut intent can also start the activity, not only reach it through onNewIntent.
        handleTakePhoto(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a screen that swapped this layout for its own (NewHome) shows no camera
        if (stateReady && findViewById(R.id.preview) != null) {
            resumeOnCameraPage();
        }
        // On a device without a usable sensor the watcher is never enabled and the controls keep
        // their layout.
        if (orientationWatcher.canDetectOrientation()) {
            orientationWatcher.enable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        orientationWatcher.disable();
        // No waiting here: the audio thread ends its loop on its own and releases the recorder
        // itself.
        stopAudioListener(false);
        preview.pauseCamera();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(prefsWatcher);
        // A cancelled Timer cannot take new tasks, so this runs only at the very end.
        orientationTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so getIntent returns the latest intent, and the extra removed below stays removed
        // there.
        setIntent(intent);
        handleTakePhoto(intent);
    }

    /** The take-photo shortcut: the camera page, and a photo as soon as the camera runs. */
    private void handleTakePhoto(Intent intent) {
        if (intent != null && intent.getBooleanExtra(TAKE_PHOTO, false)) {
            // Removing the extra keeps the same intent from shooting again if it is handled a
            // second time.
            intent.removeExtra(TAKE_PHOTO);
            mainPage.selectPage(1);
            preview.takePictureWhenReady();
        }
    }

    boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // start-up and permissions

    public static boolean isStateReady() {
        return stateReady;
    }

    /** Tells what the app needs each permission for; its button goes on with the start. */
    private void showPermissionDialog() {
        Dialog dialog = new Dialog(this);
        View content = View.inflate(this, R.layout.dialog_permission, null);
        dialog.setContentView(content);
        dialog.setCancelable(false);
        TextView button = (TextView) content.findViewById(R.id.permission_button);
        button.setOnClickListener(new PermissionButtonClickListener(this, dialog));
        button.setOnTouchListener(new PermissionButtonTouchListener(this, button));
        content.findViewById(R.id.permission_section_1).setOnClickListener(new PermissionSection1Toggle(this,
                (LinearLayout) content.findViewById(R.id.permission_detail_1), (ImageView) content.findViewById(R.id.permission_arrow_1),
                content.findViewById(R.id.permission_line_1)));
        content.findViewById(R.id.permission_section_2).setOnClickListener(new PermissionSection2Toggle(this,
                (LinearLayout) content.findViewById(R.id.permission_detail_2), (ImageView) content.findViewById(R.id.permission_arrow_2),
                content.findViewById(R.id.permission_line_2)));
        content.findViewById(R.id.permission_section_3).setOnClickListener(new PermissionSection3Toggle(this,
                (LinearLayout) content.findViewById(R.id.permission_detail_3), (ImageView) content.findViewById(R.id.permission_arrow_3),
                content.findViewById(R.id.permission_line_3)));
        dialog.show();
    }

    /** Goes on with the start after the permission dialog: asks for what is missing, or opens the camera. */
    public void finishSetup() {
        // Set even if some permissions are still refused, so onResume tries the camera from now on
        // and resumeOnCameraPage checks CAMERA itself.
        stateReady = true;
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (!hasPermission(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            resumeOnCameraPage();
        } else {
            // The answer comes back through onRequestPermissionsResult with REQUEST_PERMISSIONS,
            // which opens the camera then.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    private void resumeOnCameraPage() {
        // Opening is skipped while home or the gallery is shown, even with permission.
        if (hasPermission(Manifest.permission.CAMERA) && mainPage.isCameraPageShown()) {
            preview.resumeCamera();
        }
    }

    public void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every answer goes to the page controller and the gallery page whatever its code; the
        // gallery page may not exist yet.
        mainPage.onPermissionsResult(requestCode, permissions, grantResults);
        if (mainPage.galleryFragment != null) {
            mainPage.galleryFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (requestCode == REQUEST_PERMISSIONS) {
            resumeOnCameraPage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SAF_FOLDER) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                Uri tree = data.getData();
                try {
                    // Asks to keep read and write access to the tree after a restart.
                    getContentResolver().takePersistableUriPermission(tree,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (SecurityException e) {
                    // a provider that grants no lasting access still serves this session
                }
                // The tree's URI string becomes the save location and is added to the SAF history.
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString("preference_save_location_saf", tree.toString()).apply();
                safHistory.add(tree.toString(), true);
                updatePanels(true);
            }
            return;
        }
        // the pages started these screens through the activity; each page keeps its own codes
        if (mainPage.cameraFragment != null) {
            mainPage.cameraFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mainPage.galleryFragment != null) {
            mainPage.galleryFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    // keys

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is never passed on here. Other keys go to the page controller only on the camera
        // page with no settings open, and fall back to the default handling if it does not consume
        // them.
        if (keyCode != KeyEvent.KEYCODE_BACK && mainPage.isCameraPageShown() && !isSettingsShown()
                && mainPage.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // The held flags are cleared on release, whatever onKeyDown did with the press.
            mainPage.volumeUpHeld = false;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            mainPage.volumeDownHeld = false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The first case that applies wins: close settings, discard the photo under review, close
        // a panel, return to the camera page, and only from the camera page leave the screen. For
        // example, with a filter panel open on the camera page, one press closes the panel and a
        // second one leaves.
        if (isSettingsShown()) {
            findViewById(R.id.back).performClick();
        } else if (findViewById(R.id.preview_page).getVisibility() == View.VISIBLE) {
            keepReviewedPhoto(false);
        } else if (isPanelOpen()) {
            closePanel();
        } else if (mainPage.getCurrentPage() != 1) {
            mainPage.selectPage(1);
        } else {
            super.onBackPressed();
        }
    }

    // the camera

    public boolean isPreviewing() {
        return preview.isCameraOpened();
    }

    public void takePicture() {
        // Presses while the review page is up are ignored, so no photo is taken over one still
        // being reviewed.
        if (findViewById(R.id.preview_page).getVisibility() != View.VISIBLE) {
            preview.takePicturePressed();
        }
    }

    public int getNextCameraId() {
        return preview.getNextCameraId();
    }

    /** Applies the settings to the open camera. */
    public void refreshSettings() {
        preview.applyPreferences();
        updateUi();
    }

    public void applySettings() {
        refreshSettings();
    }

    /** Opens the camera again (a new ratio or resolution) and sizes the preview for the ratio. */
    public void refreshCamera() {
        layoutPreviewForRatio();
        preview.reopenCamera();
    }

    /** The camera's views fill the width at the ratio's height (4:3, 1:1) or the whole screen. */
    void layoutPreviewForRatio() {
        String ratio = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_ratio", "preference_ratio_fs");
        int width = ScreenUtil.getScreenSize(this)[0];
        // For a 1080-pixel-wide screen, 4:3 gives 1080*4/3 = 1440 and 1:1 gives 1080; full screen,
        // or any unknown value, uses MATCH_PARENT. Multiplying before dividing keeps the rounding
        // to one step.
        int height = ratio.equals("preference_ratio_4x3") ? width * 4 / 3 : ratio.equals("preference_ratio_1x1") ? width : ViewGroup.LayoutParams.MATCH_PARENT;
        for (View view : new View[]{preview.textureView, preview.filterPreview, gridLines}) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    public void zoomIn() {
        mainPage.adjustSeekBar(R.id.zoom_seekbar, 1);
        showBar(R.id.zoom_seekbar);
    }

    public void zoomOut() {
        mainPage.adjustSeekBar(R.id.zoom_seekbar, -1);
        showBar(R.id.zoom_seekbar);
    }

    public void changeExposure(int change) {
        mainPage.adjustSeekBar(R.id.exposure_seekbar, change);
        showBar(R.id.exposure_seekbar);
    }

    /** Shows a seek bar for a while. */
    void showBar(int id) {
        findViewById(id).setVisibility(View.VISIBLE);
        // Cancelling first restarts the 3-second countdown, so repeated calls keep the bars up
        // until 3 seconds after the last one.
        findViewById(R.id.preview).removeCallbacks(barsHider);
        findViewById(R.id.preview).postDelayed(barsHider, 3000);
    }

    /** Pushes the exposure to the camera while auto exposure is locked. */
    static void refreshExposure(MainActivity activity) {
        // Unlocking and locking again makes the camera take the current exposure value under a
        // fresh lock.
        activity.preview.setExposureLocked(false);
        activity.preview.setExposureLocked(true);
    }

    /**
     * Sets the zoom and exposure bars up for the camera just opened: their range, the zoom at 0
     * and the exposure kept from the last time.
     */
    private void setUpSeekBars() {
        MySeekBar zoom = (MySeekBar) findViewById(R.id.zoom_seekbar);
        // The listener is removed first so setMax and setProgress do not feed changes back into
        // the camera.
        zoom.setOnSeekBarChangeListener(null);
        zoom.setMax(preview.getMaxZoom());
        zoom.setProgress(0);
        zoom.setOnSeekBarChangeListener(new ZoomSeekBarListener(this, zoom));
        zoom.setTitleText("x " + String.format("%.1f", preview.getZoomFactor()));
        int min = preview.getMinimumExposure();
        MySeekBar exposure = (MySeekBar) findViewById(R.id.exposure_seekbar);
        exposure.setOnSeekBarChangeListener(null);
        // The bar starts at 0, so the range is shifted by min: with exposure from -12 to 12 the
        // bar runs 0 to 24, and a current value of 0 sits at progress 12.
        exposure.setMax(preview.getMaximumExposure() - min);
        exposure.setProgress(preview.getCurrentExposure() - min);
        // The listener keeps min to turn a bar position back into an exposure value.
        exposure.setOnSeekBarChangeListener(new ExposureSeekBarListener(this, min, exposure));
        exposure.setTitleText(preview.formatExposure(preview.getCurrentExposure()));
        if (mainPage.proModeAdapter != null) {
            // The pro list shows the same formatted exposure as the bar's title, when that list
            // has been built.
            mainPage.proModeAdapter.exposureValue = preview.formatExposure(preview.getCurrentExposure());
            mainPage.refreshProModeList();
        }
    }

    /** The camera's state changed: the controls follow it, and a new photo is handled. */
    @Override
    public void updateUi() {
        // Returns early when the current layout has no preview view, so the camera controls are
        // not touched.
        if (findViewById(R.id.preview) == null) {
            return;
        }
        isRecording = preview.isVideoRecording();
        isCountingDown = preview.isCountingDown();
        // the pager keeps to the camera page while a recording or a self-timer runs
        if (isRecording || isCountingDown) {
            CameraMode.enable();
        } else {
            CameraMode.disable();
        }
        if (preview.cameraController != seekBarsFor) {
            seekBarsFor = preview.cameraController;
            // The controller is null while no camera is open; the bars are set up again once one
            // opens.
            if (seekBarsFor != null) {
                setUpSeekBars();
                mainPage.updateSwitchCameraDescription();
                mainPage.setSwitchCameraVisible(true);
                updateLightButtons();
            }
        }
        mainPage.updateShutterButton();
        mainPage.updateFunctionButtons();
        findViewById(R.id.pause_video).setVisibility(isRecording ? View.VISIBLE : View.GONE);
        if (isRecording) {
            mainPage.updatePauseDescription();
        }
        // The photo path is compared with the last one handled, so the review page and the
        // thumbnail change only once per photo.
        String photo = TempFileList.tempFilePath;
        if (photo != null && !photo.equals(shownPhoto)) {
            shownPhoto = photo;
            updateGalleryIcon(photo);
            // With auto save on, which is the default, only the thumbnail changes; with it off,
            // the review page opens for each new photo.
            if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_camera2_auto_save", true)) {
                mainPage.showPreviewPage();
                mainPage.updatePreviewPage();
            }
        }
    }

    /** The review page closes: the photo stays in the gallery, or is deleted. */
    public void keepReviewedPhoto(boolean keep) {
        String photo = TempFileList.tempFilePath;
        if (keep) {
            // Keeping hides the review page and clears the pending path.
            findViewById(R.id.preview_page).setVisibility(View.GONE);
            TempFileList.tempFilePath = null;
        } else {
            // Discarding takes the photo out of the gallery's list and puts the thumbnail back on
            // the newest remaining file, or on the placeholder when none is left.
            TempFileList.getPaths().remove(photo);
            mainPage.onPreviewPageChanged(1);
            List<String> paths = TempFileList.getPaths();
            updateGalleryIcon(paths.isEmpty() ? null : paths.get(paths.size() - 1));
        }
        shownPhoto = null;
    }

    void updateGalleryIcon(String path) {
        ImageView gallery = (ImageView) findViewById(R.id.gallery);
        Bitmap thumbnail = null;
        // Videos and a null path get no decode attempt.
        if (path != null && !path.endsWith(".mp4")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes every eighth pixel on each side, so a 4000 by 3000 photo becomes a 500 by
            // 375 thumbnail.
            options.inSampleSize = 8;
            thumbnail = BitmapFactory.decodeFile(path, options);
        }
        // A failed decode also returns null, so the placeholder shows then as well.
        if (thumbnail != null) {
            gallery.setImageBitmap(thumbnail);
        } else {
            gallery.setImageResource(R.drawable.camera2_no_photo);
        }
    }

    /** The flash button for a camera with a flash, the LED button for one without, the torch while it is on. */
    void updateLightButtons() {
        // Mode 0 shows the flash button for photos and the torch button for video or while the
        // torch is on; mode 1 shows the LED button. Any other mode hides all three.
        int mode = preview.getFlashMode();
        findViewById(R.id.flash).setVisibility(mode == 0 && !preview.torchOn && !preview.isVideo ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.led).setVisibility(mode == 1 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.torch).setVisibility(mode == 0 && (preview.torchOn || preview.isVideo) ? View.VISIBLE : View.INVISIBLE);
        ((ImageButton) findViewById(R.id.torch)).setImageResource(preview.torchOn ? R.drawable.torch_on : R.drawable.led_off);
        ((ImageButton) findViewById(R.id.led)).setImageResource(preview.torchOn ? R.drawable.led_on : R.drawable.led_off);
        // Any stored flash value other than on or auto gets the off icon.
        String flash = cameraInterface.getFlashPref(preview.getCameraId());
        ((ImageButton) findViewById(R.id.flash)).setImageResource(flash.equals("flash_on") ? R.drawable.flash_on
                : flash.equals("flash_auto") ? R.drawable.flash_auto : R.drawable.flash_off);
    }

    void switchCamera() {
        // a blurred still of the last frame covers the switch, then fades
        new Thread(new SwitchBlurTask(this)).start();
        preview.switchCamera();
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        // The blur stays opaque for 300 ms and fades over the next 300 ms, so it is gone 600 ms
        // after the tap.
        fade.setStartOffset(300);
        fade.setDuration(300);
        fade.setAnimationListener(new BlurFadeListener(this));
        blurView.startAnimation(fade);
        updateUi();
    }

    void cycleFlash() {
        String[] values = {"flash_off", "flash_auto", "flash_on"};
        // The order is off, auto, on, then back to off; an unknown stored value has index -1 and
        // so becomes flash_off.
        int next = (Arrays.asList(values).indexOf(cameraInterface.getFlashPref(preview.getCameraId())) + 1) % values.length;
        preview.setFlash(values[next]);
        updateLightButtons();
    }

    void cycleRatio() {
        List<String> ratios = Arrays.asList("preference_ratio_fs", "preference_ratio_4x3", "preference_ratio_1x1");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Full screen goes to 4:3, then 1:1, then back; an unknown value becomes full screen the
        // same way.
        String next = ratios.get((ratios.indexOf(prefs.getString("preference_ratio", "preference_ratio_fs")) + 1) % ratios.size());
        prefs.edit().putString("preference_ratio", next).apply();
        mainPage.updateRatioButton();
        // The ratio is stored before the refresh, so the refresher sees the new value.
        new CameraRefresher(this).run();
    }

    void switchVideo() {
        preview.switchVideo();
        updateLightButtons();
    }

    void toggleExposureLock() {
        exposureLocked = !exposureLocked;
        Flags.exposureLocked = exposureLocked;
        preview.setExposureLocked(exposureLocked);
        mainPage.setExpLockIcon(exposureLocked);
    }

    /** Opens the more menu; it is built once and shown again after. */
    void showMoreMenu() {
        if (popup == null) {
            popup = mainPage.showMoreMenu(modeStates);
        } else {
            mainPage.refreshMoreMenu();
        }
        popup.show();
    }

    public void toggleHdrMode() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Any photo mode other than HDR counts as standard, so a toggle from it turns HDR on.
        boolean hdr = !prefs.getString("preference_photo_mode", "preference_photo_mode_std").equals("preference_photo_mode_hdr");
        prefs.edit().putString("preference_photo_mode", hdr ? "preference_photo_mode_hdr" : "preference_photo_mode_std").apply();
        // Slot 3 of the more menu, the HDR label and the camera all follow the new mode.
        modeStates.set(3, hdr ? "hdr" : "std");
        findViewById(R.id.rl_camera2_hdr_mode).setVisibility(hdr ? View.VISIBLE : View.INVISIBLE);
        refreshSettings();
    }

    /** The HDR label: HDR goes off. */
    public void clickedHdr(View view) {
        // The label only ever turns HDR off; it does nothing while the mode is standard.
        if ("hdr".equals(modeStates.get(3))) {
            toggleHdrMode();
            mainPage.refreshMoreMenu();
        }
    }

    /** The pro label: pro mode goes off and the normal controls come back. */
    public void clickedTvPro(View view) {
        // The flag is stored first, so BarsHider hides the exposure bar again from now on.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("preference_show_camera2_pro_mode", false).apply();
        findViewById(R.id.rv_camera2_pro).setVisibility(View.GONE);
        findViewById(R.id.rl_camera2_pro_mode).setVisibility(View.INVISIBLE);
        findViewById(R.id.hide_mode).setVisibility(View.GONE);
        findViewById(R.id.exposure_seekbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.camera2_bottom_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.ib_exp_lock).setVisibility(View.VISIBLE);
        mainPage.refreshMoreMenu();
        refreshSettings();
    }

    // panels over the camera

    private static final int[] PRO_LISTS = {R.id.rv_white_balance, R.id.rv_scene, R.id.rv_iso, R.id.rv_filter};

    /** Shows a pro list (or the filter strip) in the slide-in panel, or the exposure bar. */
    public void showPanel(int viewId) {
        // The exposure bar shows alone, with no slide-in panel and no change to the expanded flag.
        if (viewId == R.id.exposure_seekbar) {
            findViewById(viewId).setVisibility(View.VISIBLE);
            return;
        }
        View panel = findViewById(R.id.hide_mode);
        // Translation is zeroed so the panel shows at its laid-out place, whatever offset it was
        // left with.
        panel.setTranslationX(0);
        panel.setTranslationY(0);
        panel.setVisibility(View.VISIBLE);
        findViewById(viewId).setVisibility(View.VISIBLE);
        overlayPanel.expanded = true;
    }

    public void hideOtherPanels(int viewId) {
        for (int id : PRO_LISTS) {
            if (id != viewId) {
                findViewById(id).setVisibility(View.GONE);
            }
        }
        // The exposure bar is hidden unless it is the one being shown.
        if (viewId != R.id.exposure_seekbar && findViewById(R.id.exposure_seekbar).getVisibility() == View.VISIBLE) {
            findViewById(R.id.exposure_seekbar).setVisibility(View.INVISIBLE);
        }
        if (viewId == R.id.exposure_seekbar) {
            // Only the exposure bar clears the flag here; the lists leave it as it was.
            overlayPanel.expanded = false;
        }
    }

    public void onExposureShown() {
        MySeekBar exposure = (MySeekBar) findViewById(R.id.exposure_seekbar);
        exposure.setTitleText(preview.formatExposure(preview.getCurrentExposure()));
        exposure.invalidate();
    }

    /** Opens or closes one of the panels of the bottom bar: beauty levels, filters, stickers. */
    void togglePanel(int id) {
        // The filter strip lives inside the slide-in panel, so that container is the one tested.
        View panel = findViewById(id == R.id.rv_filter ? R.id.hide_mode : id);
        // Counts as open only when both the container and the list itself are visible.
        boolean open = panel.getVisibility() == View.VISIBLE && findViewById(id).getVisibility() == View.VISIBLE;
        // Every panel closes first, so at most one stays open and a second tap on the same button
        // just closes it.
        closePanel();
        if (open) {
            return;
        }
        if (id == R.id.rv_filter) {
            hideOtherPanels(R.id.rv_filter);
            showPanel(R.id.rv_filter);
            // Scrolls to the filter currently applied, so the strip opens on it.
            mainPage.scrollToFilter(savedFilter.name());
        } else {
            panel.setTranslationX(0);
            panel.setTranslationY(0);
            panel.setVisibility(View.VISIBLE);
            if (id == R.id.rl_function) {
                mainPage.showStickerTypes();
                mainPage.showDefaultStickers();
            }
        }
        overlayPanel.expanded = true;
    }

    public boolean isPanelOpen() {
        return findViewById(R.id.hide_mode).getVisibility() == View.VISIBLE
                || findViewById(R.id.rl_function).getVisibility() == View.VISIBLE
                || findViewById(R.id.rv_beauty).getVisibility() == View.VISIBLE;
    }

    public void closePanel() {
        findViewById(R.id.hide_mode).setVisibility(View.GONE);
        findViewById(R.id.rl_function).setVisibility(View.GONE);
        findViewById(R.id.rv_beauty).setVisibility(View.GONE);
        overlayPanel.expanded = false;
    }

    public void onStickerAdded() {
        closePanel();
    }

    /** Before a beauty level: the filter view carries the chosen filter. */
    public void prepareBeautyFilter() {
        preview.filterPreview.setFilter(savedFilter);
    }

    public void refreshGridLines() {
        gridLines.invalidate();
    }

    /** Notifies the list (or redraws the view) of that id. */
    public void refreshView(int viewId) {
        View view = findViewById(viewId);
        // A list is told that all of its data changed; any other view is redrawn, and an id that
        // is not in the layout is ignored.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            ((RecyclerView) view).getAdapter().notifyDataSetChanged();
        } else if (view != null) {
            view.invalidate();
        }
    }

    // messages

    /** A short message in the middle of the camera. */
    public void showMessage(String message, int textSize) {
        TextView text = (TextView) findViewById(R.id.tv_message);
        text.setText(message);
        text.setTextSize(textSize);
        text.setVisibility(View.VISIBLE);
        // Like the seek bars, the 1.5-second countdown restarts with each message.
        text.removeCallbacks(messageHider);
        text.postDelayed(messageHider, 1500);
    }

    public void showOverlayText(String text, int textSize) {
        showMessage(text, textSize);
    }

    public void showToast(String message) {
        if (messageToast != null) {
            messageToast.cancel();
        }
        messageToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        messageToast.show();
    }

    public void showToastAt(String message, int textSize) {
        showToast(message);
    }

    // the audio shutter

    public void startAudioListener() {
        if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
            // Asks for the microphone under REQUEST_PERMISSIONS and returns without listening.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSIONS);
            return;
        }
        AudioListener listener = new AudioListener(this);
        // A recorder that fails to start is released inside start(), and the field is left as it
        // was.
        if (listener.start()) {
            audioListener = listener;
        }
    }

    public void stopAudioListener(boolean wait) {
        if (audioListener != null) {
            // With wait true the caller blocks for up to 500 ms while the thread finishes.
            audioListener.stop(wait);
            audioListener = null;
        }
    }

    // the save folder

    /** The save-folder menu: recent folders newest first, then clearing them and choosing another. */
    void showSaveFolderMenu() {
        FolderHistory history = storage.isUsingSaf() ? safHistory : fileHistory;
        List<String> items = new ArrayList<>();
        // Walks the history backwards so the newest folder is first: entries a, b, c give c, b, a,
        // with clearing at index 3 and choosing another folder at 4.
        for (int i = history.entries.size() - 1; i >= 0; i--) {
            String entry = history.get(i);
            // Tree URIs are percent-decoded for display only; the history keeps the encoded form.
            items.add(storage.isUsingSaf() ? Uri.decode(entry) : entry);
        }
        // The two extra options come after the folders, so their indices equal the folder count
        // and the count plus one.
        int clearOption = items.size();
        items.add(getString(R.string.clear_folder_history));
        items.add(getString(R.string.choose_another_folder));
        saveFolderMenu = new android.app.AlertDialog.Builder(this).setTitle(R.string.choose_save_location)
                .setItems(items.toArray(new String[0]), new SaveFolderMenuListener(this, clearOption, clearOption + 1, history))
                .setOnCancelListener(new SaveFolderMenuCancelListener(this)).show();
    }

    public void closeMenu() {
        if (saveFolderMenu != null && saveFolderMenu.isShowing()) {
            saveFolderMenu.dismiss();
        }
        // The reference is dropped even when the menu was already gone.
        saveFolderMenu = null;
    }

    /** The controls show the new save folder's state. */
    public void updatePanels(boolean refreshGallery) {
        if (refreshGallery) {
            List<String> paths = TempFileList.getPaths();
            updateGalleryIcon(paths.isEmpty() ? null : paths.get(paths.size() - 1));
        }
        updateUi();
    }

    public void requestTreeAccess(boolean fromPreferences) {
        openSafFolderChooser(fromPreferences);
    }

    /** The system's folder picker for a save folder on any storage (the document tree). */
    public void openSafFolderChooser(boolean fromPreferences) {
        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_SAF_FOLDER);
    }

    /** The app's own folder chooser, as the save settings show it. */
    public void openFolderChooser() {
        new SavePreferenceFragment.FolderPickerFragment().show(getFragmentManager(), "FOLDER_FRAGMENT");
    }

    /** A folder chosen in the app's chooser becomes the save folder. */
    public void updateSaveFolder(String folder) {
        // A null folder, as from a cancelled chooser, changes nothing.
        if (folder != null) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("preference_save_location", folder).apply();
            fileHistory.add(folder, true);
            updatePanels(true);
        }
    }

    // the gallery's list

    /** Lists the photos and videos of the save folder, oldest first, for the gallery page. */
    public void refreshImageList() {
        ArrayList<String> paths = new ArrayList<>();
        File folder = storage.getImageFolder();
        // listFiles returns null for a missing or unreadable folder, which leaves the gallery's
        // list empty.
        File[] files = folder == null ? null : folder.listFiles();
        if (files != null) {
            // Oldest first puts the newest file last, which is why callers take the last path for
            // the thumbnail.
            Arrays.sort(files, new OldestFirst());
            for (File file : files) {
                // The name is lowercased first, so "IMG_1.JPG" matches as well.
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".mp4"))) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        // The whole list is replaced, not merged with the old one.
        TempFileList.setPaths(paths);
    }

    /** A photo was deleted in the gallery. */
    public void refreshAfterDelete() {
        refreshImageList();
        List<String> paths = TempFileList.getPaths();
        updateGalleryIcon(paths.isEmpty() ? null : paths.get(paths.size() - 1));
    }

    // settings

    boolean isSettingsShown() {
        return findViewById(R.id.settings_host).getVisibility() == View.VISIBLE;
    }

    /** The settings screen over the camera, with what the camera offers as its arguments. */
    public void clickedSettings(View view) {
        Flags.settingsShown = true;
        findViewById(R.id.settings_host).setVisibility(View.VISIBLE);
        findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
        MainPreferenceFragment settings = new MainPreferenceFragment();
        settings.setArguments(preview.getSettingsBundle());
        // Committed even after the state was saved, where a plain commit would throw; the fragment
        // can then be lost if the activity is recreated.
        getFragmentManager().beginTransaction().add(R.id.prefs_container, settings, "PREFERENCE_FRAGMENT")
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /** Back from the settings: the camera opens again with them. */
    public void refreshLayout() {
        findViewById(R.id.settings_host).setVisibility(View.GONE);
        new CameraRefresher(this).run();
    }

    /** The settings were reset to their defaults. */
    public void resetSettings() {
        // Clearing the flag makes the next onCreate treat the start as a first launch and fold the
        // function panel away again.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("done_first_time", false).apply();
        new SettingsRefresher(this).run();
    }

    /** End of the function panel's collapse. */
    static void hideFunctionPanel(MainActivity activity) {
        activity.firstLaunch = false;
    }

    public boolean isProModeActive() {
        return findViewById(R.id.hide_mode).getVisibility() == View.VISIBLE;
    }

    // nested classes: this screen's helpers

    /** A filter picked in the strip goes to the preview and is kept for the comparison button. */
    static final class FilterListener implements FilterAdapter.OnFilterChangeListener {
        private final MainActivity activity;

        FilterListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFilterChanged(MagicFilterType filterType, int position) {
            // Kept here so the beauty view and the filter strip reopen on this filter.
            activity.savedFilter = filterType;
            activity.preview.filterPreview.setFilter(filterType);
            activity.mainPage.setFilterIcon(filterType != MagicFilterType.NONE);
            // The comparison button shows only when a filter other than NONE is applied.
            activity.findViewById(R.id.tv_camera2_filter_comparison)
                    .setVisibility(filterType != MagicFilterType.NONE ? View.VISIBLE : View.GONE);
            activity.mainPage.scrollToAdjacentFilter(position);
            // NONE shows the localized "original" text; any other filter shows its enum name.
            activity.showMessage(filterType == MagicFilterType.NONE ? activity.getString(R.string.filter_original) : filterType.name(), 16);
        }
    }

    /** The buttons over the camera. */
    static final class ControlClicks implements View.OnClickListener, View.OnLongClickListener {
        private final MainActivity activity;

        ControlClicks(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.take_photo) {
                activity.takePicture();
            } else if (id == R.id.switch_camera) {
                activity.switchCamera();
            } else if (id == R.id.flash) {
                activity.cycleFlash();
            } else if (id == R.id.led || id == R.id.torch) {
                // The LED and torch buttons do the same thing: they flip the torch, then the
                // buttons are updated to match.
                activity.preview.setTorch(!activity.preview.torchOn);
                activity.updateLightButtons();
            } else if (id == R.id.ratio) {
                activity.cycleRatio();
            } else if (id == R.id.more) {
                activity.showMoreMenu();
            } else if (id == R.id.home) {
                activity.mainPage.selectPage(0);
            } else if (id == R.id.gallery) {
                activity.mainPage.selectPage(2);
            } else if (id == R.id.switch_video) {
                activity.switchVideo();
            } else if (id == R.id.pause_video) {
                activity.preview.pauseVideo();
            } else if (id == R.id.iv_beauty) {
                activity.togglePanel(R.id.rv_beauty);
            } else if (id == R.id.filter) {
                activity.togglePanel(R.id.rv_filter);
            } else if (id == R.id.sticker) {
                activity.togglePanel(R.id.rl_function);
            } else if (id == R.id.ib_exp_lock) {
                activity.toggleExposureLock();
            } else if (id == R.id.tv_camera2_pro) {
                activity.clickedTvPro(view);
            } else if (id == R.id.tv_camera2_hdr) {
                activity.clickedHdr(view);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            activity.showSaveFolderMenu();
            // Consumed, so the long press does not also count as a click.
            return true;
        }
    }

    /** Taps and pinches on the camera: a tap shoots in touch-shot mode, else focuses and shows the exposure bar. */
    static final class PreviewGestureDetector extends GestureDetector {
        private final ScaleGestureDetector scaleDetector;

        PreviewGestureDetector(MainActivity activity) {
            super(activity, new TapListener(activity));
            scaleDetector = new ScaleGestureDetector(activity, new PinchListener(activity));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every event feeds the pinch detector first, so a pinch zooms while the tap detector
            // still sees the same stream.
            scaleDetector.onTouchEvent(event);
            super.onTouchEvent(event);
            // the stickers under the finger still get the touch
            return false;
        }
    }

    static final class TapListener extends GestureDetector.SimpleOnGestureListener {
        private final MainActivity activity;

        TapListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // A tap over a sticker is left to the sticker.
            if (activity.stickerView.itemAt(event.getX(), event.getY()) != null) {
                return false;
            }
            // Only the "single" touch-shot setting shoots on a tap; any other value focuses
            // instead.
            if ("single".equals(PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_touch_capture", "none"))) {
                activity.takePicture();
            } else {
                activity.preview.requestAutoFocus();
                activity.showBar(R.id.exposure_seekbar);
            }
            return false;
        }
    }

    static final class PinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private final MainActivity activity;

        PinchListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Changes within 2% either way do nothing. Each event past that moves the zoom by one
            // step, and returning true makes the next factor relative to this event.
            if (detector.getScaleFactor() > 1.02f) {
                activity.zoomIn();
            } else if (detector.getScaleFactor() < 0.98f) {
                activity.zoomOut();
            }
            return true;
        }
    }

    /** Message 1: the device turned to the angle in obj; the controls turn against it. */
    static final class OrientationHandler extends Handler {
        private final MainActivity activity;

        OrientationHandler(MainActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message message) {
            // Other message codes are ignored, as are messages that arrive before the page
            // controller exists.
            if (message.what == 1 && activity.mainPage != null) {
                activity.mainPage.deviceOrientation = (Integer) message.obj;
                activity.mainPage.relayout();
            }
        }
    }

    /** Reports the device's turn in steps of 90 degrees, once per change. */
    static final class OrientationWatcher extends OrientationEventListener {
        private final MainActivity activity;
        /**
         * Starts at -1 so the first reading is always reported.
         */
        private int last = -1;

        OrientationWatcher(MainActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            }
            // Rounds to the nearest quarter turn: 44 gives 0, 46 gives 90, and 350 gives 360,
            // which the modulo turns into 0.
            int step = ((orientation + 45) / 90 * 90) % 360;
            if (step != last) {
                last = step;
                // Handed to the timer thread at once; only steps that differ from the last one are
                // sent.
                activity.orientationTimer.schedule(new OrientationMessageTask(activity, step), 0);
            }
        }
    }

    /** The local broadcasts this screen answers. */
    static final class MainReceiver extends BroadcastReceiver {
        private final MainActivity activity;

        MainReceiver(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("show_prime_view".equals(action)) {
                activity.startActivity(new Intent(activity, PrimeActivity.class));
                activity.overridePendingTransition(R.anim.activity_in, 0);
            } else if ("start_main_activity".equals(action)) {
                activity.startActivity(new Intent(activity, MainActivity.class));
            } else if ("update_takephoto_btn_state".equals(action)) {
                activity.mainPage.updateShutterButton();
            }
        }
    }

    /** Follows the settings that change what the camera screen shows. */
    static final class PrefsWatcher implements SharedPreferences.OnSharedPreferenceChangeListener {
        private final MainActivity activity;

        PrefsWatcher(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // A null key comes with a clear of all preferences and is ignored.
            if (key == null) {
                return;
            }
            if (key.equals("preference_grid") || key.equals("preference_show_angle_line")) {
                activity.refreshGridLines();
            } else if (key.startsWith("unlock_filter_") && prefs.getBoolean(key, false)) {
                // "unlock_filter_2" becomes "filter_2"; a key set back to false is ignored.
                unlockedFilter = key.substring("unlock_".length());
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("update_filter_status"));
            }
        }
    }

    final class MessageHider implements Runnable {
        @Override
        public void run() {
            findViewById(R.id.tv_message).setVisibility(View.GONE);
        }
    }

    /** The zoom and exposure bars go after a while, unless pro mode keeps the exposure bar. */
    final class BarsHider implements Runnable {
        @Override
        public void run() {
            // Zoom is hidden with GONE, while the exposure bar becomes INVISIBLE and keeps its
            // place in the layout.
            findViewById(R.id.zoom_seekbar).setVisibility(View.GONE);
            if (!PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("preference_show_camera2_pro_mode", false)) {
                findViewById(R.id.exposure_seekbar).setVisibility(View.INVISIBLE);
            }
        }
    }

    /** The saving, with the stickers on the camera drawn into each photo before it is written. */
    static final class StickerSaver extends MyApplicationInterface {
        private final MainActivity activity;

        StickerSaver(MainActivity activity) {
            super(activity, activity);
            this.activity = activity;
        }

        @Override
        public String saveImage(byte[] jpeg) throws IOException {
            // With no stickers the camera's bytes go through untouched.
            if (activity.stickerView != null && !activity.stickerView.bank.isEmpty()) {
                Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                // Bytes that do not decode are saved as they came.
                if (photo != null) {
                    // upright first: the stickers sit on the picture as the screen shows it
                    int degrees = 0;
                    try {
                        int orientation = new ExifInterface(new ByteArrayInputStream(jpeg))
                                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        // Mirrored or unknown orientation values count as upright.
                        degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
                    } catch (IOException e) {
                        // no orientation tag: the picture is upright
                    }
                    photo = ImageUtil.rotateBitmap(degrees, photo);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // The bitmap is encoded again at quality 95; the new bytes carry none of the
                    // original EXIF, which is why the picture was turned upright first.
                    activity.stickerView.merge(photo).compress(Bitmap.CompressFormat.JPEG, 95, out);
                    jpeg = out.toByteArray();
                }
            }
            return super.saveImage(jpeg);
        }
    }

    /** The audio shutter: a loud sound at the microphone takes a photo. */
    static final class AudioListener implements Runnable {
        /**
         * About half of the largest 16-bit sample value, 32767.
         */
        private static final int LOUD = 16000;
        private final MainActivity activity;
        private final AudioRecord recorder;
        private final int bufferSize;
        /**
         * Volatile because stop writes it on the UI thread while run reads it on the listening
         * thread.
         */
        private volatile boolean running;
        private Thread thread;

        AudioListener(MainActivity activity) {
            this.activity = activity;
            // 8 kHz mono 16-bit, with at least 1024 bytes, which is 512 samples or 64 ms of sound;
            // the max also covers a negative error code from getMinBufferSize.
            bufferSize = Math.max(1024, AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        }

        boolean start() {
            // A recorder that did not initialize is released at once and no thread starts.
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                recorder.release();
                return false;
            }
            recorder.startRecording();
            running = true;
            thread = new Thread(this);
            thread.start();
            return true;
        }

        void stop(boolean wait) {
            running = false;
            // Without waiting, the thread ends after its current read and releases the recorder on
            // its own.
            if (wait && thread != null) {
                try {
                    thread.join(500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        @Override
        public void run() {
            // The buffer size is in bytes and each sample takes two, so 1024 bytes give 512
            // samples.
            short[] buffer = new short[bufferSize / 2];
            long lastShot = 0;
            while (running) {
                int read = recorder.read(buffer, 0, buffer.length);
                int loudest = 0;
                for (int i = 0; i < read; i++) {
                    // The abs is taken as an int, so -32768 gives 32768 without overflow.
                    loudest = Math.max(loudest, Math.abs(buffer[i]));
                }
                long now = System.currentTimeMillis();
                // One shot at most every 2 seconds, however long the sound lasts; the shot runs on
                // the UI thread.
                if (loudest > LOUD && now - lastShot > 2000) {
                    lastShot = now;
                    activity.runOnUiThread(new AudioShot(activity));
                }
                // A zero or negative read, which is an error code, skips the loop above and waits
                // 50 ms instead of spinning.
                if (read <= 0) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop like a stop.
                        running = false;
                    }
                }
            }
            // Stopping and releasing happen here on the listening thread, after the last read, so
            // stop() never touches the recorder while it is reading.
            recorder.stop();
            recorder.release();
        }
    }

    static final class AudioShot implements Runnable {
        private final MainActivity activity;

        AudioShot(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Goes through takePicture, so a loud sound while a photo is under review is ignored.
            activity.takePicture();
        }
    }

    static final class OldestFirst implements Comparator<File> {
        @Override
        public int compare(File a, File b) {
            // Ascending by modification time; Arrays.sort is stable for objects, so ties keep the
            // listing order.
            return Long.compare(a.lastModified(), b.lastModified());
        }
    }
}
