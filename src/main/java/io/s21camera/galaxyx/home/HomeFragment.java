/*
 * Runs the app's home screen inside MainActivity. It binds the feature tiles, banners and download
 * icons, then turns taps and local broadcasts into launches of image selectors, editors, the
 * filter shop and download dialogs. Taps on banners, images and feature tiles first check a
 * storage or camera permission and then a shared 500 ms click guard; features 2 to 6 also need the
 * is_prime_month preference. A picker is started with a selector request code, and
 * onActivityResult maps the returned image list to the matching editor. That editor is started
 * with an editor code, so a "reselect" result can reopen the picker. Shared preferences carry the
 * download, unlock and usage flags between refreshStatus, the receiver and the launch paths.
 */
package io.s21camera.galaxyx.home;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.s21camera.galaxyx.UI.MarqueeTextView;
import com.base.common.helper.ImageUtil;
import com.base.common.helper.DebugLog;
import com.base.common.helper.PhotoFileHelper;
import com.base.common.toast.ToastUtil;
import com.blur.blurphoto.activity.BlurMainActivity;
import com.blur.blurphoto.activity.BlurStartActivity;
import com.camera.Analytics;
import com.camera.utilcode.util.ScreenUtils;
import com.brinelin.editlibrary.EmojiResources;
import com.collage.photolib.collage.PuzzleActivity;
import com.color.splash.colorsplash.activity.SplashMainActivity;
import com.color.splash.colorsplash.activity.SplashStartActivity;
import com.cutout.CutOutActivity;
import com.cutout.CutOutArgs;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterEffectShopActivity;
import com.gallery.editimagesingleselector.ImageSingleSelectorActivity;
import com.gallery.imageselector.ImageSelectorActivity;
import com.camera.utilcode.util.DensityUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.melvozo.squarephoto.SquarePhotoActivity;
import com.tordetix.opencvglestest.PIPActivity;

import image.beauty.com.colordemo.BlurPhotoActivity;
import image.beauty.com.colordemo.SplashActivity;
import image.beauty.com.imagebeauty.BeautyActivity;

import io.s21camera.galaxyx.MainActivity;
import com.base.common.download.NetworkUtil;
import com.base.common.download.ServerAddress;
import io.s21camera.galaxyx.R;
import io.s21camera.galaxyx.SettingActivity;
import io.s21camera.galaxyx.UI.adapter.ButtonSpacingDecoration;
import io.s21camera.galaxyx.UI.adapter.HomeButtonAdapter;
import io.s21camera.galaxyx.state.Flags;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements View.OnClickListener only for the nine *_img views wired in onActivityCreated. Every
 * other view gets its own listener object, built with a reference to this fragment so it can call
 * back into openFeature, openSettings or the download methods.
 */
