/*
 * Full-screen pager for saved photos and videos, swiped horizontally in a SpeedRecyclerView whose
 * on-screen index comes from a PositionTracker. Each toolbar handler looks that index up in
 * imagePaths, stores the path in currentPath and acts on it: favouriting, sharing, deleting,
 * showing details, or handing images to the beauty and edit screens with request code 2. A local
 * broadcast receiver and onActivityResult put newly produced files at the front of the list. The
 * exit paths broadcast reloads to other screens when needed. Favourites live in the shared
 * FavoriteStore list and are written to SQLite in onStop, and onPause clears the change flags
 * needsReload and favoriteAdded.
 */
package com.image.singleselector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.AppInfo;
import com.base.common.UI.RateStar.RateStarDialog;
import com.base.common.helper.ImageUtil;
import com.base.common.helper.MarketLauncher;
import com.base.common.helper.PackageChecker;
import com.base.common.toast.ToastUtil;
import com.camera.Analytics;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.camera.utilcode.util.DensityUtil;
import com.image.singleselector.adapter.PhotoAdapter;
import com.image.singleselector.database.FavoriteDatabase;
import com.image.singleselector.entry.Image;
import com.image.singleselector.entry.ImageEntries;
import com.image.singleselector.util.FavoriteStore;
import com.image.singleselector.view.PhotoLinearLayoutManager;
import com.image.singleselector.view.PositionTracker;
import com.image.singleselector.view.SpeedRecyclerView;

import image.beauty.com.imagebeauty.BeautyActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ShowProductionImageActivity extends AppCompatActivity {
    /**
     * Ordered media paths behind the adapter. onCreate replaces this initial empty list with
     * ImageEntries.loadImagePaths(). New files are inserted at index 0 and deletions remove by
     * index, and after each change imageAdapter.paths is pointed back at this same list. Videos
     * are told apart from images only by the path containing ".mp4", so that substring test recurs
     * in almost every handler below.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    private String selectFrom = null;
    /**
     * Index to open on, taken from the select_position extra and defaulting to 0. It seeds the
     * tracker once in onCreate and is not read again.
     */
    private int selectPosition = 0;
    SpeedRecyclerView recyclerView;
    PhotoLinearLayoutManager layoutManager;
    private Intent intent;
    private LinearLayout backToMain;
    private ImageView backToMainIcon;
    private LinearLayout favoriteLayout, albumLayout, shareLayout, deleteLayout, beautyLayout, editLayout, detailLayout, rateLayout;
    ImageView favoriteIcon;
    private ImageView beautyIcon;
    private ImageView editIcon;
    private FrameLayout editIconBg;
    /**
     * Path of the item the last handler or refresh method looked up. The five share-to-app buttons
     * read this field without looking the position up again. They therefore act on whichever item
     * was refreshed last: on resume, when scrolling comes to rest, or during another button press.
     */
    String currentPath;
    private ImageView rateImage;
    String folderPath;
    /**
     * Both flags mean "changed since the last resume", because onPause clears them. needsReload is
     * set after a successful delete and favoriteAdded after a favourite is added. Removing a
     * favourite clears favoriteAdded again. The album, gallery and back paths opened from the
     * gallery send the reload broadcast only when one of these flags is true.
     */
    boolean needsReload = false, favoriteAdded = false;
    LinearLayout snackbarLayout;
    private LinearLayout shareFacebookLayout, shareInstagramLayout, shareTwitterLayout, shareWhatsappLayout,
            shareLinkedinLayout, shareMoreLayout, downButton;
    File currentFile;
    PhotoAdapter imageAdapter;
    /**
     * savedImagePath is the output path handed to the beauty or edit screen and checked again in
     * onActivityResult. The other fields hold the results of the most recent detail lookup and
     * keep them between taps.
     */
    String savedImagePath, imageTitle, dateTaken, imageWidth, imageHeight, imageSize, imagePath;
    long videoDuration;
    /**
     * Only fileNameFormat is built here. dateFormat and durationFormat are created in onCreate,
     * and durationFormat's time zone is set to UTC so that a length in milliseconds prints as
     * plain minutes and seconds with no local offset added.
     */
    SimpleDateFormat dateFormat, durationFormat, fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    private ProgressDialog loadingDialog;
    /**
     * Debounce timestamp in milliseconds shared by nearly every click handler. Each accepted tap
     * writes it, and a tap is ignored unless more than 500 ms have passed. Because one value
     * covers all buttons, a tap on one button within half a second of an accepted tap on another
     * is dropped too.
     */
    long lastClickTime;
    private Calendar calendar;
    private int enterCount;
    private ObjectAnimator rotationAnimator;
    /**
     * Reused by the image detail view. onCreate sets inJustDecodeBounds on it, so decodeFile only
     * reads the dimensions and never allocates pixels.
     */
    BitmapFactory.Options decodeOptions;
    private float screenRatio;
    /**
     * Set by the background scan in onCreate, one per recognised package name. They stay false
     * until that thread finishes.
     */
    boolean hasFacebook, hasInstagram, hasTwitter, hasWhatsapp, hasLinkedin;
    /**
     * Holds the index of the page on screen. Every reader checks the index against
     * imagePaths.size() before use, because the list can shrink after a delete and the index may
     * then point past its end.
     */
    PositionTracker positionTracker = null;
    private RelativeLayout backUpGallery;
    /**
     * Static and set at the end of onCreate, so every instance overwrites it. shareToPackage logs
     * it with each share.
     */
    public static String countryCode;
    /**
     * Handles the local actions registered near the end of onCreate; onDestroy unregisters it. A
     * null intent is ignored. Each action string is compared with equals, so only exact matches
     * take a branch.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action.equals("finish_production_activity")) {
                // Sent by onActivityResult below whenever an editor returns a result code other
                // than 17, so this screen closes itself through its own receiver.
                finish();
            } else if (action.equals("image_double_tab_enable")) {
                // These two actions switch the pager's doubleTapEnabled flag on and off. The flag
                // is a public field read inside SpeedRecyclerView.
                recyclerView.doubleTapEnabled = true;
            } else if (action.equals("image_double_tab_disable")) {
                recyclerView.doubleTapEnabled = false;
            } else if (action.equals("play_video")) {
                // Opens the video player only when the current page's path contains ".mp4". An
                // index outside the list, or any exception, does nothing. FLAG_ACTIVITY_CLEAR_TOP
                // makes the system reuse a VideoActivity already in the task and clear what sits
                // above it, rather than stacking a second copy.
                try {
                    int position = positionTracker.position;
                    if (position >= 0 && position < imagePaths.size()) {
                        currentPath = imagePaths.get(position);
                        if (currentPath.contains(".mp4")) {
                            Intent videoIntent = new Intent(ShowProductionImageActivity.this, VideoActivity.class);
                            videoIntent.putExtra("saved_media_file", currentPath);
                            videoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(videoIntent);
                            overridePendingTransition(AppResources.AnimRes.activity_in, 0);
                        }
                    }
                } catch (Exception e) {
                }
            } else if (action.equals("receiver_finish")) {
                // Closes this screen with the exit animation and passes the close on as
                // finish_activity to any other receiver in the app.
                finish();
                overridePendingTransition(0, AppResources.AnimRes.activity_out);
                LocalBroadcastManager.getInstance(ShowProductionImageActivity.this).sendBroadcast(new Intent("finish_activity"));
            } else if (action.equals("dismiss_share_anima")) {
                // Slides the share panel down by its own height over 300 ms and sets it GONE when
                // the slide ends. The listener is attached after start(), which still works
                // because the end callback fires later on the main thread. A panel that is not
                // visible is left alone.
                if (snackbarLayout != null && snackbarLayout.getVisibility() == View.VISIBLE) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", 0f, snackbarLayout.getHeight());
                    objectAnimator.setDuration(300);
                    objectAnimator.start();
                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            snackbarLayout.setVisibility(View.GONE);
                        }
                    });
                }
            } else if (action.equals("refresh_video_shoot_image")) {
                // Inserts a freshly saved frame at the head of the list. The path is tried as sent
                // first. If that file does not exist, every ".jpg" in the path is replaced by
                // ".png" and that file is tried; for example, a/IMG_1.jpg becomes a/IMG_1.png. The
                // reload broadcast at the end goes out whenever the extra was present, even if
                // neither file was found.
                savedImagePath = intent.getStringExtra("video_shoot_image_path");
                if (savedImagePath != null) {
                    currentFile = new File(savedImagePath);
                    if (currentFile.exists()) {
                        imagePaths.add(0, savedImagePath);
                        imageAdapter.paths = imagePaths;
                        imageAdapter.notifyDataSetChanged();
                        // Setting the adapter again rebinds every page from the changed list. The
                        // list is made transparent, and the Runnable posted 100 ms later restores
                        // full opacity.
                        recyclerView.setAdapter(imageAdapter);
                        recyclerView.setAlpha(0);
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.setAlpha(1.0f);
                            }
                        }, 100);
                    } else {
                        savedImagePath = savedImagePath.replace(".jpg", ".png");
                        currentFile = new File(savedImagePath);
                        if (currentFile.exists()) {
                            imagePaths.add(0, savedImagePath);
                            imageAdapter.paths = imagePaths;
                            imageAdapter.notifyDataSetChanged();
                            recyclerView.setAdapter(imageAdapter);
                            recyclerView.setAlpha(0);
                            recyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.setAlpha(1.0f);
                                }
                            }, 100);
                        }
                    }
                    // Tells other screens to reread storage so their listings include the new
                    // frame.
                    LocalBroadcastManager.getInstance(ShowProductionImageActivity.this).sendBroadcast(new Intent("reload_image_from_sdcard"));
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Height-to-width ratio of the display, stored in screenRatio; for example, 2340 /
            // 1080 gives about 2.17. The 1.0f factors force float division.
            float screenWidth = 1.0f * getResources().getDisplayMetrics().widthPixels;
            screenRatio = 1.0f * getResources().getDisplayMetrics().heightPixels / screenWidth;
            setContentView(AppResources.LayoutRes.activity_show_production_image_camera_x);
            // check for sharing apps
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (ImageUtil.shareApps != null && ImageUtil.shareApps.size() > 0) {
                            ImageUtil.shareApps.clear();
                        }
                        synchronized (ShowProductionImageActivity.class) {
                            ImageUtil.shareApps = ImageUtil.loadShareApps(getApplicationContext());
                            if (ImageUtil.shareApps.size() > 0) {
                                for (AppInfo info : ImageUtil.shareApps) {
                                    if (info.packageName.contains("com.facebook.katana")) {
                                        hasFacebook = true;
                                    }
                                    if (info.packageName.contains("com.instagram.android")) {
                                        hasInstagram = true;
                                    }
                                    if (info.packageName.contains("com.twitter.android")) {
                                        hasTwitter = true;
                                    }
                                    if (info.packageName.contains("com.whatsapp")) {
                                        hasWhatsapp = true;
                                    }
                                    if (info.packageName.contains("com.linkedin.android")) {
                                        hasLinkedin = true;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }).start();
            // Built with a fixed message: back can cancel it, but a touch outside cannot.
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("Loading...");
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            durationFormat = new SimpleDateFormat("mm:ss");
            durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            intent = getIntent();
            // Entry extras: where the screen was opened from, the index to start on, and the
            // folder the selector should reopen on exit. A missing source defaults to the
            // main-screen case below.
            selectFrom = intent.getStringExtra("select_image_from_where");
            selectPosition = intent.getIntExtra("select_position", 0);
            folderPath = intent.getStringExtra("select_image_folder_path");
            imagePaths = ImageEntries.loadImagePaths();
            recyclerView = (SpeedRecyclerView) findViewById(AppResources.IdRes.recyclerview);
            backUpGallery = (RelativeLayout) findViewById(AppResources.IdRes.back_up_gallery);
            backToMain = (LinearLayout) findViewById(AppResources.IdRes.back_to_main);
            backToMainIcon = (ImageView) findViewById(AppResources.IdRes.back_to_main_icon);
            favoriteLayout = (LinearLayout) findViewById(AppResources.IdRes.favorite);
            albumLayout = (LinearLayout) findViewById(AppResources.IdRes.album);
            shareLayout = (LinearLayout) findViewById(AppResources.IdRes.share);
            deleteLayout = (LinearLayout) findViewById(AppResources.IdRes.delete);
            editLayout = (LinearLayout) findViewById(AppResources.IdRes.edit);
            detailLayout = (LinearLayout) findViewById(AppResources.IdRes.detail);
            rateLayout = (LinearLayout) findViewById(AppResources.IdRes.rate);
            rateImage = (ImageView) findViewById(AppResources.IdRes.rate_image);
            favoriteIcon = (ImageView) findViewById(AppResources.IdRes.favorite_icon);
            beautyLayout = (LinearLayout) findViewById(AppResources.IdRes.beauty);
            beautyIcon = (ImageView) findViewById(AppResources.IdRes.beauty_icon);
            editIcon = (ImageView) findViewById(AppResources.IdRes.edit_icon);
            editIconBg = (FrameLayout) findViewById(AppResources.IdRes.edit_icon_bg);
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inJustDecodeBounds = true;
            if (selectFrom == null) {
                selectFrom = "select_image_from_main";
            }
            // The entry source is saved to preferences because the exit handlers, back key and
            // delete flow decide later from that stored flag, not from selectFrom. Only the
            // main-screen case reverses the loaded list; the gallery case keeps ImageEntries'
            // order. A source string other than these two leaves the flag as it was.
            if (selectFrom.equals("select_image_from_main")) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_select_image_from_gallery", false).apply();
                Collections.reverse(imagePaths);
            } else if (selectFrom.equals("select_image_from_gallery")) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_select_image_from_gallery", true).apply();
            }

            // Horizontal orientation makes each page a column in one row, which the tracker then
            // follows.
            layoutManager = new PhotoLinearLayoutManager(this);
            layoutManager.setOrientation(PhotoLinearLayoutManager.HORIZONTAL);
            if (recyclerView == null) {
                recyclerView = (SpeedRecyclerView) findViewById(AppResources.IdRes.recyclerview);
            }
            recyclerView.setLayoutManager(layoutManager);
            imageAdapter = new PhotoAdapter(this, imagePaths);
            recyclerView.setAdapter(imageAdapter);

            // The tracker starts at the requested index and follows the pager once attached.
            // Opening on any page but the first starts with the list transparent.
            positionTracker = new PositionTracker();
            positionTracker.position = selectPosition;
            positionTracker.attachToRecyclerView(recyclerView);
            if (selectPosition != 0) {
                recyclerView.setAlpha(0);
            }
            // The three icons are refreshed only when scrolling stops, so during a fling they
            // still reflect the page where it began. Each refresh also rewrites currentPath, which
            // is what keeps the share-to-app buttons on the page now shown.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int newState) {
                    super.onScrollStateChanged(view, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        refreshFavoriteIcon();
                        refreshBeautyIcon();
                        refreshEditIcon();
                    }
                }
            });

            // The share panel and its seven buttons are found after the pager is set up. The click
            // listeners below need all of them non-null, and any exception sends setup to the
            // catch at the end of onCreate.
            snackbarLayout = (LinearLayout) findViewById(AppResources.IdRes.my_snackbar);
            shareInstagramLayout = (LinearLayout) findViewById(AppResources.IdRes.share_instagram);
            shareTwitterLayout = (LinearLayout) findViewById(AppResources.IdRes.share_twitter);
            shareWhatsappLayout = (LinearLayout) findViewById(AppResources.IdRes.share_whatsapp);
            shareFacebookLayout = (LinearLayout) findViewById(AppResources.IdRes.share_facebook);
            shareLinkedinLayout = (LinearLayout) findViewById(AppResources.IdRes.share_linkedin);
            shareMoreLayout = (LinearLayout) findViewById(AppResources.IdRes.share_more);
            downButton = (LinearLayout) findViewById(AppResources.IdRes.down_btn);
            // The panel is not laid out yet during onCreate, so getHeight() is usually 0 here. In
            // that case this 20 ms animation moves nothing and mainly serves its end callback,
            // which leaves the panel GONE. The start callback briefly makes it visible first.
            snackbarLayout.setVisibility(View.INVISIBLE);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", 0f, snackbarLayout.getHeight());
            objectAnimator.setDuration(20);
            objectAnimator.start();
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    snackbarLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    snackbarLayout.setVisibility(View.GONE);
                }
            });
            // A stored preference chooses the home icon or the close icon. Both icons lead to the
            // same backToMain handler.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_enter_from_homepage", false)) {
                backToMainIcon.setImageResource(AppResources.DrawableRes.ic_home);
            } else {
                backToMainIcon.setImageResource(AppResources.DrawableRes.ic_close);
            }

            // Opened from the gallery, this handler stores the reload mark as true, broadcasts the
            // reload only if something changed since the last resume, and slides out. Opened from
            // the main screen, it stores the mark as false, opens the selector for folderPath, and
            // finishes with the slide-in animation instead. The album button below repeats this
            // logic exactly.
            backUpGallery.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() - lastClickTime > 500) {
                        Analytics.onEvent(ShowProductionImageActivity.this, "gallery_click_album");
                        if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_select_image_from_gallery", false)) {
                            PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("is_reload_image_from_sdcard", true).apply();
                            if (needsReload || favoriteAdded) {
                                LocalBroadcastManager.getInstance(ShowProductionImageActivity.this).sendBroadcast(new Intent("reload_image_from_sdcard"));
                            }
                            finish();
                            overridePendingTransition(0, AppResources.AnimRes.activity_out);
                        } else {
                            PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
                            FavoriteStore.openSelector(ShowProductionImageActivity.this, folderPath);
                            finish();
                            overridePendingTransition(AppResources.AnimRes.activity_in, 0);
                        }
                        lastClickTime = System.currentTimeMillis();
                    }

                }
            });
            // Unlike the album button, this handler broadcasts the reload in both cases without
            // looking at the change flags, and it never opens the selector. Its two branches
            // differ only in the value stored under is_reload_image_from_sdcard.
            backToMain.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() - lastClickTime > 500) {
                        if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_select_image_from_gallery", false)) {
                            PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("is_reload_image_from_sdcard", true).apply();
                            LocalBroadcastManager.getInstance(ShowProductionImageActivity.this).sendBroadcast(new Intent("reload_image_from_sdcard"));
                            finish();
                            overridePendingTransition(0, AppResources.AnimRes.activity_out);
                        } else {
                            PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
                            LocalBroadcastManager.getInstance(ShowProductionImageActivity.this).sendBroadcast(new Intent("reload_image_from_sdcard"));
                            finish();
                            overridePendingTransition(0, AppResources.AnimRes.activity_out);
                        }
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            });
            albumLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() - lastClickTime > 500) {
                        Analytics.onEvent(ShowProductionImageActivity.this, "gallery_click_album");
                        if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_select_image_from_gallery", false)) {
                            PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("is_reload_image_from_sdcard", true).apply();
                            if (needsReload || favoriteAdded) {
                                LocalBroadcastManager.getInstance(ShowProductionImageActivity.this).sendBroadcast(new Intent("reload_image_from_sdcard"));
                            }
                            finish();
                            overridePendingTransition(0, AppResources.AnimRes.activity_out);
                        } else {
                            PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
                            FavoriteStore.openSelector(ShowProductionImageActivity.this, folderPath);
                            finish();
                            overridePendingTransition(AppResources.AnimRes.activity_in, 0);
                        }
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            });
            // Toggles the current page in FavoriteStore.favorites, matched by exact path. Adding
            // also stores the media store's DATE_ADDED and, for videos, DURATION from the row
            // whose DATA equals the path. If no row matches, both stay 0. Any exception is
            // swallowed, and lastClickTime is still updated after the try.
            favoriteLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() - lastClickTime > 500) {
                        try {
                            Analytics.onEvent(ShowProductionImageActivity.this, "gallery_clikc_collect");
                            Image favorite = new Image();
                            int position = positionTracker.position;
                            if (position >= 0 && position < imagePaths.size()) {
                                currentPath = imagePaths.get(position);
                                favorite.path = currentPath;
                                if (currentPath.contains(".mp4")) {
                                    String[] projection = new String[]{MediaStore.MediaColumns.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED};
                                    // The query has no selection, so every video row is read and
                                    // compared in Java. The loop has no break, so when several
                                    // rows carry the same path the last one read wins.
                                    Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                                    File file = new File(currentPath);
                                    long time = 0, duration = 0;
                                    if (cursor != null) {
                                        while (cursor.moveToNext()) {
                                            if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).equals(file.getPath())) {
                                                time = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
                                                duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                                            }
                                        }
                                        cursor.close();
                                    }

                                    // Tapping an existing favourite removes it and returns early.
                                    // That return also skips the lastClickTime update below, and
                                    // it clears favoriteAdded, so unfavouriting alone does not
                                    // trigger the reload broadcast on exit.
                                    if (FavoriteStore.favorites.size() > 0) {
                                        int size = FavoriteStore.favorites.size();
                                        for (int i = 0; i < size; i++) {
                                            if (FavoriteStore.favorites.get(i).path.equals(currentPath)) {
                                                FavoriteStore.favorites.remove(i);
                                                favoriteIcon.setImageResource(AppResources.DrawableRes.ic_favorite_default);
                                                favoriteAdded = false;
                                                return;
                                            }
                                        }
                                        // Reached only when the loop found no entry with this
                                        // path. The size() > 0 branch and its else branch then do
                                        // the same work, so one path is never added twice through
                                        // this handler.
                                        favorite.dateAdded = time;
                                        favorite.duration = duration;
                                        FavoriteStore.favorites.add(favorite);
                                        favoriteIcon.setImageResource(AppResources.DrawableRes.ic_favorite_select);
                                        favoriteAdded = true;
                                        animateFavoriteIcon();
                                        ToastUtil.makeText(ShowProductionImageActivity.this, "Added to \"My Favorites\" folder").show();
                                    } else {
                                        favorite.dateAdded = time;
                                        favorite.duration = duration;
                                        FavoriteStore.favorites.add(favorite);
                                        favoriteIcon.setImageResource(AppResources.DrawableRes.ic_favorite_select);
                                        favoriteAdded = true;
                                        animateFavoriteIcon();
                                        ToastUtil.makeText(ShowProductionImageActivity.this, "Added to \"My Favorites\" folder").show();
                                    }
                                } else {
                                    // Same toggle for images. duration is set to 0, and onStop
                                    // later writes that 0 to favorite_duration.
                                    String[] projection = new String[]{MediaStore.MediaColumns.DATA, MediaStore.Images.Media.DATE_ADDED};
                                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                                    File file = new File(currentPath);
                                    long time = 0;
                                    if (cursor != null) {
                                        while (cursor.moveToNext()) {
                                            if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).equals(file.getPath())) {
                                                time = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                                            }
                                        }
                                        cursor.close();
                                    }

                                    if (FavoriteStore.favorites.size() > 0) {
                                        int size = FavoriteStore.favorites.size();
                                        for (int i = 0; i < size; i++) {
                                            if (FavoriteStore.favorites.get(i).path.equals(currentPath)) {
                                                FavoriteStore.favorites.remove(i);
                                                favoriteIcon.setImageResource(AppResources.DrawableRes.ic_favorite_default);
                                                favoriteAdded = false;
                                                return;
                                            }
                                        }
                                        favorite.dateAdded = time;
                                        favorite.duration = 0;
                                        FavoriteStore.favorites.add(favorite);
                                        favoriteIcon.setImageResource(AppResources.DrawableRes.ic_favorite_select);
                                        favoriteAdded = true;
                                        animateFavoriteIcon();
                                        ToastUtil.makeText(ShowProductionImageActivity.this, "Added to \"My Favorites\" folder").show();
                                    } else {
                                        favorite.dateAdded = time;
                                        favorite.duration = 0;
                                        FavoriteStore.favorites.add(favorite);
                                        favoriteIcon.setImageResource(AppResources.DrawableRes.ic_favorite_select);
                                        favoriteAdded = true;
                                        animateFavoriteIcon();
                                        ToastUtil.makeText(ShowProductionImageActivity.this, "Added to \"My Favorites\" folder").show();
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            });
            // Each of the five app buttons calls shareToPackage only when the background scan
            // found its package; otherwise it shows a toast. Every one logs the same analytics
            // event with the target name as its parameter. The toast is wrapped in try because a
            // failure there would otherwise escape the click.
            shareFacebookLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() - lastClickTime > 500) {
                        Analytics.onEvent(ShowProductionImageActivity.this, "gallery_click_share_para", "facebook");
                        if (hasFacebook) {
                            shareToPackage("com.facebook.katana");
                        } else {
                            try {
                                ToastUtil.makeText(ShowProductionImageActivity.this, "You have not installed this app").show();
                            } catch (Exception e) {
                            }
                        }
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            });
            shareInstagramLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() - lastClickTime > 500) {
                        Analytics.onEvent(ShowProductionImageActivity.this, "gallery_click_share_para", "instagram");
                        if (hasInstagram) {
                            shareToPackage("com.instagram.android");
                        } else {
                            try {
                                ToastUtil.makeText(ShowProductionImageActivity.this, "You have not installed this app").show();
                            } catch (Exception e) {
                            }
                        }
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            });
            shareTwitterLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() - lastClickTime > 500) {
                        Analytics.onEvent(ShowProductionImageActivity.this, "gallery_click_share_para", "twitter");
                        if (hasTwitter) {
                            shareToPackage("com.twitter.android");
                        } else {
                            try {
                                ToastUtil.makeText(ShowProductionImageActivity.this, "You have not installed this app").show();
                            } catch (Exception e) {
                            }
                        }
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            });
            shareWhatsappLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() - lastClickTime > 500) {
                        Analytics.onEvent(ShowProductionImageActivity.this, "gallery_click_share_para", "whatsapp");
                        if (hasWhatsapp) {
                            shareToPackage("com.whatsapp");
                        } else {
                            try {
                                ToastUtil.makeText(ShowProductionImageActivity.this, "You have not installed this app").show();
                            } catch (Exception e) {
                            }
                        }
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            });
            shareLinkedinLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() - lastClickTime > 500) {
                        Analytics.onEvent(ShowProductionImageActivity.this, "gallery_click_share_para", "linkedin");
                        if (hasLinkedin) {
                            shareToPackage("com.linkedin.android");
                        } else {
                            try {
                                ToastUtil.makeText(ShowProductionImageActivity.this, "You have not installed this app").show();
                            } catch (Exception e) {
                            }
                        }
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            });
            shareMoreLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares through the system chooser without fixing a target app. Unlike the
                    // app buttons, it looks up the tracker position itself, so it does not depend
                    // on the last refresh of currentPath.
                    if (System.currentTimeMillis() - lastClickTime > 500) {
                        Analytics.onEvent(ShowProductionImageActivity.this, "gallery_click_share_para", "more");
                        int position = positionTracker.position;
                        if (position >= 0 && position < imagePaths.size()) {
                            try {
                                currentPath = imagePaths.get(position);
                                if (currentPath.contains(".mp4")) {
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    File file = new File(currentPath);
                                    if (file.exists() && file.isFile()) {
                                        // From API 24 a file URI cannot be handed to another app,
                                        // so videos go through a FileProvider. Its authority is
                                        // picked by which of two package checks matches, and when
                                        // neither matches no stream is attached. Images instead
                                        // get a media store content URI from getMediaUri.
                                        if (Build.VERSION.SDK_INT >= 24) {
                                            intent.setType("video/mp4");
                                            if (PackageChecker.isMainPackage(getPackageName())) {
                                                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShowProductionImageActivity.this, "io.s21camera.galaxyx.fileprovider", file));
                                            } else if (PackageChecker.isHuaweiPackage(getPackageName())) {
                                                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShowProductionImageActivity.this, "io.s21camera.galaxyx.huawei.fileprovider", file));
                                            }
                                        } else {
                                            intent.setType("video/mp4");
                                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                        }
                                    }
                                    // When the file is missing or not a regular file, the chooser
                                    // still opens, with a subject and empty text but no
                                    // attachment.
                                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(AppResources.StringRes.image_share));
                                    intent.putExtra(Intent.EXTRA_TEXT, "");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(Intent.createChooser(intent, getResources().getString(AppResources.StringRes.image_share)));
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    File file = new File(currentPath);
                                    if (file.exists() && file.isFile()) {
                                        if (Build.VERSION.SDK_INT >= 24) {
                                            intent.setType("image/*");
                                            intent.putExtra(Intent.EXTRA_STREAM, getMediaUri(file));
                                        } else {
                                            intent.setType("image/*");
                                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                        }
                                    }
                                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(AppResources.StringRes.image_share));
                                    intent.putExtra(Intent.EXTRA_TEXT, "");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(Intent.createChooser(intent, getResources().getString(AppResources.StringRes.image_share)));
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            // Reached when the tracker index is outside the list, for example
                            // right after the last item was removed.
                            try {
                                ToastUtil.makeText(ShowProductionImageActivity.this, getResources().getString(AppResources.StringRes.error)).show();
                            } catch (Exception e) {
                            }
                        }
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            });
            // Closes the share panel with the same 300 ms slide used by the dismiss broadcast,
            // then sets it GONE.
            downButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() - lastClickTime > 500) {
                        // slide the share panel back down
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", 0f, snackbarLayout.getHeight());
                        objectAnimator.setDuration(300);
                        objectAnimator.start();
                        objectAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                snackbarLayout.setVisibility(View.GONE);
                            }
                        });
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            });
            shareLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() - lastClickTime > 500) {
                        // The panel is made visible before it slides up from its own height to 0
                        // over 350 ms. Tapping again while it is open restarts the slide from the
                        // bottom.
                        snackbarLayout.setVisibility(View.VISIBLE);
                        Analytics.onEvent(ShowProductionImageActivity.this, "gallery_click_share");
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", snackbarLayout.getHeight(), 0f);
                        objectAnimator.setDuration(350);
                        objectAnimator.start();
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            });
            deleteLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() - lastClickTime > 500) {
                        Analytics.onEvent(ShowProductionImageActivity.this, "gallery_click_delete");
                        // The index is captured as final at the tap and used after the background
                        // delete, even if the pager has moved meanwhile. The dialog wording is
                        // chosen from the ".mp4" check.
                        final int position = positionTracker.position;
                        if (position >= 0 && position < imagePaths.size()) {
                            currentPath = imagePaths.get(position);
                            final View view = View.inflate(ShowProductionImageActivity.this, AppResources.LayoutRes.dialog_delete_x, null);
                            TextView deleteMsg = (TextView) view.findViewById(AppResources.IdRes.delete_msg);
                            TextView deleteCancel = (TextView) view.findViewById(AppResources.IdRes.cancel);
                            TextView deleteOk = (TextView) view.findViewById(AppResources.IdRes.delete);
                            if (currentPath.contains(".mp4")) {
                                deleteMsg.setText(AppResources.StringRes.delete_video);
                            } else {
                                deleteMsg.setText(AppResources.StringRes.delete_photo);
                            }
                            final Dialog dialog = new Dialog(ShowProductionImageActivity.this);
                            dialog.setContentView(view);
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            // Looks up the platform title divider by name and makes it transparent
                            // when the dialog has one. The same three lines recur in every dialog
                            // in this class.
                            View dividerView = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                            if (dividerView != null) {
                                dividerView.setBackgroundColor(Color.TRANSPARENT);
                            }
                            deleteCancel.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            deleteOk.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Deletes on a background thread, and onPostExecute applies
                                    // the result on the main thread. With the raw AsyncTask type
                                    // the result arrives as Object and is cast back to Boolean.
                                    // Any exception while updating the UI is swallowed.
                                    new AsyncTask() {

                                        @Override
                                        protected void onPreExecute() {
                                            super.onPreExecute();
                                        }

                                        @Override
                                        protected Object doInBackground(Object[] objects) {
                                            return deleteMedia();
                                        }

                                        @Override
                                        protected void onPostExecute(Object o) {
                                            Boolean deleted = (Boolean) o;
                                            super.onPostExecute(deleted);
                                            try {
                                                if (deleted) {
                                                    dialog.dismiss();
                                                    // Worked cases for a five-item list. Deleting index
                                                    // 4, the last one, removes it and re-sets the
                                                    // adapter behind the 100 ms fade. Deleting index 2
                                                    // just removes it and notifies the adapter. With one
                                                    // item left, a delete closes this screen, tells
                                                    // other screens to finish, and reopens the selector
                                                    // for folderPath.
                                                    if (imagePaths != null && imagePaths.size() > 1) {
                                                        if (position == imagePaths.size() - 1) {
                                                            imagePaths.remove(position);
                                                            imageAdapter.paths = imagePaths;
                                                            imageAdapter.notifyDataSetChanged();
                                                            recyclerView.setAdapter(imageAdapter);
                                                            // This check runs after the remove. If the list had
                                                            // two items, one remains, so the list is not hidden,
                                                            // but the posted Runnable still sets opacity to 1.
                                                            if (imagePaths.size() > 1) {
                                                                recyclerView.setAlpha(0);
                                                            }
                                                            recyclerView.postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    recyclerView.setAlpha(1.0f);
                                                                }
                                                            }, 100);
                                                        } else {
                                                            imagePaths.remove(position);
                                                            imageAdapter.paths = imagePaths;
                                                            imageAdapter.notifyDataSetChanged();
                                                        }
                                                    } else {
                                                        LocalBroadcastManager.getInstance(ShowProductionImageActivity.this).sendBroadcast(new Intent("finish_activity"));
                                                        finish();
                                                        FavoriteStore.openSelector(ShowProductionImageActivity.this, folderPath);
                                                    }
                                                    // Marks the change for the exit handlers and removes
                                                    // the first favourite whose path matches. It then
                                                    // refreshes the icons, which also moves currentPath
                                                    // to whichever page the tracker now reports.
                                                    needsReload = true;
                                                    if (FavoriteStore.favorites.size() > 0) {
                                                        int size = FavoriteStore.favorites.size();
                                                        for (int i = 0; i < size; i++) {
                                                            if (FavoriteStore.favorites.get(i).path.equals(currentPath)) {
                                                                FavoriteStore.favorites.remove(i);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    refreshFavoriteIcon();
                                                    refreshBeautyIcon();
                                                    refreshEditIcon();
                                                }
                                            } catch (Exception e) {

                                            }
                                        }

                                        // Removes the current file from the media store and the disk
                                        private Boolean deleteMedia() {
                                            try {
                                                // Both branches follow the same order. They find the
                                                // media store row whose DATA equals the path and
                                                // delete it by _id. They then ask the scanner about
                                                // the path, delete the file, and remove a preference
                                                // stored under the path as its key when it holds a
                                                // string. The result is false only when the file was
                                                // already gone or something threw.
                                                boolean deleted = true;
                                                if (currentPath.contains(".mp4")) {
                                                    currentFile = new File(currentPath);
                                                    if (currentFile.exists()) {
                                                        String[] projection = new String[]{BaseColumns._ID, MediaStore.MediaColumns.DATA};
                                                        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                                                        if (cursor != null) {
                                                            while (cursor.moveToNext()) {
                                                                if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).equals(currentFile.getPath())) {
                                                                    String id = cursor.getString(cursor.getColumnIndexOrThrow(BaseColumns._ID));
                                                                    // The id comes straight from the _ID column just
                                                                    // read and is joined into the where clause. Only the
                                                                    // first matching row is deleted, because of the
                                                                    // break.
                                                                    getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=" + id, null);
                                                                    break;
                                                                }
                                                            }
                                                            cursor.close();
                                                        }
                                                        // The scanner connection completes asynchronously,
                                                        // so the scan may run after the delete on the next
                                                        // line.
                                                        new MediaScanHelper(getApplicationContext(), currentFile.getPath());
                                                        currentFile.delete();
                                                        if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getString(currentPath, null) != null) {
                                                            PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().remove(currentPath).apply();
                                                        }
                                                    } else {
                                                        // A file that no longer exists closes the dialog
                                                        // here and returns false, so onPostExecute leaves
                                                        // the list and favourites untouched.
                                                        try {
                                                            dialog.dismiss();
                                                        } catch (Exception e) {
                                                        }
                                                        deleted = false;
                                                    }
                                                } else {
                                                    currentFile = new File(currentPath);
                                                    if (currentFile.exists()) {
                                                        String[] projection = new String[]{BaseColumns._ID, MediaStore.MediaColumns.DATA};
                                                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                                                        if (cursor != null) {
                                                            while (cursor.moveToNext()) {
                                                                if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).equals(currentFile.getPath())) {
                                                                    String id = cursor.getString(cursor.getColumnIndexOrThrow(BaseColumns._ID));
                                                                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=" + id, null);
                                                                    break;
                                                                }
                                                            }
                                                            cursor.close();
                                                        }
                                                        new MediaScanHelper(getApplicationContext(), currentFile.getPath());
                                                        currentFile.delete();
                                                        if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getString(currentPath, null) != null) {
                                                            PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().remove(currentPath).apply();
                                                        }
                                                    } else {
                                                        try {
                                                            dialog.dismiss();
                                                        } catch (Exception e) {
                                                        }
                                                        deleted = false;
                                                    }
                                                }
                                                return deleted;
                                            } catch (Exception e) {
                                                return Boolean.FALSE;
                                            }
                                        }
                                    }.execute(new Object[]{new Object()});
                                }
                            });
                            try {
                                // The window size is set after show(): 330 dp converted to pixels
                                // wide, height wrapping the content, centred vertically. Back
                                // cancels the dialog, but a touch outside does not.
                                dialog.show();
                                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                                params.width = Math.round(DensityUtil.dpToPx(ShowProductionImageActivity.this, 330));
                                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                params.gravity = Gravity.CENTER_VERTICAL;
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.getWindow().setAttributes(params);
                            } catch (Exception e) {
                            }
                        } else {
                            try {
                                ToastUtil.makeText(ShowProductionImageActivity.this, getResources().getString(AppResources.StringRes.error)).show();
                            } catch (Exception e) {
                            }
                        }
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            });
            beautyLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() - lastClickTime > 500) {
                        int position = positionTracker.position;
                        if (position >= 0 && position < imagePaths.size()) {
                            currentPath = imagePaths.get(position);
                            // Only paths containing an extension that isImagePath accepts go on.
                            // Any other path returns early and does not update lastClickTime.
                            if (!isImagePath(currentPath)) {
                                return;
                            }
                            Analytics.onEvent(ShowProductionImageActivity.this, "gallery_cilck_beauty");
                            // The output is a new file named IMG_ followed by a yyyyMMdd_HHmmss
                            // stamp and .jpg, placed in the save directory, which is created first
                            // if absent. savedImagePath remembers it for onActivityResult, and
                            // BeautyActivity starts with request code 2.
                            File baseDirectory = new File(getSaveDirectory());
                            if (!baseDirectory.exists()) {
                                baseDirectory.mkdirs();
                            }
                            SimpleDateFormat fileFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                            File imageFile = new File(baseDirectory, "IMG_" + fileFormat.format(new Date()) + ".jpg");
                            savedImagePath = imageFile.getAbsolutePath();
                            BeautyActivity.start(ShowProductionImageActivity.this, currentPath, savedImagePath, 2, "single_image_to_beauty");
                        }
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            });
            editLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() - lastClickTime > 500) {
                        try {
                            int position = positionTracker.position;
                            if (position >= 0 && position < imagePaths.size()) {
                                currentPath = imagePaths.get(position);
                                if (!isImagePath(currentPath)) {
                                    return;
                                }
                                Analytics.onEvent(ShowProductionImageActivity.this, "gallery_cilck_edit");
                                File baseDirectory = new File(getSaveDirectory());
                                if (!baseDirectory.exists()) {
                                    baseDirectory.mkdirs();
                                }
                                // Same naming as the beauty button, but through the shared
                                // fileNameFormat field. EditImageActivity also gets request code
                                // 2, so both editors return through the same result branch.
                                File imageFile = new File(baseDirectory, "IMG_" + fileNameFormat.format(new Date()) + ".jpg");
                                savedImagePath = imageFile.getAbsolutePath();
                                EditImageActivity.start(ShowProductionImageActivity.this, currentPath, savedImagePath, 2, "single_image_to_edit");
                            }
                        } catch (Exception e) {
                        }
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            });
            detailLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() - lastClickTime > 500) {
                        Analytics.onEvent(ShowProductionImageActivity.this, "gallery_click_info");
                        int position = positionTracker.position;
                        if (position >= 0 && position < imagePaths.size()) {
                            currentPath = imagePaths.get(position);
                            // Video details: width and height come from one decoded frame, which
                            // is recycled as soon as its size is read. The rest comes from the
                            // media store row whose DATA matches. Any exception, including a null
                            // frame, ends the handler without a dialog.
                            if (currentPath.contains(".mp4")) {
                                try {
                                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                    retriever.setDataSource(currentPath);
                                    Bitmap bitmap = retriever.getFrameAtTime();
                                    imageWidth = String.valueOf(bitmap.getWidth());
                                    imageHeight = String.valueOf(bitmap.getHeight());
                                    bitmap.recycle();
                                    String[] projection = new String[]{BaseColumns._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.MediaColumns.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_TAKEN};
                                    Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                                    File file = new File(currentPath);
                                    // The values land in fields, so when no row matches they keep
                                    // whatever the previous detail lookup stored there.
                                    if (cursor != null) {
                                        while (cursor.moveToNext()) {
                                            if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)).equals(file.getPath())) {
                                                imageTitle = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                                                dateTaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                                                imageSize = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                                                videoDuration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                                                imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                            }
                                        }
                                        cursor.close();
                                    }
                                    final View view = View.inflate(ShowProductionImageActivity.this, AppResources.LayoutRes.dialog_detail_x, null);
                                    TextView detailTitle = (TextView) view.findViewById(AppResources.IdRes.title);
                                    TextView detailAddress = (TextView) view.findViewById(AppResources.IdRes.address);
                                    detailAddress.setVisibility(View.GONE);
                                    TextView detailTime = (TextView) view.findViewById(AppResources.IdRes.time);
                                    TextView detailWidth = (TextView) view.findViewById(AppResources.IdRes.width);
                                    TextView detailHeight = (TextView) view.findViewById(AppResources.IdRes.height);
                                    TextView detailDuration = (TextView) view.findViewById(AppResources.IdRes.duration);
                                    detailDuration.setVisibility(View.VISIBLE);
                                    TextView detailSize = (TextView) view.findViewById(AppResources.IdRes.size);
                                    TextView detailPath = (TextView) view.findViewById(AppResources.IdRes.path);
                                    LinearLayout detailOk = (LinearLayout) view.findViewById(AppResources.IdRes.ok);
                                    // Strips only the last extension; for example, clip.v2.mp4
                                    // becomes clip.v2.
                                    if (imageTitle != null && imageTitle.contains(".")) {
                                        imageTitle = imageTitle.substring(0, imageTitle.lastIndexOf("."));
                                    }
                                    detailTitle.setText(getResources().getString(AppResources.StringRes.image_title) + ": " + imageTitle);
                                    try {
                                        // DATE_TAKEN is milliseconds since the epoch. A null or
                                        // non-numeric value throws inside Long.valueOf, and the
                                        // time line then reads failure.
                                        detailTime.setText(getResources().getString(AppResources.StringRes.image_time) + ": " + dateFormat.format(Long.valueOf(dateTaken)));
                                    } catch (Exception e) {
                                        detailTime.setText(getResources().getString(AppResources.StringRes.image_time) + ": " + "failure");
                                    }
                                    detailWidth.setText(getResources().getString(AppResources.StringRes.image_width) + ": " + imageWidth);
                                    detailHeight.setText(getResources().getString(AppResources.StringRes.image_height) + ": " + imageHeight);
                                    // With durationFormat in UTC, 125000 ms prints as 02:05. The
                                    // pattern shows only minutes and seconds.
                                    detailDuration.setText(getResources().getString(AppResources.StringRes.video_duration) + ": " + durationFormat.format(new Date(videoDuration)));
                                    if (imageSize != null) {
                                        // Uses integer division by 1024. For example, 3,500,000
                                        // bytes gives 3417, which is above 1024, so the line shows
                                        // 3417 / 1024 = 3 MB. 500,000 bytes gives 488 KB. Exactly
                                        // 1,048,576 bytes gives 1024, which is not above 1024, so
                                        // it prints 1024 KB.
                                        if (Long.valueOf(imageSize) / 1024 > 1024) {
                                            detailSize.setText(getResources().getString(AppResources.StringRes.image_size) + ": " + Long.valueOf(imageSize) / 1024 / 1024 + " MB");
                                        } else {
                                            detailSize.setText(getResources().getString(AppResources.StringRes.image_size) + ": " + Long.valueOf(imageSize) / 1024 + " KB");
                                        }
                                    } else {
                                        detailSize.setText(getResources().getString(AppResources.StringRes.image_size) + ": " + "failure");
                                    }
                                    detailPath.setText(getResources().getString(AppResources.StringRes.image_path) + ": " + imagePath);
                                    final Dialog dialog = new Dialog(ShowProductionImageActivity.this);
                                    dialog.setContentView(view);
                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                    View dividerView = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                                    if (dividerView != null) {
                                        dividerView.setBackgroundColor(Color.TRANSPARENT);
                                    }
                                    detailOk.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                                    params.width = Math.round(DensityUtil.dpToPx(ShowProductionImageActivity.this, 330));
                                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    params.gravity = Gravity.CENTER_VERTICAL;
                                    dialog.setCancelable(true);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.getWindow().setAttributes(params);
                                } catch (Exception e) {
                                }
                            } else {
                                // decodeFile returns no bitmap here and only fills outWidth and
                                // outHeight. When the file cannot be decoded, BitmapFactory
                                // reports -1 for both.
                                BitmapFactory.decodeFile(currentPath, decodeOptions);
                                imageWidth = String.valueOf(decodeOptions.outWidth);
                                imageHeight = String.valueOf(decodeOptions.outHeight);
                                String[] projection = new String[]{BaseColumns._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.MediaColumns.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_TAKEN};
                                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                                File file = new File(currentPath);
                                if (cursor != null) {
                                    while (cursor.moveToNext()) {
                                        String dataPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                                        // Unlike the video branch, this one skips a null DATA
                                        // value instead of comparing it.
                                        if (dataPath != null && dataPath.equals(file.getPath())) {
                                            imageTitle = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                                            dateTaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                                            imageSize = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                                            imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                        }
                                    }
                                    cursor.close();
                                }
                                if (imageTitle != null && imageTitle.contains(".")) {
                                    imageTitle = imageTitle.substring(0, imageTitle.lastIndexOf("."));
                                }
                                final View view = View.inflate(ShowProductionImageActivity.this, AppResources.LayoutRes.dialog_detail_x, null);
                                TextView detailTitle = (TextView) view.findViewById(AppResources.IdRes.title);
                                TextView detailTime = (TextView) view.findViewById(AppResources.IdRes.time);
                                TextView detailAddress = (TextView) view.findViewById(AppResources.IdRes.address);
                                TextView detailWidth = (TextView) view.findViewById(AppResources.IdRes.width);
                                TextView detailHeight = (TextView) view.findViewById(AppResources.IdRes.height);
                                TextView detailDuration = (TextView) view.findViewById(AppResources.IdRes.duration);
                                detailDuration.setVisibility(View.GONE);
                                TextView detailSize = (TextView) view.findViewById(AppResources.IdRes.size);
                                TextView detailPath = (TextView) view.findViewById(AppResources.IdRes.path);
                                LinearLayout detailOk = (LinearLayout) view.findViewById(AppResources.IdRes.ok);
                                detailTitle.setText(getResources().getString(AppResources.StringRes.image_title) + ": " + imageTitle);
                                try {
                                    detailTime.setText(getResources().getString(AppResources.StringRes.image_time) + ": " + dateFormat.format(Long.valueOf(dateTaken)));
                                } catch (Exception e) {
                                    detailTime.setText(getResources().getString(AppResources.StringRes.image_time) + ": " + "failure");
                                }
                                detailAddress.setVisibility(View.GONE);
                                detailWidth.setText(getResources().getString(AppResources.StringRes.image_width) + ": " + imageWidth);
                                detailHeight.setText(getResources().getString(AppResources.StringRes.image_height) + ": " + imageHeight);
                                if (imageSize != null) {
                                    if (Long.valueOf(imageSize) / 1024 > 1024) {
                                        detailSize.setText(getResources().getString(AppResources.StringRes.image_size) + ": " + Long.valueOf(imageSize) / 1024 / 1024 + " MB");
                                    } else {
                                        detailSize.setText(getResources().getString(AppResources.StringRes.image_size) + ": " + Long.valueOf(imageSize) / 1024 + " KB");
                                    }
                                } else {
                                    detailSize.setText(getResources().getString(AppResources.StringRes.image_size) + ": " + "failure");
                                }
                                detailPath.setText(getResources().getString(AppResources.StringRes.image_path) + ": " + imagePath);
                                final Dialog dialog = new Dialog(ShowProductionImageActivity.this);
                                dialog.setContentView(view);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                View dividerView = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                                if (dividerView != null) {
                                    dividerView.setBackgroundColor(Color.TRANSPARENT);
                                }
                                detailOk.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                // Only this image dialog wraps show() and the window sizing in its
                                // own try. The video branch relies on its surrounding try.
                                try {
                                    dialog.show();
                                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                                    params.width = Math.round(DensityUtil.dpToPx(ShowProductionImageActivity.this, 330));
                                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    params.gravity = Gravity.CENTER_VERTICAL;
                                    dialog.setCancelable(true);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.getWindow().setAttributes(params);
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            try {
                                ToastUtil.makeText(ShowProductionImageActivity.this, getResources().getString(AppResources.StringRes.error)).show();
                            } catch (Exception e) {
                            }
                        }
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            });
            rateLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() - lastClickTime > 500) {
                        // The button path passes false, so the dialog counts as user-opened rather
                        // than automatic.
                        showRateDialog(false);
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            });

            // With the window background removed, only the layout's own views paint the screen.
            getWindow().setBackgroundDrawable(null);
            IntentFilter actionFilter = new IntentFilter();
            actionFilter.addAction("finish_production_activity");
            actionFilter.addAction("image_double_tab_enable");
            actionFilter.addAction("image_double_tab_disable");
            actionFilter.addAction("play_video");
            actionFilter.addAction("receiver_finish");
            actionFilter.addAction("dismiss_share_anima");
            actionFilter.addAction("refresh_video_shoot_image");
            // Registered through LocalBroadcastManager, so only broadcasts sent through that
            // manager inside this app reach the receiver.
            LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, actionFilter);
            // Decide whether the rate dialog pops up on its own
            calendar = Calendar.getInstance();
            int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
            int currentYear = calendar.get(Calendar.YEAR);
            // When no day or year has been stored yet, the defaults are today's values, so the day
            // difference starts at 0 and the year check is false.
            int recordedDay = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getInt("show_rate_dialog_day", currentDay);
            int recordedYear = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getInt("show_rate_dialog_year", currentYear);
            // Both flags are read before the writes below. So the checks further down use the
            // values from before any reset done in this same call.
            boolean hasShowRateDialog = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("had_show_rate_dialog", false);
            boolean hasGotoGooglePlay = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("had_goto_google_play_rate", false);
            // On a new calendar year, the flags are cleared and today is stored, but the local
            // recordedDay keeps its old value. For example, a stored day 360 of last year with
            // today at day 3 gives 3 - 360 = -357. That is below 2, so the else branch below
            // decides.
            if (currentYear > recordedYear) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("reset_enter_production_activity_count"));
                PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("had_show_rate_dialog", false).apply();
                PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("had_goto_google_play_rate", false).apply();
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_day", calendar.get(Calendar.DAY_OF_YEAR)).apply();
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_year", calendar.get(Calendar.YEAR)).apply();
            }
            // Once the store-visit flag is true, nothing below runs. Otherwise the visit count is
            // read before any reset takes effect. For example, a stored day 100 with today at day
            // 102 gives a difference of 2. That broadcasts the count reset, allows the prompt
            // again, and shows it now only if the count is exactly 20.
            if (!hasGotoGooglePlay) {
                enterCount = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getInt("enter_production_activity_count", 0);
                if (currentDay - recordedDay >= 2) {
                    LocalBroadcastManager.getInstance(ShowProductionImageActivity.this).sendBroadcast(new Intent("reset_enter_production_activity_count"));
                    PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("had_show_rate_dialog", false).apply();
                    if (enterCount == 20 && !hasShowRateDialog) {
                        showRateDialog(true);
                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("had_show_rate_dialog", true).apply();
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_day", calendar.get(Calendar.DAY_OF_YEAR)).apply();
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_year", calendar.get(Calendar.YEAR)).apply();
                    }
                } else {
                    // With a day difference below 2, the prompt appears only on exactly the second
                    // counted visit, and only if it has not been shown yet. Showing it stores
                    // today as the new reference day.
                    if (enterCount == 2 && !hasShowRateDialog) {
                        showRateDialog(true);
                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("had_show_rate_dialog", true).apply();
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_day", calendar.get(Calendar.DAY_OF_YEAR)).apply();
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_year", calendar.get(Calendar.YEAR)).apply();
                    }
                }
            }
            String localeCountry = Locale.getDefault().getCountry();
            // Country for share analytics: the network country upper-cased, or the locale's
            // country when the network value is empty.
            String networkCountry = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso().toUpperCase();
            if (networkCountry != null && networkCountry.length() > 0) {
                countryCode = networkCountry;
            } else {
                countryCode = localeCountry;
            }
        } catch (Exception e) {
            // Any exception during setup closes the screen and shows the generic error toast.
            finish();
            ToastUtil.makeText(this, AppResources.StringRes.error).show();
        }
    }

    /**
     * Logs the like event and shows the shared star-rating dialog. isAutomaticClick is true when
     * onCreate shows the dialog on its own and false when it comes from the rate button.
     */
    private void showRateDialog(boolean isAutomaticClick) {
        // Every build but the Huawei one shows the star dialog of the main build.
        if (!getPackageName().equals("io.s21camera.galaxyx.huawei")) {
            Analytics.onEvent(ShowProductionImageActivity.this, "gallery_click_like");
            RateStarDialog.showRateDialog(ShowProductionImageActivity.this);
        } else if (getPackageName().equals("io.s21camera.galaxyx.huawei")) {
            Analytics.onEvent(ShowProductionImageActivity.this, "gallery_click_like");
            RateStarDialog.showRateDialog(ShowProductionImageActivity.this);
        } else {
            final View view = null;
            ImageView close = (ImageView)view.findViewById(AppResources.IdRes.close);
            TextView rateTip = (TextView)view.findViewById(AppResources.IdRes.content);
            Button rateButton = (Button)view.findViewById(AppResources.IdRes.rate);
            TextView later = (TextView)view.findViewById(AppResources.IdRes.later);
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
            rateTip.setTypeface(font);
            final Dialog dialog = new Dialog(ShowProductionImageActivity.this);
            dialog.setContentView(view);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            View dividerView = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
            if (dividerView != null) {
                dividerView.setBackgroundColor(Color.TRANSPARENT);
            }
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            later.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            rateButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MarketLauncher.openInPlayStore(ShowProductionImageActivity.this, getPackageName());
                    if (isAutomaticClick) {
                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("had_goto_google_play_rate", true).apply();
                        Analytics.onEvent(ShowProductionImageActivity.this, "gallery_click_auto_rate");
                    } else {
                        Analytics.onEvent(ShowProductionImageActivity.this, "gallery_click_rate");
                    }
                    dialog.dismiss();
                }
            });
            try {
                dialog.show();
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = Math.round(DensityUtil.dpToPx(ShowProductionImageActivity.this, 330));
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER_VERTICAL;
                if (screenRatio > 1.8) {
                    params.y = -Math.round(DensityUtil.dpToPx(ShowProductionImageActivity.this, 20));
                } else {
                    params.y = -Math.round(DensityUtil.dpToPx(ShowProductionImageActivity.this, 45));
                }
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setAttributes(params);
            } catch (Exception e) {
            }
            Analytics.onEvent(this, "gallery_click_like");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page for this screen; onPause ends it under the same name.
        Analytics.onPageStart("ShowProductionImageActivity");
        Analytics.onResume(this);
        // Devices whose manufacturer matches this check on API 24 or later leave the rate icon
        // still. Elsewhere it makes one full turn about its Y axis in 2 s each time the screen
        // resumes. The repeat count of 0 means the RESTART mode never applies.
        if ((Build.VERSION.SDK_INT >= 24) && (Build.MANUFACTURER.equalsIgnoreCase("huawei"))) {
        } else {
            rotationAnimator = ObjectAnimator.ofFloat(rateImage, "rotationY",
                    0.0f, 60.0f, 120.0f, 180.0f, 240.0f, 300.0f, 360.0f);
            rotationAnimator.setDuration(2000);
            rotationAnimator.setRepeatCount(0);
            rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotationAnimator.start();
        }
        // The icons are refreshed here because favourites or the list may have changed while
        // another screen was in front. This also sets currentPath for the share-to-app buttons.
        refreshFavoriteIcon();
        refreshBeautyIcon();
        refreshEditIcon();
    }

    /**
     * Shows the selected icon when any FavoriteStore entry has exactly the current path, and the
     * default icon otherwise. Before the tracker exists, or when its index is outside the list,
     * nothing changes, not even currentPath.
     */
    public void refreshFavoriteIcon() {
        if (positionTracker != null) {
            int position = positionTracker.position;
            if (position >= 0 && position < imagePaths.size()) {
                currentPath = imagePaths.get(position);
                if (FavoriteStore.favorites.size() > 0) {
                    int size = FavoriteStore.favorites.size();
                    for (int i = 0; i < size; i++) {
                        if (FavoriteStore.favorites.get(i).path.equals(currentPath)) {
                            favoriteIcon.setImageResource(AppResources.DrawableRes.ic_favorite_select);
                            return;
                        }
                    }
                    favoriteIcon.setImageResource(AppResources.DrawableRes.ic_favorite_default);
                } else {
                    favoriteIcon.setImageResource(AppResources.DrawableRes.ic_favorite_default);
                }
            }
        }
    }

    public void refreshBeautyIcon() {
        if (positionTracker != null) {
            int position = positionTracker.position;
            if (position >= 0 && position < imagePaths.size()) {
                currentPath = imagePaths.get(position);
                // Paths containing ".mp4" get the disabled icon. The click handler uses
                // isImagePath instead, so a path that is neither video nor listed image type shows
                // the normal icon but its tap does nothing.
                if (currentPath.contains(".mp4")) {
                    beautyIcon.setImageResource(AppResources.DrawableRes.beauty_icon_disabled);
                } else {
                    beautyIcon.setImageResource(AppResources.DrawableRes.beauty_icon);
                }
            }
        }
    }

    public void refreshEditIcon() {
        if (positionTracker != null) {
            int position = positionTracker.position;
            if (position >= 0 && position < imagePaths.size()) {
                currentPath = imagePaths.get(position);
                if (currentPath.contains(".mp4")) {
                    editIcon.setImageResource(AppResources.DrawableRes.unedit_icon);
                    // The background resource is cleared to 0 in both cases, so only the icon
                    // image differs between video and image pages.
                    editIconBg.setBackgroundResource(0);
                } else {
                    editIcon.setImageResource(AppResources.DrawableRes.camera_x_edit_icon);
                    editIconBg.setBackgroundResource(0);
                }
            }
        }
    }

    public void animateFavoriteIcon() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Pulses the favourite icon to 1.5 times its size and back, on both axes together, over
        // 500 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(favoriteIcon, "scaleX", 1f, 1.5f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(favoriteIcon, "scaleY", 1f, 1.5f, 1f);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page. Clearing both flags means the exit handlers report only changes
        // made after the next resume.
        Analytics.onPageEnd("ShowProductionImageActivity");
        Analytics.onPause(this);
        needsReload = false;
        favoriteAdded = false;
    }

    /**
     * The favourites table is rebuilt from the in-memory list each time the screen stops: it is
     * dropped, recreated, then one insert is made per entry, so an empty list leaves it empty.
     */
    @Override
    public void onStop() {
        // Runs whenever the screen stops, so favourites changed here survive even if the process
        // ends before onDestroy.
        super.onStop();
        try {
            if (FavoriteStore.favorites != null) {
                SQLiteDatabase db = FavoriteDatabase.getInstance(this).getWritableDatabase();
                db.execSQL("DROP TABLE IF EXISTS favorite_table");
                // favorite_path is the primary key. SQLiteDatabase.insert reports a conflicting
                // row by returning -1 rather than throwing, so a repeated path keeps only its
                // first row.
                db.execSQL("CREATE TABLE favorite_table (favorite_path varchar(20) primary key, favorite_time integer, favorite_duration integer);");
                int size = FavoriteStore.favorites.size();
                for (int i = 0; i < size; i++) {
                    ContentValues values = new ContentValues();
                    values.put("favorite_path", FavoriteStore.favorites.get(i).path);
                    // dateAdded holds the media store's DATE_ADDED value, in seconds. duration is
                    // in milliseconds for videos and 0 for images.
                    values.put("favorite_time", FavoriteStore.favorites.get(i).dateAdded);
                    values.put("favorite_duration", FavoriteStore.favorites.get(i).duration);
                    db.insert("favorite_table", null, values);
                }
            }
        } catch (SQLException e) {

        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate. The rotation is cancelled and dropped
        // so it no longer drives rateImage.
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        }
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open share panel with a 400 ms slide and keeps the screen open.
            if (snackbarLayout != null && snackbarLayout.getVisibility() == View.VISIBLE) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", 0f, snackbarLayout.getHeight());
                objectAnimator.setDuration(400);
                objectAnimator.start();
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        snackbarLayout.setVisibility(View.GONE);
                    }
                });
            } else {
                // When opened from the gallery, back leaves exactly like the album button. When
                // opened from the main screen, it just clears the reload mark and finishes,
                // without opening the selector.
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_select_image_from_gallery", false)) {
                    PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("is_reload_image_from_sdcard", true).apply();
                    if (needsReload || favoriteAdded) {
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("reload_image_from_sdcard"));
                    }
                    finish();
                    overridePendingTransition(0, AppResources.AnimRes.activity_out);
                } else {
                    PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
                    finish();
                    overridePendingTransition(0, AppResources.AnimRes.activity_out);
                }
            }
            // The back key is always consumed here, so the default finish never runs on top of
            // these paths.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns a content URI for an image file. If a media store row matches the exact DATA path,
     * its id is appended to the external images base URI; for example, id 1234 becomes that base
     * followed by /1234. Otherwise, if the file exists, a new row is inserted with only DATA set.
     * It returns null when the file is missing or the lookup throws.
     */
    public Uri getMediaUri(File file) {
        try {
            String filePath = file.getAbsolutePath();
            Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { BaseColumns._ID },
                    MediaStore.Images.Media.DATA + "=? ", new String[] {filePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                cursor.close();
                return Uri.withAppendedPath(baseUri, String.valueOf(id));
            } else if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 2, which both the beauty and edit screens use. The output path
        // is added to the front exactly as for the video-frame broadcast, including the ".png"
        // fallback. A reload goes out whenever a path had been prepared.
        if (2 == requestCode) {
            if (savedImagePath != null) {
                currentFile = new File(savedImagePath);
                if (currentFile.exists()) {
                    imagePaths.add(0, savedImagePath);
                    imageAdapter.paths = imagePaths;
                    imageAdapter.notifyDataSetChanged();
                    recyclerView.setAdapter(imageAdapter);
                    recyclerView.setAlpha(0);
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setAlpha(1.0f);
                        }
                    }, 100);
                } else {
                    savedImagePath = savedImagePath.replace(".jpg", ".png");
                    currentFile = new File(savedImagePath);
                    if (currentFile.exists()) {
                        imagePaths.add(0, savedImagePath);
                        imageAdapter.paths = imagePaths;
                        imageAdapter.notifyDataSetChanged();
                        recyclerView.setAdapter(imageAdapter);
                        recyclerView.setAlpha(0);
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.setAlpha(1.0f);
                            }
                        }, 100);
                    }
                }
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("reload_image_from_sdcard"));
            }
            // Any result code other than 17 broadcasts finish_production_activity, which this
            // screen's own receiver answers by finishing. It also broadcasts finish_activity for
            // other screens. Only 17 keeps this screen open.
            if (resultCode != 17) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("finish_production_activity"));
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("finish_activity"));
            }
        }
    }

    /**
     * Sends the file at currentPath to one app, through a chooser restricted by setPackage. From
     * API 24, videos use the FileProvider whose authority is the package name plus
     * ".fileprovider", and images use a media store URI. Below API 24 both use file URIs. A
     * missing file still launches the chooser with no stream, and a null currentPath does nothing.
     */
    private void shareToPackage(String packageName) {
        try {
            if (currentPath != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                File file = new File(currentPath);
                if (file.exists() && file.isFile()) {
                    if (currentPath.contains(".mp4")) {
                        intent.setType("video/mp4");
                        intent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file) : Uri.fromFile(file));
                    } else if (Build.VERSION.SDK_INT >= 24) {
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, getMediaUri(file));
                    } else {
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    }
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                intent.setPackage(packageName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, "Share"));
                // Logged only after startActivity returns, so a launch that throws records no
                // share event.
                Analytics.onEvent(this, "main_share_country_para", countryCode);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Case-sensitive substring test, not a suffix test. photo.JPG and a.png match, photo.Jpg does
     * not, and x.jpg.mp4 counts as an image because it contains ".jpg".
     */
    private static boolean isImagePath(String path) {
        String[] types = new String[]{".jpg", ".png", ".bmp", ".gif", ".JPG", ".PNG", ".BMP", ".GIF"};
        for (String type : types) {
            if (path.contains(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Output folder for the editors: DCIM/Camera when external storage is ready, otherwise a
     * second DCIM folder whose literal name ends in a space. Every build but the Huawei one takes
     * the main build's folder.
     */
    private String getSaveDirectory() {
        if (!"io.s21camera.galaxyx.huawei".equals(getPackageName())) {
            if (ImageUtil.isExternalStorageReady()) {
                return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
            } else {
                return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera S21 ";
            }
        } else if ("io.s21camera.galaxyx.huawei".equals(getPackageName())) {
            if (ImageUtil.isExternalStorageReady()) {
                return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
            } else {
                return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera S21 ";
            }
        }
        return null;
    }

    /**
     * Connects to the media scanner on construction, scans the single path once connected, and
     * disconnects when that scan completes. The caller keeps no reference; the connection holds
     * this client until its callbacks run.
     */
    static final class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection scanner;
        private String filePath;

        public MediaScanHelper(Context context, String filePath) {
            this.filePath = filePath;
            this.scanner = new MediaScannerConnection(context, this);
            this.scanner.connect();
        }

        public void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer the type from the file.
            this.scanner.scanFile(this.filePath, null);
        }

        public void onScanCompleted(String path, Uri uri) {
            this.scanner.disconnect();
        }
    }
}