public final class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Codes 1 to 19 are the editor-side codes. EditImageActivity, BeautyActivity and the reselect
     * branch of onActivityResult use them to tell which editor sent a result code of 17. Codes 1
     * to 4 have RESULT_OK cases that forward straight to the blur and splash screens.
     */
    private static final int REQUEST_CODE_BLUR_PHOTO = 1;
    private static final int REQUEST_CODE_BLUR_MAIN = 2;
    private static final int REQUEST_CODE_SPLASH_PHOTO = 3;
    private static final int REQUEST_CODE_SPLASH_MAIN = 4;
    private static final int REQUEST_CODE_EDIT = 16;
    private static final int REQUEST_CODE_SQUARE = 17;
    private static final int REQUEST_CODE_BEAUTY = 18;
    private static final int REQUEST_CODE_COLLAGE = 19;
    /**
     * Codes from 274 upward go to the image selectors. onActivityResult switches on them to pick
     * the next screen; REQUEST_CODE_COMMON_ALBUM is handled before that switch and leads to the
     * cutout screen under REQUEST_CODE_CUTOUT.
     */
    private static final int REQUEST_CODE_COMMON_EDIT = 274;
    private static final int REQUEST_CODE_COMMON_COLLAGE = 275;
    private static final int REQUEST_CODE_COMMON_SQUARE = 279;
    private static final int REQUEST_CODE_COMMON_BEAUTY = 280;
    /**
     * The codes from 281 to 321 differ only in the preference flag that onActivityResult writes
     * before opening the beauty screen (281 to 292) or the editor (293 to 321). Adding an entry
     * needs a constant, a launch site and a matching case there.
     */
    private static final int REQUEST_CODE_BEAUTY_LIPSTICK = 281;
    private static final int REQUEST_CODE_BEAUTY_HAIRCOLOR = 288;
    private static final int REQUEST_CODE_BEAUTY_SHADOW = 289;
    private static final int REQUEST_CODE_BEAUTY_EYELASH = 290;
    private static final int REQUEST_CODE_BEAUTY_EYEBROW = 291;
    private static final int REQUEST_CODE_BEAUTY_BLUSH = 292;
    private static final int REQUEST_CODE_EDIT_EMOJI = 293;
    private static final int REQUEST_CODE_EDIT_FACE = 294;
    private static final int REQUEST_CODE_EDIT_GLASS = 295;
    private static final int REQUEST_CODE_EDIT_LOVE = 296;
    private static final int REQUEST_CODE_EDIT_FLICKER = 297;
    private static final int REQUEST_CODE_EDIT_STAR = 304;
    private static final int REQUEST_CODE_EDIT_FILTER_MELLOW = 305;
    private static final int REQUEST_CODE_EDIT_FILTER_BLONDE = 306;
    private static final int REQUEST_CODE_EDIT_FILTER_VIBRANT = 307;
    private static final int REQUEST_CODE_EDIT_FILTER_SEASIDE = 308;
    private static final int REQUEST_CODE_EDIT_FILTER_FOODIE = 309;
    private static final int REQUEST_CODE_EDIT_FILTER_CHROMATIC = 310;
    private static final int REQUEST_CODE_EDIT_FILTER_MINIMUMISM = 311;
    private static final int REQUEST_CODE_EDIT_FILTER_SEASON = 312;
    private static final int REQUEST_CODE_EDIT_FILTER_RETRO = 313;
    private static final int REQUEST_CODE_EDIT_FILTER_CLASSIC = 320;
    private static final int REQUEST_CODE_EDIT_FILTER_FESTIVE = 321;
    private static final int REQUEST_CODE_COMMON_ALBUM = 336;
    private static final int REQUEST_CODE_CUTOUT = 368;

    /**
     * Assigned in onAttach and cleared in onDetach. The receiver, openFeature, openSettings and
     * onActivityResult all return early while it is null, because the broadcast registration
     * outlives that window on both ends.
     */
    public MainActivity mainActivity;
    /**
     * Holds the last index passed to openFeature, written before the permission checks, so it is
     * updated even when the launch is refused.
     */
    public int selectedIndex;
    /**
     * The display height divided by width in pixels, computed in onAttach. A 1080 x 2340 screen
     * gives 2340 / 1080 ≈ 2.17. onCreateView compares it with 1.9, and it is handed to
     * HomeButtonAdapter.
     */
    public float screenRatio;
    /**
     * The default shared preferences and one editor reused for every write. Each put is followed
     * by apply(), so writes are committed asynchronously and later reads through prefs already see
     * them.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Holds the most recently built download dialog. downloadFilter and downloadSticker both
     * overwrite it, so only the latest dialog stays reachable through this field.
     */
    Dialog downloadDialog;
    ImageView primeIcon;
    /**
     * onDestroy stops this if it is set. If it is null, onDestroy tries the prime icon's own
     * drawable instead.
     */
    AnimationDrawable animDrawable;
    private final String tag = "LeftFragment";
    private ImageView banner;
    private ImageView banner2;
    private View bannerForeground;
    /**
     * The three banner animators are rebuilt on every onResume and cancelled and set to null in
     * onPause, so each resume starts a fresh cycle.
     */
    private ObjectAnimator translationAnimator;
    private ObjectAnimator alphaInAnimator;
    private ObjectAnimator alphaOutAnimator;
    private TextView titleText1;
    private TextView titleText2;
    private View rootView;
    /**
     * Handles the local broadcasts registered in onCreate. Each branch matches one action string
     * and either switches MainActivity's page, opens a selector or editor, refreshes icons, or
     * replays a tap on a download icon. An action with no branch does nothing.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The receiver stays registered from onCreate to onDestroy, while mainActivity is only
            // set between onAttach and onDetach. Broadcasts that arrive outside that window are
            // dropped here.
            if (mainActivity == null) {
                return;
            }
            String action = intent.getAction();
            if ("receiver_finish".equals(action)) {
                // This branch switches to page 0 only when the shared showHomeTab flag is set and
                // another page is showing. Otherwise the broadcast has no effect.
                if (ImageUtil.showHomeTab && mainActivity.mainPage.getCurrentPage() != 0) {
                    mainActivity.mainPage.selectPage(0);
                    return;
                }
            } else if ("camera_x_to_camera".equals(action)) {
                // Locks and focuses through the shared Flags before switching to page 1.
                // onActivityResult does the same when a result code of 18 carries
                // go_to_camera_action.
                Flags.locked = true;
                Flags.focused = true;
                mainActivity.mainPage.selectPage(1);
                return;
            } else if ("edit_to_beauty".equals(action)) {
                // Reads the path stored under edit_file_path. If nothing is stored, nothing opens.
                // Otherwise the beauty screen gets that image plus a newly created output file,
                // under REQUEST_CODE_BEAUTY, so a later reselect result maps back to the beauty
                // picker.
                String filePath = prefs.getString("edit_file_path", null);
                if (filePath != null) {
                    File dstFile = PhotoFileHelper.createPhotoFile();
                    BeautyActivity.start(mainActivity, filePath, dstFile.getAbsolutePath(), REQUEST_CODE_BEAUTY, "single_image_to_beauty");
                    // The new screen slides in with activity_in, and 0 means the current screen
                    // plays no exit animation. Every launch in this file uses this pattern apart
                    // from the reselect branch.
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                }
                return;
            } else if ("beauty_to_edit".equals(action)) {
                // Mirrors edit_to_beauty in the other direction. The path under beauty_file_path
                // opens in the editor under REQUEST_CODE_EDIT, with a fresh output file from
                // PhotoFileHelper.
                String filePath = prefs.getString("beauty_file_path", null);
                if (filePath != null) {
                    File dstFile = PhotoFileHelper.createPhotoFile();
                    EditImageActivity.start(mainActivity, filePath, dstFile.getAbsolutePath(), REQUEST_CODE_EDIT, "single_image_to_edit");
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                }
                return;
            } else if ("click_filter_retro".equals(action)) {
                // Each filter action opens the single-image picker with its own code. When the
                // pick returns RESULT_OK, onActivityResult records the matching edit_filter_* flag
                // and then opens the editor. For example, click_filter_retro leads to code 313,
                // then the edit_filter_retro flag, then EditImageActivity.
                ImageSingleSelectorActivity.start(mainActivity, REQUEST_CODE_EDIT_FILTER_RETRO);
                mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                return;
            } else if ("click_filter_classic".equals(action)) {
                ImageSingleSelectorActivity.start(mainActivity, REQUEST_CODE_EDIT_FILTER_CLASSIC);
                mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                return;
            } else if ("click_filter_festive".equals(action)) {
                ImageSingleSelectorActivity.start(mainActivity, REQUEST_CODE_EDIT_FILTER_FESTIVE);
                mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                return;
            } else if ("click_filter_mellow".equals(action)) {
                ImageSingleSelectorActivity.start(mainActivity, REQUEST_CODE_EDIT_FILTER_MELLOW);
                mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                return;
            } else if ("click_filter_blonde".equals(action)) {
                ImageSingleSelectorActivity.start(mainActivity, REQUEST_CODE_EDIT_FILTER_BLONDE);
                mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                return;
            } else if ("click_filter_vibrant".equals(action)) {
                ImageSingleSelectorActivity.start(mainActivity, REQUEST_CODE_EDIT_FILTER_VIBRANT);
                mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                return;
            } else if ("click_filter_seaside".equals(action)) {
                ImageSingleSelectorActivity.start(mainActivity, REQUEST_CODE_EDIT_FILTER_SEASIDE);
                mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                return;
            } else if ("click_filter_foodie".equals(action)) {
                ImageSingleSelectorActivity.start(mainActivity, REQUEST_CODE_EDIT_FILTER_FOODIE);
                mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                return;
            } else if ("click_filter_chromatic".equals(action)) {
                ImageSingleSelectorActivity.start(mainActivity, REQUEST_CODE_EDIT_FILTER_CHROMATIC);
                mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                return;
            } else if ("click_filter_minimumism".equals(action)) {
                ImageSingleSelectorActivity.start(mainActivity, REQUEST_CODE_EDIT_FILTER_MINIMUMISM);
                mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                return;
            } else if ("click_filter_season".equals(action)) {
                ImageSingleSelectorActivity.start(mainActivity, REQUEST_CODE_EDIT_FILTER_SEASON);
                mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                return;
            } else if ("update_filter_status".equals(action)) {
                try {
                    if (MainActivity.unlockedFilter.equals("filter_1")) {
                        blondeDownload.setImageResource(R.drawable.camera2_ic_free);
                    } else if (MainActivity.unlockedFilter.equals("filter_2")) {
                        mellowDownload.setImageResource(R.drawable.camera2_ic_free);
                    } else if (MainActivity.unlockedFilter.equals("filter_7")) {
                        vibrantDownload.setImageResource(R.drawable.camera2_ic_free);
                    }
                } catch (Exception ignore) {

                }
                return;
            } else if ("update_status".equals(action)) {
                // Recomputes every download and prime icon from the files on disk and the
                // preferences.
                refreshStatus();
                return;
            } else if ("apply_store_emoji".equals(action)) {
                // Replays a tap on the download icon, which runs the listener attached in
                // onActivityCreated. The null check skips the replay when the broadcast comes
                // before the views are bound.
                if (emojiDownload != null) {
                    emojiDownload.performClick();
                }
                return;
            } else if ("apply_store_face".equals(action)) {
                if (faceDownload != null) {
                    faceDownload.performClick();
                }
                return;
            } else if ("apply_store_glass".equals(action)) {
                if (glassDownload != null) {
                    glassDownload.performClick();
                }
                return;
            } else if ("apply_store_love".equals(action)) {
                if (loveDownload != null) {
                    loveDownload.performClick();
                }
                return;
            } else if ("apply_store_flicker".equals(action)) {
                if (flickerDownload != null) {
                    flickerDownload.performClick();
                }
                return;
            } else if ("apply_store_star".equals(action)) {
                if (starDownload != null) {
                    starDownload.performClick();
                }
                return;
            }
        }
    };
    /**
     * Opens the filter shop the same way as both banners; its listener is also re-set on each
     * onResume.
     */
    private ImageView goPrime;
    private HomeButtonAdapter homeButtonAdapter;
    /**
     * Cleared on the first onActivityCreated, so views are bound and listeners attached only once
     * per fragment instance. This matches rootView, which is also built only once.
     */
    private boolean isFirstCreate = true;
    private FrameLayout eyebrowLayout;
    ImageView mellowDownload;
    ImageView blondeDownload;
    ImageView emojiDownload;
    ImageView faceDownload;
    ImageView glassDownload;
    ImageView vibrantDownload;
    ImageView loveDownload;
    ImageView flickerDownload;
    ImageView starDownload;
    private FrameLayout blushLayout;
    private FrameLayout eyelashLayout;
    /**
     * Permission request codes. The literals 4 and 5 passed to ActivityCompat.requestPermissions
     * elsewhere must stay equal to these, because requestPermission and onRequestPermissionsResult
     * compare against the same numbers. Permission results arrive in a different callback from
     * activity results, so REQUEST_CODE_SPLASH_MAIN also being 4 refers to another channel.
     */
    private final int storageRequestCode = 4;
    private final int cameraRequestCode = 5;
    private FrameLayout shadowLayout;
    private FrameLayout haircolorLayout;
    private FrameLayout lipstickLayout;
    private ImageView mellowImage;
    private ImageView blondeImage;
    private ImageView emojiImage;
    private ImageView faceImage;
    private ImageView glassImage;
    /**
     * Set when the permission tip sends the user to the system app settings screen, and cleared
     * again in onStart.
     */
    private boolean returnedFromSettings;
    private ImageView vibrantImage;
    private ImageView loveImage;
    private ImageView flickerImage;
    private ImageView starImage;


    /**
     * These two arrays run from 0 to 8; EmojiResources.zipNames holds entries 3 to 8 at 1 to 6, so
     * downloadSticker reads it two lower. Entries 3 to 8 name the folders that refreshStatus checks.
     */
    String[] stickerNames = {"stamp", "plant", "article", "emojis", "face", "glass", "heart", "shines", "stars"};
    /**
     * Trace for index 5: the logo is camera2_glass, the folder name is "glass", the zip name and
     * URL come from position 3 in EmojiResources, and refreshStatus turns an existing glass folder
     * into the download_glass flag.
     */
    int[] stickerIcons = {R.drawable.camera2_emoji, R.drawable.camera2_plant, R.drawable.camera2_article, R.drawable.camera2_emoji, R.drawable.camera2_face, R.drawable.camera2_glass, R.drawable.camera2_love, R.drawable.camera2_flicker, R.drawable.camera2_star};
    /**
     * One timestamp shared by every guarded launch. A tap at t = 1000 ms launches and stores 1000;
     * a tap on any other guarded view at 1300 ms is ignored because 300 < 500; a tap at 1500 ms
     * launches again.
     */
    long lastClickTime;

    /**
     * Creates the fragment without an arguments bundle. Everything it needs comes from onAttach
     * and the later lifecycle callbacks.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }


    /**
     * Registers the receiver with the activity's LocalBroadcastManager, and onDestroy unregisters
     * it. A new action needs both a line in this filter and a branch in the receiver, or it is
     * never delivered or never handled.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter l = new IntentFilter();
        l.addAction("receiver_finish");
        l.addAction("camera_x_to_camera");
        l.addAction("edit_to_beauty");
        l.addAction("beauty_to_edit");
        l.addAction("click_filter_retro");
        l.addAction("click_filter_classic");
        l.addAction("click_filter_festive");
        l.addAction("click_filter_mellow");
        l.addAction("click_filter_blonde");
        l.addAction("click_filter_vibrant");
        l.addAction("click_filter_seaside");
        l.addAction("click_filter_foodie");
        l.addAction("click_filter_chromatic");
        l.addAction("click_filter_minimumism");
        l.addAction("click_filter_season");
        l.addAction("update_filter_status");
        l.addAction("update_status");
        l.addAction("apply_store_emoji");
        l.addAction("apply_store_face");
        l.addAction("apply_store_glass");
        l.addAction("apply_store_love");
        l.addAction("apply_store_flicker");
        l.addAction("apply_store_star");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(actionReceiver, l);
        // onAttach normally runs before onCreate, so mainActivity is set. Both branches read the
        // same default preferences file.
        if (mainActivity != null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(mainActivity);
            prefsEditor = prefs.edit();
        } else {
            prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            prefsEditor = prefs.edit();
        }
    }

    /**
     * Builds and starts the banner animation loop, re-attaches the click listeners of the three
     * shop entry points, and refreshes the download icons. The views used here are bound in
     * onActivityCreated, which the lifecycle runs before the first onResume.
     */
    @Override
    public final void onResume() {
        super.onResume();
        try {
            float currentTranslation = 0;
            // Slides the foreground from its resting position to one screen width to the right
            // over 800 ms, moving it off the visible area.
            translationAnimator = ObjectAnimator.ofFloat(bannerForeground, "translationX", currentTranslation, ScreenUtils.getScreenWidth());
            translationAnimator.setDuration(800);
            // banner2 fades in over 1600 ms through six evenly spaced keyframes and fades back out
            // over 800 ms.
            alphaInAnimator = ObjectAnimator.ofFloat(banner2, "alpha", 0, 0.2f, 0.4f, 0.6f, 0.8f, 1);
            alphaInAnimator.setDuration(1600);
            alphaOutAnimator = ObjectAnimator.ofFloat(banner2, "alpha", 1, 0.8f, 0.6f, 0.4f, 0.2f, 0);
            alphaOutAnimator.setDuration(800);
            // The listener is added right after start(). The fade runs for 1600 ms on the main
            // thread, so the listener is in place before the end is reported.
            alphaInAnimator.start();
            alphaInAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    alphaOutAnimator.start();
                    translationAnimator.start();
                }
            });
            // Closes the loop. The fade-in ends and starts the fade-out and the slide together;
            // the slide then ends and starts the fade-in again, giving a 2400 ms cycle that
            // repeats until onPause cancels it.
            translationAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    alphaInAnimator.start();
                }
            });
        } catch (Exception ignore) {
        }

        // Without storage permission, the first tap only asks for it, either through the
        // explanatory dialog or directly, and opens nothing; a second tap after the grant opens
        // the shop. With permission, the debounced tap opens the filter shop and sets
        // main_filter_more and is_show_filter_item to true.
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!hasStoragePermission()) {
                    DebugLog.e();
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        DebugLog.e();
                        requestPermission(4);
                    } else {
                        DebugLog.e();
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
                    }
                } else {
                    if (System.currentTimeMillis() - lastClickTime >= 500) {
                        getActivity().startActivity(new Intent(getActivity(), FilterEffectShopActivity.class));
                        getActivity().overridePendingTransition(R.anim.activity_in, 0);
                        prefsEditor.putBoolean("main_filter_more", true).apply();
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("is_show_filter_item", true).apply();
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            }
        });
        // Same flow as the first banner, so either banner layer opens the shop whichever one is on
        // top during the fade.
        banner2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!hasStoragePermission()) {
                    DebugLog.e();
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        DebugLog.e();
                        requestPermission(4);
                    } else {
                        DebugLog.e();
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
                    }
                } else {
                    if (System.currentTimeMillis() - lastClickTime >= 500) {
                        getActivity().startActivity(new Intent(getActivity(), FilterEffectShopActivity.class));
                        getActivity().overridePendingTransition(R.anim.activity_in, 0);
                        prefsEditor.putBoolean("main_filter_more", true).apply();
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("is_show_filter_item", true).apply();
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            }
        });
        goPrime.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!hasStoragePermission()) {
                    DebugLog.e();
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        DebugLog.e();
                        requestPermission(4);
                    } else {
                        DebugLog.e();
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
                    }
                } else {
                    if (System.currentTimeMillis() - lastClickTime >= 500) {
                        getActivity().startActivity(new Intent(getActivity(), FilterEffectShopActivity.class));
                        getActivity().overridePendingTransition(R.anim.activity_in, 0);
                        prefsEditor.putBoolean("main_filter_more", true).apply();
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("is_show_filter_item", true).apply();
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            }
        });
        // Runs after the listeners are set so the icons reflect any download or subscription
        // change made while the fragment was paused.
        refreshStatus();
    }

    /**
     * Cancels the three animators and drops the references, so the next onResume builds new ones.
     * Any exception from the cancel calls is swallowed.
     */
    @Override
    public final void onPause() {
        super.onPause();
        try {
            if (translationAnimator != null) {
                translationAnimator.cancel();
                translationAnimator = null;
            }
            if (alphaInAnimator != null) {
                alphaInAnimator.cancel();
                alphaInAnimator = null;
            }
            if (alphaOutAnimator != null) {
                alphaOutAnimator.cancel();
                alphaOutAnimator = null;
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Recomputes the download icons. First it turns existing asset folders into sticky download_*
     * preference flags, then it picks an icon per item: apply if downloaded; otherwise free for
     * stickers; and for the three filters, free with a subscription or the prime badge without
     * one. The views must already be bound, and it is called from onResume and on the
     * update_status broadcast.
     */
    private void refreshStatus() {
        if (homeButtonAdapter != null) {
            homeButtonAdapter.notifyDataSetChanged();
        }
        // With an active subscription, the three filter unlock keys are set and the prime entry
        // icon is hidden. Nothing here shows the icon again or clears the keys.
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_prime_month", false)) {
            prefsEditor.putBoolean("unlock_filter_2", true).apply();
            prefsEditor.putBoolean("unlock_filter_1", true).apply();
            prefsEditor.putBoolean("unlock_filter_7", true).apply();
            primeIcon.setVisibility(View.GONE);
        }
        // Sticker packs are looked up under <app files dir>/Scamera/Sticker/<name>, using the
        // folder names at positions 3 to 8 of stickerNames.
        File stickerFolder = new File(getActivity().getFilesDir() + File.separator + "Scamera" + File.separator + "Sticker" + File.separator + "emojis");
        File stickerFolder2 = new File(getActivity().getFilesDir() + File.separator + "Scamera" + File.separator + "Sticker" + File.separator + "face");
        File stickerFolder3 = new File(getActivity().getFilesDir() + File.separator + "Scamera" + File.separator + "Sticker" + File.separator + "glass");
        File stickerFolder4 = new File(getActivity().getFilesDir() + File.separator + "Scamera" + File.separator + "Sticker" + File.separator + "heart");
        File stickerFolder5 = new File(getActivity().getFilesDir() + File.separator + "Scamera" + File.separator + "Sticker" + File.separator + "shines");
        File stickerFolder6 = new File(getActivity().getFilesDir() + File.separator + "Scamera" + File.separator + "Sticker" + File.separator + "stars");

        // Flags are only ever set to true here. Once a folder has been seen, its flag stays true
        // even if the folder later disappears.
        if (stickerFolder.exists()) {
            prefsEditor.putBoolean("download_emoji", true).apply();
        }
        if (stickerFolder2.exists()) {
            prefsEditor.putBoolean("download_face", true).apply();
        }
        if (stickerFolder3.exists()) {
            prefsEditor.putBoolean("download_glass", true).apply();
        }
        if (stickerFolder4.exists()) {
            prefsEditor.putBoolean("download_love", true).apply();
        }
        if (stickerFolder5.exists()) {
            prefsEditor.putBoolean("download_flicker", true).apply();
        }
        if (stickerFolder6.exists()) {
            prefsEditor.putBoolean("download_star", true).apply();
        }

        // Filter packs live under <app files dir>/filter. portrait_m maps to mellow, portrait_b to
        // blonde and outside_v to vibrant.
        File filterFolder = new File(getActivity().getFilesDir() + File.separator + "filter" + File.separator + "portrait_m");
        File filterFolder2 = new File(getActivity().getFilesDir() + File.separator + "filter" + File.separator + "portrait_b");
        File filterFolder3 = new File(getActivity().getFilesDir() + File.separator + "filter" + File.separator + "outside_v");

        if (filterFolder.exists()) {
            prefsEditor.putBoolean("download_mellow", true).apply();
        }
        if (filterFolder2.exists()) {
            prefsEditor.putBoolean("download_blonde", true).apply();
        }
        if (filterFolder3.exists()) {
            prefsEditor.putBoolean("download_vibrant", true).apply();
        }
        // Reads the flags back through prefs. The writes above went through the same preferences
        // with apply(), so a folder found in this call already counts here.
        if (prefs.getBoolean("download_emoji", false)) {
            emojiDownload.setImageResource(R.drawable.camera2_ic_apply);
        } else {
            emojiDownload.setImageResource(R.drawable.camera2_ic_free);
        }
        if (prefs.getBoolean("download_face", false)) {
            faceDownload.setImageResource(R.drawable.camera2_ic_apply);
        } else {
            faceDownload.setImageResource(R.drawable.camera2_ic_free);
        }
        if (prefs.getBoolean("download_glass", false)) {
            glassDownload.setImageResource(R.drawable.camera2_ic_apply);
        } else {
            glassDownload.setImageResource(R.drawable.camera2_ic_free);
        }
        if (prefs.getBoolean("download_love", false)) {
            loveDownload.setImageResource(R.drawable.camera2_ic_apply);
        } else {
            loveDownload.setImageResource(R.drawable.camera2_ic_free);
        }
        if (prefs.getBoolean("download_flicker", false)) {
            flickerDownload.setImageResource(R.drawable.camera2_ic_apply);
        } else {
            flickerDownload.setImageResource(R.drawable.camera2_ic_free);
        }
        if (prefs.getBoolean("download_star", false)) {
            starDownload.setImageResource(R.drawable.camera2_ic_apply);
        } else {
            starDownload.setImageResource(R.drawable.camera2_ic_free);
        }

        // Example: with no portrait_m folder and is_prime_month false, mellow shows
        // camera2_ic_prime; after a subscription it shows camera2_ic_free; once the folder exists
        // it shows camera2_ic_apply whatever the subscription state.
        if (prefs.getBoolean("download_mellow", false)) {
            mellowDownload.setImageResource(R.drawable.camera2_ic_apply);
        } else {
            if (prefs.getBoolean("is_prime_month", false)) {
                mellowDownload.setImageResource(R.drawable.camera2_ic_free);
            } else {
                mellowDownload.setImageResource(R.drawable.camera2_ic_prime);
            }
        }
        if (prefs.getBoolean("download_blonde", false)) {
            blondeDownload.setImageResource(R.drawable.camera2_ic_apply);
        } else {
            if (prefs.getBoolean("is_prime_month", false)) {
                blondeDownload.setImageResource(R.drawable.camera2_ic_free);
            } else {
                blondeDownload.setImageResource(R.drawable.camera2_ic_prime);
            }
        }
        if (prefs.getBoolean("download_vibrant", false)) {
            vibrantDownload.setImageResource(R.drawable.camera2_ic_apply);
        } else {
            if (prefs.getBoolean("is_prime_month", false)) {
                vibrantDownload.setImageResource(R.drawable.camera2_ic_free);
            } else {
                vibrantDownload.setImageResource(R.drawable.camera2_ic_prime);
            }
        }
    }

    /**
     * Unregisters the receiver that onCreate registered and stops the prime icon animation.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // getActivity() can be null this late in the lifecycle; in that case unregistering is
        // skipped.
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(actionReceiver);
        }
        // If the prime icon's drawable is not an AnimationDrawable, the cast throws and the
        // exception is swallowed.
        try {
            if (animDrawable != null) {
                animDrawable.stop();
            } else if (primeIcon != null) {
                ((AnimationDrawable) primeIcon.getDrawable()).stop();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Requires the host to be MainActivity; any other context makes the cast throw. The screen
     * ratio is computed here because onCreateView reads it and the adapter receives it later.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
        float width = getResources().getDisplayMetrics().widthPixels * 1.0f;
        float height = getResources().getDisplayMetrics().heightPixels * 1.0f;
        screenRatio = height / width;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        mainActivity = null;
    }

    /**
     * The inflated view is kept in rootView and returned again on later calls, so the views and
     * listeners bound once in onActivityCreated stay valid when the view is requested again.
     */
    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            if (screenRatio > 1.9) {
                rootView = inflater.inflate(R.layout.camera2_fragment_home, container, false);
            } else {
                rootView = inflater.inflate(R.layout.camera2_fragment_home, container, false);
            }
        }
        return rootView;
    }

    /**
     * On the first call only, this binds the views, sets the colortube font on every label, builds
     * the three-column button grid, and attaches a listener to each tile, layout and download
     * view. Later calls find the same cached rootView and skip all of this.
     */
    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isFirstCreate) {
            isFirstCreate = false;
            titleText1 = rootView.findViewById(R.id.title_text1);
            // Each label loads the same asset font with its own Typeface.createFromAsset call. A
            // missing asset would throw on the first of them.
            titleText1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf"));

            titleText2 = rootView.findViewById(R.id.title_text2);
            titleText2.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf"));
            banner = rootView.findViewById(R.id.banner);
            banner2 = rootView.findViewById(R.id.banner2);
            bannerForeground = rootView.findViewById(R.id.banner_forground);
            goPrime = rootView.findViewById(R.id.go_prime);
            TextView cutoutText = rootView.findViewById(R.id.cutout_text);
            cutoutText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf"));
            TextView faceSwapText = rootView.findViewById(R.id.faceswap_text);
            faceSwapText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf"));
            TextView makeupText = rootView.findViewById(R.id.makeup_text);
            makeupText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf"));
            TextView featureMore = rootView.findViewById(R.id.feature_more);
            featureMore.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf"));
            // Opens the filter-more action through a dedicated listener built with this fragment.
            featureMore.setOnClickListener(new FilterMoreClickListener(this));
            TextView lipstickText = rootView.findViewById(R.id.lipstick_text);
            lipstickText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf"));
            TextView haircolorText = rootView.findViewById(R.id.haircolor_text);
            haircolorText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf"));
            TextView shadowText = rootView.findViewById(R.id.shadow_text);
            shadowText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf"));
            TextView eyelashText = rootView.findViewById(R.id.eyelash_text);
            eyelashText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf"));
            TextView eyebrowText = rootView.findViewById(R.id.eyebrow_text);
            eyebrowText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf"));
            TextView blushText = rootView.findViewById(R.id.blush_text);
            blushText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf"));
            TextView effectText = rootView.findViewById(R.id.effect_text);
            effectText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf"));
            TextView stickerText = rootView.findViewById(R.id.sticker_text);
            stickerText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf"));

            TextView mellowText1 = rootView.findViewById(R.id.mellow_title);
            mellowText1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf"));
            TextView mellowText2 = rootView.findViewById(R.id.mellow_text);
            mellowText2.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf"));

            TextView blondeText1 = rootView.findViewById(R.id.blonde_title);
            blondeText1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf"));
            TextView blondeText2 = rootView.findViewById(R.id.blonde_text);
            blondeText2.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf"));

            TextView vibrantText1 = rootView.findViewById(R.id.vibrant_title);
            vibrantText1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf"));
            TextView vibrantText2 = rootView.findViewById(R.id.vibrant_text);
            vibrantText2.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf"));

            TextView emojiText = rootView.findViewById(R.id.emoji_text);
            emojiText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf"));
            TextView faceText = rootView.findViewById(R.id.face_text);
            faceText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf"));
            TextView classText = rootView.findViewById(R.id.class_text);
            classText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf"));
            TextView loveText = rootView.findViewById(R.id.love_text);
            loveText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf"));
            TextView flickerText = rootView.findViewById(R.id.flicker_text);
            flickerText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf"));
            TextView starText = rootView.findViewById(R.id.star_text);
            starText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf"));

            TextView cameraText = rootView.findViewById(R.id.camera_text);
            cameraText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf"));


            ImageView setting = rootView.findViewById(R.id.setting);
            setting.setOnClickListener(new SettingsClickListener(this));
            RecyclerView buttonRV = rootView.findViewById(R.id.rv_home_btn);
            // The adapter receives mainActivity and screenRatio, and is laid out as a vertical
            // staggered grid three columns wide. Spacing comes from the left_button_margin
            // dimension through ButtonSpacingDecoration.
            homeButtonAdapter = new HomeButtonAdapter(mainActivity, screenRatio);
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            buttonRV.setAdapter(homeButtonAdapter);
            buttonRV.setLayoutManager(manager);
            int margin = (int) mainActivity.getResources().getDimension(R.dimen.left_button_margin);
            ButtonSpacingDecoration spacingDecoration = new ButtonSpacingDecoration(margin);
            buttonRV.addItemDecoration(spacingDecoration);
            View cameraLayout;  // 标准相机功能键
            // The item listener is installed only if the adapter has none. The camera tile's
            // listener is attached inside the same check, so the two are always set together.
            if (homeButtonAdapter.itemClickListener == null) {
                homeButtonAdapter.itemClickListener = new ItemSelectionForwarder(this);
                cameraLayout = rootView.findViewById(R.id.camera_icon);
                cameraLayout.setOnClickListener(new CameraClickListener(this));
            }
            FrameLayout cutout;  // 抠图功能键
            cutout = rootView.findViewById(R.id.cut_out);
            cutout.setOnClickListener(new CutoutClickListener(this));
            FrameLayout faceSwap; // 交换脸功能键
            faceSwap = rootView.findViewById(R.id.face_swap);
            faceSwap.setOnClickListener(new FaceSwapClickListener(this));
            // The prime icon opens through its own listener, and its animation is scheduled
            // through a posted runnable that runs 2000 ms later on the view's message queue.
            primeIcon = rootView.findViewById(R.id.prime_icon);
            primeIcon.setOnClickListener(new PrimeClickListener(this));
            primeIcon.postDelayed(new PrimeButtonAnimRunnable(this), 2000);
            lipstickLayout = rootView.findViewById(R.id.lipstick);
            haircolorLayout = rootView.findViewById(R.id.haircolor);
            shadowLayout = rootView.findViewById(R.id.shadow);
            eyelashLayout = rootView.findViewById(R.id.eyelash);
            eyebrowLayout = rootView.findViewById(R.id.eyebrow);
            blushLayout = rootView.findViewById(R.id.blush);

            // downloading
            mellowDownload = rootView.findViewById(R.id.download_mellow);
            blondeDownload = rootView.findViewById(R.id.download_blonde);
            vibrantDownload = rootView.findViewById(R.id.download_vibrant);
            emojiDownload = rootView.findViewById(R.id.download_emoji);
            faceDownload = rootView.findViewById(R.id.download_face);
            glassDownload = rootView.findViewById(R.id.download_glass);
            loveDownload = rootView.findViewById(R.id.download_love);
            flickerDownload = rootView.findViewById(R.id.download_flicker);
            starDownload = rootView.findViewById(R.id.download_star);

            mellowImage = rootView.findViewById(R.id.download_mellow_img);
            blondeImage = rootView.findViewById(R.id.download_blonde_img);
            vibrantImage = rootView.findViewById(R.id.download_vibrant_img);
            emojiImage = rootView.findViewById(R.id.download_emoji_img);
            faceImage = rootView.findViewById(R.id.download_face_img);
            glassImage = rootView.findViewById(R.id.download_glass_img);
            loveImage = rootView.findViewById(R.id.download_love_img);
            flickerImage = rootView.findViewById(R.id.download_flicker_img);
            starImage = rootView.findViewById(R.id.download_star_img);

            // Each makeup layout gets a listener object built with this fragment; the listener
            // classes decide what runs on tap.
            lipstickLayout.setOnClickListener(new LipstickClickListener(this));
            haircolorLayout.setOnClickListener(new HairColorClickListener(this));
            shadowLayout.setOnClickListener(new ShadowClickListener(this));
            eyelashLayout.setOnClickListener(new EyelashClickListener(this));
            eyebrowLayout.setOnClickListener(new BrowClickListener(this));
            blushLayout.setOnClickListener(new BlushClickListener(this));

            // The download icons are also what the apply_store_* broadcasts tap through
            // performClick, so the listeners attached here serve both real taps and replayed ones.
            mellowDownload.setOnClickListener(new MellowClickListener(this));
            blondeDownload.setOnClickListener(new BlondeClickListener(this));
            vibrantDownload.setOnClickListener(new VibrantClickListener(this));
            emojiDownload.setOnClickListener(new EmojiClickListener(this));
            faceDownload.setOnClickListener(new FaceClickListener(this));
            glassDownload.setOnClickListener(new GlassClickListener(this));
            loveDownload.setOnClickListener(new LoveClickListener(this));
            flickerDownload.setOnClickListener(new FlickerClickListener(this));
            starDownload.setOnClickListener(new StarClickListener(this));

            // The nine preview images all route to this fragment's onClick, which tells them apart
            // by view id.
            mellowImage.setOnClickListener(this);
            blondeImage.setOnClickListener(this);
            vibrantImage.setOnClickListener(this);
            emojiImage.setOnClickListener(this);
            faceImage.setOnClickListener(this);
            glassImage.setOnClickListener(this);
            loveImage.setOnClickListener(this);
            flickerImage.setOnClickListener(this);
            starImage.setOnClickListener(this);
        }
    }


    /**
     * Both groups open the filter shop behind the same permission check and 500 ms guard. The only
     * difference is the is_show_filter_item value written: true for the three filter images and
     * false for the six sticker images.
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_mellow_img:
            case R.id.download_blonde_img:
            case R.id.download_vibrant_img:
                if (!hasStoragePermission()) {
                    DebugLog.e();
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        DebugLog.e();
                        requestPermission(4);
                    } else {
                        DebugLog.e();
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
                    }
                } else {
                    if (System.currentTimeMillis() - lastClickTime >= 500) {
                        getActivity().startActivity(new Intent(getActivity(), FilterEffectShopActivity.class));
                        getActivity().overridePendingTransition(R.anim.activity_in, 0);
                        prefsEditor.putBoolean("main_filter_more", true).apply();
                        Analytics.onEvent(getActivity(), "homepage_click_more");
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("is_show_filter_item", true).apply();
                        lastClickTime = System.currentTimeMillis();
                    }
                }
                break;
            case R.id.download_emoji_img:
            case R.id.download_face_img:
            case R.id.download_glass_img:
            case R.id.download_love_img:
            case R.id.download_flicker_img:
            case R.id.download_star_img:
                if (!hasStoragePermission()) {
                    DebugLog.e();
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        DebugLog.e();
                        requestPermission(4);
                    } else {
                        DebugLog.e();
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
                    }
                } else {
                    if (System.currentTimeMillis() - lastClickTime >= 500) {
                        getActivity().startActivity(new Intent(getActivity(), FilterEffectShopActivity.class));
                        getActivity().overridePendingTransition(R.anim.activity_in, 0);
                        prefsEditor.putBoolean("main_filter_more", true).apply();
                        Analytics.onEvent(getActivity(), "homepage_click_more");
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("is_show_filter_item", false).apply();
                        lastClickTime = System.currentTimeMillis();
                    }
                }
                break;
        }
    }

    /**
     * Launches the feature for a tile index from 0 to 8. A permission gate comes first: storage
     * for 0 to 5 and 7, camera for 6, none for 8. Without the permission the call only asks and
     * returns, so the user taps again after granting. Then Flags.saving is set, any prime gate is
     * applied and the launch is debounced.
     */
    public final void openFeature(int index) {
        if (mainActivity == null) {
            return;
        }
        selectedIndex = index;
        switch (selectedIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
                if (!hasStoragePermission()) {
                    DebugLog.e();
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        DebugLog.e();
                        requestPermission(4);
                    } else {
                        DebugLog.e();
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
                    }
                    return;
                }
                break;
            case 6:
                if (!hasCameraPermission()) {
                    DebugLog.e();
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                        DebugLog.e();
                        requestPermission(5);
                    } else {
                        DebugLog.e();
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 5);
                    }
                    return;
                }
                break;
            default:
                break;
        }
        // Flags.saving is set once the permission check passes, even if the prime gate or the
        // click guard then stops the launch.
        DebugLog.e();
        Flags.saving = true;
        switch (index) {
            case 0:  // EDIT
                if (System.currentTimeMillis() - lastClickTime >= 500) {
                    // The picker is started with code 274, and the matching RESULT_OK case in
                    // onActivityResult then opens the editor with a fresh output file.
                    ImageSingleSelectorActivity.start(mainActivity, REQUEST_CODE_COMMON_EDIT);
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    Analytics.onEvent(mainActivity, "main_click_edit");
                    lastClickTime = System.currentTimeMillis();
                }
                break;
            case 1:  // BEAUTY
                if (System.currentTimeMillis() - lastClickTime >= 500) {
                    ImageSingleSelectorActivity.start(mainActivity, REQUEST_CODE_COMMON_BEAUTY);
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    Analytics.onEvent(mainActivity, "main_click_beauty");
                    lastClickTime = System.currentTimeMillis();
                }
                break;
            case 2:  // COLLAGE
                // Without is_prime_month, the show_prime_view broadcast is sent and nothing
                // launches. Cases 2 to 6 all follow this pattern.
                if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_prime_month", false)) {
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("show_prime_view"));
                    return;
                }
                if (System.currentTimeMillis() - lastClickTime >= 500) {
                    // This is the multi-image selector. The whole select_result list goes to
                    // PuzzleActivity in onActivityResult, not just the first entry.
                    ImageSelectorActivity.start(mainActivity, REQUEST_CODE_COMMON_COLLAGE);
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    Analytics.onEvent(mainActivity, "main_click_collage");
                    lastClickTime = System.currentTimeMillis();
                }
                break;
            case 3:  // SQUARE
                if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_prime_month", false)) {
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("show_prime_view"));
                    return;
                }
                if (System.currentTimeMillis() - lastClickTime >= 500) {
                    ImageSingleSelectorActivity.start(mainActivity, REQUEST_CODE_COMMON_SQUARE);
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    Analytics.onEvent(mainActivity, "main_click_square");
                    lastClickTime = System.currentTimeMillis();
                }
                break;
            case 4:  // BLUR
                if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_prime_month", false)) {
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("show_prime_view"));
                    return;
                }
                if (System.currentTimeMillis() - lastClickTime >= 500) {
                    startActivity(new Intent(mainActivity, BlurStartActivity.class));
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    Analytics.onEvent(mainActivity, "main_click_blur");
                    lastClickTime = System.currentTimeMillis();
                }
                break;
            case 5:  // SPLASH
                if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_prime_month", false)) {
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("show_prime_view"));
                    return;
                }
                if (System.currentTimeMillis() - lastClickTime >= 500) {
                    startActivity(new Intent(mainActivity, SplashStartActivity.class));
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    Analytics.onEvent(mainActivity, "main_click_splash");
                    lastClickTime = System.currentTimeMillis();
                }
                break;
            case 6:  // PIP
                if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_prime_month", false)) {
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("show_prime_view"));
                    return;
                }
                // PIP needs API 19 (KitKat) or higher. Older devices get a toast instead, and
                // lastClickTime is left unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (System.currentTimeMillis() - lastClickTime >= 500) {
                        mainActivity.startActivity(new Intent(mainActivity, PIPActivity.class));
                        mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                        Analytics.onEvent(mainActivity, "main_click_PIP");
                        lastClickTime = System.currentTimeMillis();
                    }
                } else {
                    ToastUtil.makeText(mainActivity, "Sorry, the device does not support").show();
                }
                break;
            case 7:  // ALBUMS
                if (System.currentTimeMillis() - lastClickTime >= 500) {
                    ImageSingleSelectorActivity.start(mainActivity, REQUEST_CODE_COMMON_ALBUM);
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    Analytics.onEvent(mainActivity, "main_click_albums");
                    lastClickTime = System.currentTimeMillis();
                }
                break;
            // Index 8 only records the analytics event; it opens nothing and skips the click
            // guard.
            case 8:  // ADS
                Analytics.onEvent(mainActivity, "main_click_ad");
                break;
        }
    }


    /**
     * Clears the flag set when showPermissionTip sent the user to the system settings.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (returnedFromSettings) {
            returnedFromSettings = false;
        }
    }

    /**
     * Below API 23 permissions are granted at install, so the check always passes there. From API
     * 23 it asks ContextCompat for the runtime grant state.
     */
    public final boolean hasStoragePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same rule as hasStoragePermission, applied to the camera permission that openFeature needs
     * for index 6.
     */
    private boolean hasCameraPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Handles results with the storage code 4 and the camera code 5. A denial, or an empty grant
     * array, shows the tip dialog pointing to the app settings; other codes are ignored.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DebugLog.e();
        if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DebugLog.e();
            } else {
                showPermissionTip("Storage read/write permission is required to save photos");
            }
        } else if (requestCode == 5) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DebugLog.e();
            } else {
                showPermissionTip("Camera permission is required to preview");
            }
        }
    }

    /**
     * Shows a dialog that cannot be dismissed by back or an outside tap. Cancel only closes it; Ok
     * closes it, opens the system app details screen for this package and sets
     * returnedFromSettings. Any exception while building or showing it is swallowed.
     */
    private void showPermissionTip(String reason) {
        try {
            new AlertDialog.Builder(getContext()).setCancelable(false).setTitle("Tip").
                    setMessage(reason).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // The package: URI built from this app's package name makes the settings
                    // screen open on this app's own page.
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    startActivity(intent);
                    returnedFromSettings = true;
                }
            }).show();
        } catch (Exception ignore) {

        }
    }

    /**
     * Shows an explanation dialog for code 4 (storage) or 5 (camera), then asks for the permission
     * when the dialog is dismissed. Any other code, or an API level below 23, does nothing.
     */
    final void requestPermission(final int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        boolean request = false;
        final String[] permissionArray;
        String permissionRequest = null;
        if (requestCode == storageRequestCode) {
            request = true;
            permissionArray = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            permissionRequest = "Storage read/write permission is required to save photos";
        } else if (requestCode == cameraRequestCode) {
            request = true;
            permissionArray = new String[]{Manifest.permission.CAMERA};
            permissionRequest = "Camera permission is required to preview";
        } else {
            permissionArray = null;
        }
        // The OK button has no handler of its own. The permission request runs from the dismiss
        // listener, so it fires however the dialog is closed.
        if (request) {
            new AlertDialog.Builder(getContext())
                    .setTitle("Permission required")
                    .setMessage(permissionRequest)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public final void onDismiss(DialogInterface dialog) {
                            ActivityCompat.requestPermissions(getActivity(), permissionArray, requestCode);
                        }
                    }).show();
        }
    }

    /**
     * Dispatches results from the selectors and editors. RESULT_OK forwards the picked image to
     * the next screen; 17 with a reselect action reopens the right picker; 18 with
     * go_to_camera_action switches to the camera page; any other code resets the selection and the
     * camera flags.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mainActivity == null) {
            return;
        }
        // While page 2 is current, every result is ignored, including the cleanup in the final
        // branch.
        if ((mainActivity.mainPage != null) && (mainActivity.mainPage.getCurrentPage() == 2)) {
            return;
        }
        if (Activity.RESULT_OK == resultCode) {
            // Every screen opened below is started from home, so it returns there when it ends.
            ImageUtil.showHomeTab = true;
            String imagePath;
            ArrayList<String> result;
            File editFile;
            File beautyFile;
            // The album pick opens the cutout screen through the host activity with
            // REQUEST_CODE_CUTOUT, and nothing else in this method runs for that code.
            if (requestCode == REQUEST_CODE_COMMON_ALBUM) {
                // Only the first path in select_result is used. The data must carry a non-empty
                // list, or the lookup throws.
                imagePath = data.getStringArrayListExtra("select_result").get(0);
                File sourceFile = new File(imagePath);
                CutOutArgs.Builder builder = new CutOutArgs.Builder();
                builder.source = Uri.fromFile(sourceFile);
                builder.bordered = true;
                builder.crop = false;
                Activity activity = getActivity();
                Intent cutoutIntent = new Intent();
                cutoutIntent.setClass(activity, CutOutActivity.class);
                // Extras are added only for the builder fields that are set. bordered is true, so
                // the builder's border colour is sent; crop is false, so no crop extra is sent;
                // the intro extra depends on the builder's intro flag, which this code leaves
                // untouched.
                if (builder.source != null) {
                    cutoutIntent.putExtra("CUTOUT_EXTRA_SOURCE", builder.source);
                }
                if (builder.bordered) {
                    cutoutIntent.putExtra("CUTOUT_EXTRA_BORDER_COLOR", builder.borderColor);
                }
                if (builder.crop) {
                    cutoutIntent.putExtra("CUTOUT_EXTRA_CROP", true);
                }
                if (builder.intro) {
                    cutoutIntent.putExtra("CUTOUT_EXTRA_INTRO", true);
                }
                activity.startActivityForResult(cutoutIntent, REQUEST_CODE_CUTOUT);
                mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                return;
            }
            // Every case below reads select_result from data and assumes it holds at least one
            // path.
            switch (requestCode) {
                case REQUEST_CODE_BLUR_PHOTO:
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    BlurPhotoActivity.start(mainActivity, imagePath);
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                case REQUEST_CODE_BLUR_MAIN:
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    BlurMainActivity.start(mainActivity, imagePath);
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                case REQUEST_CODE_SPLASH_PHOTO:
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    SplashActivity.start(mainActivity, imagePath);
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                case REQUEST_CODE_SPLASH_MAIN:
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    SplashMainActivity.start(mainActivity, imagePath);
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                // Results for codes 273 and 276 are accepted and ignored.
                case 273:
                    break;
                // The editor is started under REQUEST_CODE_EDIT (16). If it later returns 17 with
                // reselect_image_Action, the reselect branch below reopens this picker with 274,
                // and a new pick comes back through this case.
                case REQUEST_CODE_COMMON_EDIT:
                    result = data.getStringArrayListExtra("select_result");
                    editFile = PhotoFileHelper.createPhotoFile();
                    EditImageActivity.start(mainActivity, result.get(0), editFile.getAbsolutePath(), REQUEST_CODE_EDIT, "single_image_to_edit");
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                case REQUEST_CODE_COMMON_COLLAGE:
                    result = data.getStringArrayListExtra("select_result");
                    PuzzleActivity.start(mainActivity, result);
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                case 276:
                    break;
                case REQUEST_CODE_COMMON_SQUARE:
                    result = data.getStringArrayListExtra("select_result");
                    File squareFile = PhotoFileHelper.createPhotoFile();
                    SquarePhotoActivity.start(mainActivity, result.get(0), squareFile.getAbsolutePath());
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                case REQUEST_CODE_COMMON_BEAUTY:
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    beautyFile = PhotoFileHelper.createPhotoFile();
                    BeautyActivity.start(mainActivity, imagePath, beautyFile.getAbsolutePath(), REQUEST_CODE_BEAUTY, "single_image_to_beauty");
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                // Each makeup case writes its own beauty_* flag first, then opens the same beauty
                // screen under REQUEST_CODE_BEAUTY with a new output file.
                case REQUEST_CODE_BEAUTY_LIPSTICK:
                    prefsEditor.putBoolean("beauty_lipstick", true).apply();
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    beautyFile = PhotoFileHelper.createPhotoFile();
                    BeautyActivity.start(mainActivity, imagePath, beautyFile.getAbsolutePath(), REQUEST_CODE_BEAUTY, "single_image_to_beauty");
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                case REQUEST_CODE_BEAUTY_HAIRCOLOR:
                    prefsEditor.putBoolean("beauty_haircolor", true).apply();
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    beautyFile = PhotoFileHelper.createPhotoFile();
                    BeautyActivity.start(mainActivity, imagePath, beautyFile.getAbsolutePath(), REQUEST_CODE_BEAUTY, "single_image_to_beauty");
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                case REQUEST_CODE_BEAUTY_SHADOW:
                    prefsEditor.putBoolean("beauty_shadow", true).apply();
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    beautyFile = PhotoFileHelper.createPhotoFile();
                    BeautyActivity.start(mainActivity, imagePath, beautyFile.getAbsolutePath(), REQUEST_CODE_BEAUTY, "single_image_to_beauty");
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                case REQUEST_CODE_BEAUTY_EYELASH:
                    prefsEditor.putBoolean("beauty_eyelash", true).apply();
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    beautyFile = PhotoFileHelper.createPhotoFile();
                    BeautyActivity.start(mainActivity, imagePath, beautyFile.getAbsolutePath(), REQUEST_CODE_BEAUTY, "single_image_to_beauty");
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                case REQUEST_CODE_BEAUTY_EYEBROW:
                    prefsEditor.putBoolean("beauty_eyebrow", true).apply();
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    beautyFile = PhotoFileHelper.createPhotoFile();
                    BeautyActivity.start(mainActivity, imagePath, beautyFile.getAbsolutePath(), REQUEST_CODE_BEAUTY, "single_image_to_beauty");
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                case REQUEST_CODE_BEAUTY_BLUSH:
                    prefsEditor.putBoolean("beauty_blush", true).apply();
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    beautyFile = PhotoFileHelper.createPhotoFile();
                    BeautyActivity.start(mainActivity, imagePath, beautyFile.getAbsolutePath(), REQUEST_CODE_BEAUTY, "single_image_to_beauty");
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                // The sticker and filter cases differ only in the edit_* flag they record before
                // opening the editor under REQUEST_CODE_EDIT.
                case REQUEST_CODE_EDIT_EMOJI:
                    prefsEditor.putBoolean("edit_emoji", true).apply();
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    editFile = PhotoFileHelper.createPhotoFile();
                    EditImageActivity.start(mainActivity, imagePath, editFile.getAbsolutePath(), REQUEST_CODE_EDIT, "single_image_to_edit");
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                case REQUEST_CODE_EDIT_FACE:
                    prefsEditor.putBoolean("edit_face", true).apply();
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    editFile = PhotoFileHelper.createPhotoFile();
                    EditImageActivity.start(mainActivity, imagePath, editFile.getAbsolutePath(), REQUEST_CODE_EDIT, "single_image_to_edit");
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                case REQUEST_CODE_EDIT_GLASS:
                    prefsEditor.putBoolean("edit_glass", true).apply();
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    editFile = PhotoFileHelper.createPhotoFile();
                    EditImageActivity.start(mainActivity, imagePath, editFile.getAbsolutePath(), REQUEST_CODE_EDIT, "single_image_to_edit");
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                case REQUEST_CODE_EDIT_LOVE:
                    prefsEditor.putBoolean("edit_love", true).apply();
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    editFile = PhotoFileHelper.createPhotoFile();
                    EditImageActivity.start(mainActivity, imagePath, editFile.getAbsolutePath(), REQUEST_CODE_EDIT, "single_image_to_edit");
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                case REQUEST_CODE_EDIT_FLICKER:
                    prefsEditor.putBoolean("edit_flicker", true).apply();
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    editFile = PhotoFileHelper.createPhotoFile();
                    EditImageActivity.start(mainActivity, imagePath, editFile.getAbsolutePath(), REQUEST_CODE_EDIT, "single_image_to_edit");
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                case REQUEST_CODE_EDIT_STAR:
                    prefsEditor.putBoolean("edit_star", true).apply();
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    editFile = PhotoFileHelper.createPhotoFile();
                    EditImageActivity.start(mainActivity, imagePath, editFile.getAbsolutePath(), REQUEST_CODE_EDIT, "single_image_to_edit");
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                case REQUEST_CODE_EDIT_FILTER_MELLOW:
                    prefsEditor.putBoolean("edit_filter_mellow", true).apply();
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    editFile = PhotoFileHelper.createPhotoFile();
                    EditImageActivity.start(mainActivity, imagePath, editFile.getAbsolutePath(), REQUEST_CODE_EDIT, "single_image_to_edit");
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                case REQUEST_CODE_EDIT_FILTER_BLONDE:
                    prefsEditor.putBoolean("edit_filter_blonde", true).apply();
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    editFile = PhotoFileHelper.createPhotoFile();
                    EditImageActivity.start(mainActivity, imagePath, editFile.getAbsolutePath(), REQUEST_CODE_EDIT, "single_image_to_edit");
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                case REQUEST_CODE_EDIT_FILTER_VIBRANT:
                    prefsEditor.putBoolean("edit_filter_vibrant", true).apply();
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    editFile = PhotoFileHelper.createPhotoFile();
                    EditImageActivity.start(mainActivity, imagePath, editFile.getAbsolutePath(), REQUEST_CODE_EDIT, "single_image_to_edit");
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                case REQUEST_CODE_EDIT_FILTER_SEASIDE:
                    prefsEditor.putBoolean("edit_filter_seaside", true).apply();
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    editFile = PhotoFileHelper.createPhotoFile();
                    EditImageActivity.start(mainActivity, imagePath, editFile.getAbsolutePath(), REQUEST_CODE_EDIT, "single_image_to_edit");
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                case REQUEST_CODE_EDIT_FILTER_FOODIE:
                    prefsEditor.putBoolean("edit_filter_foodie", true).apply();
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    editFile = PhotoFileHelper.createPhotoFile();
                    EditImageActivity.start(mainActivity, imagePath, editFile.getAbsolutePath(), REQUEST_CODE_EDIT, "single_image_to_edit");
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                case REQUEST_CODE_EDIT_FILTER_CHROMATIC:
                    prefsEditor.putBoolean("edit_filter_chromatic", true).apply();
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    editFile = PhotoFileHelper.createPhotoFile();
                    EditImageActivity.start(mainActivity, imagePath, editFile.getAbsolutePath(), REQUEST_CODE_EDIT, "single_image_to_edit");
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                case REQUEST_CODE_EDIT_FILTER_MINIMUMISM:
                    prefsEditor.putBoolean("edit_filter_minimumism", true).apply();
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    editFile = PhotoFileHelper.createPhotoFile();
                    EditImageActivity.start(mainActivity, imagePath, editFile.getAbsolutePath(), REQUEST_CODE_EDIT, "single_image_to_edit");
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                case REQUEST_CODE_EDIT_FILTER_SEASON:
                    prefsEditor.putBoolean("edit_filter_season", true).apply();
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    editFile = PhotoFileHelper.createPhotoFile();
                    EditImageActivity.start(mainActivity, imagePath, editFile.getAbsolutePath(), REQUEST_CODE_EDIT, "single_image_to_edit");
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                case REQUEST_CODE_EDIT_FILTER_RETRO:
                    prefsEditor.putBoolean("edit_filter_retro", true).apply();
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    editFile = PhotoFileHelper.createPhotoFile();
                    EditImageActivity.start(mainActivity, imagePath, editFile.getAbsolutePath(), REQUEST_CODE_EDIT, "single_image_to_edit");
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                case REQUEST_CODE_EDIT_FILTER_CLASSIC:
                    prefsEditor.putBoolean("edit_filter_classic", true).apply();
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    editFile = PhotoFileHelper.createPhotoFile();
                    EditImageActivity.start(mainActivity, imagePath, editFile.getAbsolutePath(), REQUEST_CODE_EDIT, "single_image_to_edit");
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
                case REQUEST_CODE_EDIT_FILTER_FESTIVE:
                    prefsEditor.putBoolean("edit_filter_festive", true).apply();
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                    editFile = PhotoFileHelper.createPhotoFile();
                    EditImageActivity.start(mainActivity, imagePath, editFile.getAbsolutePath(), REQUEST_CODE_EDIT, "single_image_to_edit");
                    mainActivity.overridePendingTransition(R.anim.activity_in, 0);
                    break;
            }
        } else if (17 == resultCode) {
            if ("reselect_image_Action".equals(data.getAction())) {
                switch (requestCode) {
                    case REQUEST_CODE_EDIT:
                        ImageSingleSelectorActivity.start(mainActivity, REQUEST_CODE_COMMON_EDIT);
                        // Reselect uses a left-to-screen entry animation and an activity_out exit,
                        // unlike the forward launches.
                        mainActivity.overridePendingTransition(R.anim.activity_in_from_left_to_screen, R.anim.activity_out);
                        break;
                    case REQUEST_CODE_SQUARE:
                        ImageSingleSelectorActivity.start(mainActivity, REQUEST_CODE_COMMON_SQUARE);
                        mainActivity.overridePendingTransition(R.anim.activity_in_from_left_to_screen, R.anim.activity_out);
                        break;
                    case REQUEST_CODE_BEAUTY:
                        ImageSingleSelectorActivity.start(mainActivity, REQUEST_CODE_COMMON_BEAUTY);
                        mainActivity.overridePendingTransition(R.anim.activity_in_from_left_to_screen, R.anim.activity_out);
                        break;
                    case REQUEST_CODE_COLLAGE:
                        ImageSelectorActivity.start(mainActivity, REQUEST_CODE_COMMON_COLLAGE);
                        mainActivity.overridePendingTransition(R.anim.activity_in_from_left_to_screen, R.anim.activity_out);
                        break;
                }
            }
        } else if (18 == resultCode) {
            // Same effect as the camera_x_to_camera broadcast: lock and focus through Flags, then
            // show page 1.
            if ("go_to_camera_action".equals(data.getAction())) {
                Flags.locked = true;
                Flags.focused = true;
                mainActivity.mainPage.selectPage(1);
            }
        } else {
            // Any other result code, including cancellation, empties the multi-selector's static
            // selection list and unlocks Flags. If exposure was locked, it also leaves the camera
            // page for page 0 and clears the exposure lock.
            if (ImageSelectorActivity.selectedImages.size() > 0) {
                ImageSelectorActivity.selectedImages.clear();
            }
            if (Flags.locked) {
                Flags.locked = false;
            }
            Flags.focused = true;
            Flags.focused = false;
            if (Flags.exposureLocked) {
                if (mainActivity.mainPage.isCameraPageShown()) {
                    mainActivity.mainPage.selectPage(0);
                }
                Flags.exposureLocked = false;
            }
        }
    }

    /**
     * The settings screen is debounced with the shared 500 ms guard and skipped entirely while the
     * fragment is detached.
     */
    void openSettings() {
        if (mainActivity != null && System.currentTimeMillis() - lastClickTime >= 500) {
            startActivity(new Intent(mainActivity, SettingActivity.class));
            mainActivity.overridePendingTransition(R.anim.activity_in, 0);
            Analytics.onEvent(mainActivity, "main_click_setting");
            lastClickTime = System.currentTimeMillis();
        }
    }

    /**
     * Opens a non-cancellable progress dialog and starts an OkGo GET for the filter pack. The
     * callback receives downloadDir both as the place for fileName + ".zip" and as the later
     * target folder. Without a network connection, only a "No network" toast is shown.
     */
    void downloadFilter(String url, int filterIndex, String filterName, String downloadDir, String fileName) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            downloadDialog = new Dialog(getActivity());
            downloadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // hide the divider under the platform dialog title
            int dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
            // The platform title divider is looked up by name at runtime; if it is not found,
            // nothing is changed.
            View divider = downloadDialog.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(Color.TRANSPARENT);
            }
            View dialogView = View.inflate(getActivity(), R.layout.dialog_download_main, null);
            ImageView logo = dialogView.findViewById(R.id.logo);
            FrameLayout close = dialogView.findViewById(R.id.close);
            MarqueeTextView content = dialogView.findViewById(R.id.content);
            NumberProgressBar progressBar = dialogView.findViewById(R.id.number_bar);
            downloadDialog.setContentView(dialogView);
            downloadDialog.setCancelable(false);
            downloadDialog.setCanceledOnTouchOutside(false);
            // Index 1, 2 and 3 pick the mellow, blonde and vibrant logo. Any other index keeps the
            // layout's default logo.
            if (filterIndex == 1) {
                logo.setImageResource(R.drawable.camera2_ic_mellow);
            } else if (filterIndex == 2) {
                logo.setImageResource(R.drawable.camera2_ic_blonde);
            } else if (filterIndex == 3) {
                logo.setImageResource(R.drawable.camera2_ic_vibrant);
            }
            ((GetRequest) OkGo.get(ServerAddress.resolve(url)).tag(filterIndex))
                    .execute(new GroupDownloadCallback(this, downloadDir, fileName + ".zip", downloadDir, filterName, fileName, filterIndex, content, progressBar));
            // The request was tagged with filterIndex, and the same value goes to the close and
            // dismiss listeners. OkGo requests can be cancelled by tag.
            close.setOnClickListener(new GroupCancelClickListener(this, filterIndex));
            downloadDialog.setOnDismissListener(new GroupCancelDismissListener(this, filterIndex));
            // The window is sized to 330 dp wide and centred after show(). The request is already
            // running at this point, so a failure here leaves the download going with no visible
            // dialog.
            try {
                downloadDialog.show();
                WindowManager.LayoutParams attributes = downloadDialog.getWindow().getAttributes();
                attributes.width = Math.round(DensityUtil.dpToPx(getActivity(), 330.0f));
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                attributes.gravity = Gravity.CENTER;
                downloadDialog.getWindow().setAttributes(attributes);
            } catch (Exception ignore) {
            }
            return;
        }
        ToastUtil.makeText(getActivity(), "No network").show();
    }

    /**
     * Unlike downloadFilter, this checks storage permission first; without it, it only asks and
     * returns. With permission and a network connection, it shows the same progress dialog and
     * downloads the sticker zip for the given index. Otherwise a "No network" toast is shown.
     */
    void downloadSticker(int index) {
        if (!hasStoragePermission()) {
            DebugLog.e();
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DebugLog.e();
                requestPermission(4);
            } else {
                DebugLog.e();
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
            }
            return;
        }
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            downloadDialog = new Dialog(getActivity());
            downloadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // hide the divider under the platform dialog title
            int dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = downloadDialog.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(Color.TRANSPARENT);
            }
            View dialogView = View.inflate(getActivity(), R.layout.dialog_download_main, null);
            ImageView logo = dialogView.findViewById(R.id.logo);
            FrameLayout close = dialogView.findViewById(R.id.close);
            MarqueeTextView content = dialogView.findViewById(R.id.content);
            NumberProgressBar progressBar = dialogView.findViewById(R.id.number_bar);
            downloadDialog.setContentView(dialogView);
            downloadDialog.setCancelable(false);
            downloadDialog.setCanceledOnTouchOutside(false);
            // index must be valid in stickerIcons, stickerNames and (two lower) EmojiResources.zipNames
            // alike, or an ArrayIndexOutOfBoundsException is thrown before any request starts.
            logo.setImageResource(stickerIcons[index]);
            // Example: index 3 reads URL and zip name position 1 and the folder name "emojis";
            // index 8 reads position 6 and "stars".
            String url = EmojiResources.getEmojiUrl(index - 2);
            String stickerName = stickerNames[index];
            String fileName = EmojiResources.zipNames[index - 2];
            String stickerDir = EmojiResources.getStickerDir(getActivity());
            // The zip is fetched into <external cache dir>/PhotoEditor, created here if absent,
            // while stickerDir from EmojiResources is passed as the target folder for the pack.
            String downloadDir = getActivity().getExternalCacheDir().getAbsolutePath() + File.separator + "PhotoEditor";
            File downloadFolder = new File(downloadDir);
            if (!downloadFolder.exists()) {
                downloadFolder.mkdirs();
            }
            ((GetRequest) OkGo.get(ServerAddress.resolve(url)).tag(index))
                    .execute(new EffectDownloadCallback(this, downloadDir, fileName, stickerDir, stickerName, index, content, progressBar));
            // As with filters, the request tag and both cancel listeners share one value, here the
            // sticker index.
            close.setOnClickListener(new EffectCancelClickListener(this, index));
            downloadDialog.setOnDismissListener(new EffectCancelDismissListener(this, index));
            try {
                downloadDialog.show();
                WindowManager.LayoutParams attributes = downloadDialog.getWindow().getAttributes();
                attributes.width = Math.round(DensityUtil.dpToPx(getActivity(), 330.0f));
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                attributes.gravity = Gravity.CENTER;
                downloadDialog.getWindow().setAttributes(attributes);
            } catch (Exception ignore) {
            }
            return;
        }
        ToastUtil.makeText(getActivity(), "No network").show();
    }

    /**
     * Opens settings directly, without the mainActivity check, the 500 ms guard, the slide
     * animation or the analytics event that openSettings applies.
     */
    public void clickMenuButton(View view) {
        startActivity(new Intent(getContext(), SettingActivity.class));
    }
}
