/*
 * Activity that previews an image file and lets the user share it, either to one of four social
 * apps or through the system chooser, or open fixed store pages. onCreate takes the image path
 * from the intent or from default shared preferences and sends every view's taps to onClick. It
 * also starts a background scan that sets the hasX flags from ImageUtil.shareApps, and may show
 * the rating dialog. onClick dispatches on the tapped view behind a shared 500 ms debounce, and
 * its share branches use shareToPackage and toContentUri. onDestroy resets the flags, detaches the
 * preview drawable and broadcasts a finish signal.
 */
package com.base.common;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.UI.RateStar.RateStarConditions;
import com.base.common.UI.RateStar.RateStarDialog;
import com.base.common.helper.ImageUtil;
import com.base.common.helper.MarketLauncher;
import com.base.common.helper.PackageChecker;
import com.base.common.imageanim.PicViewActivity;
import com.base.common.toast.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.camera.Analytics;

import java.io.File;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backUpButton, backToHomeButton;
    private ImageView profileImage;
    private String outputPath;
    /**
     * These flags are set to true by the background scan and read by onClick to choose between
     * sharing and the not-installed toast. They start false, so a tap before the scan finishes
     * shows the toast.
     */
    boolean hasFacebook;
    boolean hasInstagram;
    boolean hasTwitter;
    boolean hasWhatsapp;
    private Bitmap bitmap;
    private LinearLayout instagramLayout, twitterLayout, whatsappLayout, facebookLayout, moreShareLayout,
            cameraXLayout, s9CameraLayout, mixCameraLayout, oneS10CameraLayout;
    private boolean enterFromCamera;

    /**
     * Time in milliseconds of the last tap that ran, shared by every button. After a handled tap
     * at 10000, a tap at 10400 is dropped and one at 10600 runs. It starts at 0, so the first tap
     * always runs.
     */
    private long lastClickTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH)
            setContentView(R.layout.activity_share);
        else setContentView(R.layout.activity_share);

        outputPath = getIntent().getStringExtra("extra_output");
        enterFromCamera = getIntent().getBooleanExtra("enter_from_camera", true);

        backUpButton = findViewById(R.id.back_up);
        backToHomeButton = findViewById(R.id.back_to_home);
        // Only these two application ids change the back-to-home icon: a back-to-camera image when
        // ImageUtil.showHomeTab is false, a home image otherwise. Other ids keep the icon from the
        // layout.
        if (getPackageName().equals("io.s21camera.galaxyx")) {
            if (!ImageUtil.showHomeTab) {
                backToHomeButton.setImageResource(R.drawable.selector_share_back_to_camera);
            } else {
                backToHomeButton.setImageResource(R.drawable.selector_tab_home);
            }
        } else if (getPackageName().equals("io.s21camera.galaxyx.huawei")) {
            if (!ImageUtil.showHomeTab) {
                backToHomeButton.setImageResource(R.drawable.selector_share_back_to_camera);
            } else {
                backToHomeButton.setImageResource(R.drawable.selector_tab_home);
            }
        }
        profileImage = findViewById(R.id.profile_image);
        instagramLayout = findViewById(R.id.instagram);
        twitterLayout = findViewById(R.id.twitter);
        whatsappLayout = findViewById(R.id.whatsapp);
        facebookLayout = findViewById(R.id.facebook);
        moreShareLayout = findViewById(R.id.more_share);

        cameraXLayout = findViewById(R.id.camera_x);
        s9CameraLayout = findViewById(R.id.s9_camera);
        mixCameraLayout = findViewById(R.id.mix_camera);
        oneS10CameraLayout = findViewById(R.id.one_s10_camera);

        cameraXLayout.setVisibility(View.GONE);

        // When the extra is absent, the path saved under edit_extra_output in default shared
        // preferences is used. If both are missing, the preview stays empty and outputPath stays
        // null, which the share code checks for.
        if (outputPath != null) {
            // Disk caching is off, so Glide decodes the file again rather than reusing a cached
            // result stored for the same path.
            Glide.with(this).load(outputPath).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(profileImage);
        } else {
            outputPath = PreferenceManager.getDefaultSharedPreferences(this).getString("edit_extra_output", null);
            if (outputPath != null) {
                Glide.with(this).load(outputPath).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(profileImage);
            }
        }

        backUpButton.setOnClickListener(this);
        backToHomeButton.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        instagramLayout.setOnClickListener(this);
        twitterLayout.setOnClickListener(this);
        whatsappLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        moreShareLayout.setOnClickListener(this);
        cameraXLayout.setOnClickListener(this);
        s9CameraLayout.setOnClickListener(this);
        mixCameraLayout.setOnClickListener(this);
        oneS10CameraLayout.setOnClickListener(this);
        // The app list is loaded off the main thread and onCreate does not wait for it, so the
        // flags may still be false when the screen first takes taps.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The old list is cleared before the lock and replaced inside it. The lock is
                    // on the class object, so scans started by separate instances of this activity
                    // do not run their assignment and loop at the same time.
                    if (ImageUtil.shareApps != null && ImageUtil.shareApps.size() > 0) {
                        ImageUtil.shareApps.clear();
                    }
                    synchronized (ShareActivity.class) {
                        ImageUtil.shareApps = ImageUtil.loadShareApps(getApplicationContext());

                        if (ImageUtil.shareApps.size() > 0) {
                            // Package names are matched with contains, so any package whose name
                            // includes one of these ids also sets the flag. Flags are only ever
                            // set to true here.
                            for (AppInfo item : ImageUtil.shareApps) {
                                if (item.packageName.contains("com.facebook.katana")) {
                                    hasFacebook = true;
                                }

                                if (item.packageName.contains("com.instagram.android")) {
                                    hasInstagram = true;
                                }

                                if (item.packageName.contains("com.twitter.android")) {
                                    hasTwitter = true;
                                }

                                if (item.packageName.contains("com.whatsapp")) {
                                    hasWhatsapp = true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }).start();

        getWindow().setBackgroundDrawable(null);

        // Rating logic runs only when PackageChecker accepts this package name. Each creation
        // raises key_count_save by one, for example from 4 to 5.
        if (PackageChecker.isMainPackage(getPackageName())
                || PackageChecker.isHuaweiPackage(getPackageName())) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            int countSave = prefs.getInt("key_count_save", 0);
            prefs.edit().putInt("key_count_save", ++countSave).apply();

            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // On the very first creation the flag is cleared and the rating dialog is shown at
            // once, and the return skips the RateStarConditions check. Every later creation asks
            // RateStarConditions instead.
            boolean firstTime = prefs.getBoolean("key_first_save", true);
            if (firstTime) {
                prefs.edit().putBoolean("key_first_save", false).apply();
                RateStarDialog.showRateDialog(this);
                return;
            }

            boolean showRate = RateStarConditions.shouldShowRate(getApplicationContext());
            if (showRate) {
                RateStarDialog.showRateDialog(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch acts only behind the debounce and updates lastClickTime only when it acts,
        // so a dropped tap does not extend the wait.
        if (v == backUpButton) {
            if (System.currentTimeMillis() - lastClickTime > 500) {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
                Analytics.onEvent(this, "savepage_click_back");
                lastClickTime = System.currentTimeMillis();
            }
        } else if (v == backToHomeButton) {
            if (System.currentTimeMillis() - lastClickTime > 500) {
                // The receiver_finish local broadcast goes out before this screen finishes, so
                // components in this process listening for it can react.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("receiver_finish"));
                finish();
                overridePendingTransition(0, R.anim.activity_out);
                Analytics.onEvent(this, "savepage_click_camera");
                lastClickTime = System.currentTimeMillis();
            }
        } else if (v == profileImage) {
            if (System.currentTimeMillis() - lastClickTime > 500) {
                // The viewer receives the image path, the preview's on-screen rectangle and its
                // scale type. Passing 0, 0 to overridePendingTransition turns off the default
                // opening transition.
                Intent intent = new Intent(this, PicViewActivity.class);
                intent.putExtra("image_file", outputPath);
                // Add the location of the view being touched to the intent
                Rect location = new Rect();
                profileImage.getGlobalVisibleRect(location);
                intent.putExtra("rect", location);
                // Add also the scale type of the view
                intent.putExtra("scaleType", profileImage.getScaleType());
                startActivity(intent);
                overridePendingTransition(0, 0);
                lastClickTime = System.currentTimeMillis();
            }
        } else if (v == instagramLayout) {
            if (System.currentTimeMillis() - lastClickTime > 500) {
                // This pattern repeats for all four app buttons. The analytics event is logged
                // before the installed check, so taps are counted even when only the toast
                // appears. Toast failures are caught and ignored.
                Analytics.onEvent(this, "savepage_click_share_para", "instagram");
                if (hasInstagram) {
                    shareToPackage("com.instagram.android");
                } else {
                    try {
                        ToastUtil.makeText(this, "You have not installed this app").show();
                    } catch (Exception e) {
                    }
                }
                lastClickTime = System.currentTimeMillis();
            }
        } else if (v == twitterLayout) {
            if (System.currentTimeMillis() - lastClickTime > 500) {
                Analytics.onEvent(this, "savepage_click_share_para", "twitter");
                if (hasTwitter) {
                    shareToPackage("com.twitter.android");
                } else {
                    try {
                        ToastUtil.makeText(this, "You have not installed this app").show();
                    } catch (Exception e) {
                    }
                }

                lastClickTime = System.currentTimeMillis();
            }
        } else if (v == whatsappLayout) {
            if (System.currentTimeMillis() - lastClickTime > 500) {
                Analytics.onEvent(this, "savepage_click_share_para", "whatsapp");
                if (hasWhatsapp) {
                    shareToPackage("com.whatsapp");
                } else {
                    try {
                        ToastUtil.makeText(this, "You have not installed this app").show();
                    } catch (Exception e) {
                    }
                }

                lastClickTime = System.currentTimeMillis();
            }
        } else if (v == facebookLayout) {
            if (System.currentTimeMillis() - lastClickTime > 500) {
                Analytics.onEvent(this, "savepage_click_share_para", "facebook");
                if (hasFacebook) {
                    shareToPackage("com.facebook.katana");
                } else {
                    try {
                        ToastUtil.makeText(this, "You have not installed this app").show();
                    } catch (Exception e) {
                    }
                }

                lastClickTime = System.currentTimeMillis();
            }
        } else if (v == moreShareLayout) {
            if (System.currentTimeMillis() - lastClickTime > 500) {
                Analytics.onEvent(this, "savepage_click_share");
                // Unlike the app buttons, this goes to the system chooser with no target package
                // and checks the file first. A null path, a missing file or a directory shows the
                // Error! toast instead.
                Intent intent = new Intent(Intent.ACTION_SEND);
                File imageFile = outputPath == null ? null : new File(outputPath);
                if (imageFile != null && imageFile.exists() && imageFile.isFile()) {
                    // From API 24 (N), handing a file URI to another app raises
                    // FileUriExposedException, so a MediaStore content URI from toContentUri is
                    // used there. Older versions pass Uri.fromFile.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setType("image/*");
                        Uri contentUri = toContentUri(imageFile);
                        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    } else {
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                    }

                    intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.startActivity(Intent.createChooser(intent, "Share"));
                } else {
                    try {
                        ToastUtil.makeText(this, "Error!").show();
                    } catch (Exception e) {
                    }
                }
                lastClickTime = System.currentTimeMillis();
            }
        } else if (v == cameraXLayout) {
            if (System.currentTimeMillis() - lastClickTime > 500) {
                // Each of these entries opens the store page for a fixed package id through
                // MarketLauncher instead of sharing.
                MarketLauncher.openInPlayStore(this, "io.s21camera.galaxyx");
                lastClickTime = System.currentTimeMillis();
            }
        } else if (v == s9CameraLayout) {
            if (System.currentTimeMillis() - lastClickTime > 500) {
                MarketLauncher.openInPlayStore(this, "com.galaxys.camera4k");
                lastClickTime = System.currentTimeMillis();
            }
        } else if (v == mixCameraLayout) {
            if (System.currentTimeMillis() - lastClickTime > 500) {
                MarketLauncher.openInPlayStore(this, "com.brmobile.kirakira");
                lastClickTime = System.currentTimeMillis();
            }
        } else if (v == oneS10CameraLayout) {
            if (System.currentTimeMillis() - lastClickTime > 500) {
                MarketLauncher.openInPlayStore(this, "1");
                lastClickTime = System.currentTimeMillis();

            }
        }
    }

    /**
     * Looks up the MediaStore images row whose DATA column equals the file's absolute path and
     * builds a content URI from its _ID; for example, id 57 appends 57 to the external images base
     * URI. With no matching row, a new row holding only the path is inserted and the URI from
     * insert is returned. A file that does not exist gives null. The cursor is closed on both
     * branches.
     */
    private Uri toContentUri(File processedFile) {
        String filePath = processedFile.getAbsolutePath();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        } else { // 媒体库中没有记录时插入
            if (cursor != null) {
                cursor.close();
            }
            if (processedFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Sends an ACTION_SEND intent, limited by setPackage to the given package, through a chooser.
     * Nothing happens when outputPath is null, and any exception raised while building or starting
     * the intent is caught and ignored.
     */
    private void shareToPackage(String packageName) {
        try {
            if (outputPath != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                File imageFile = new File(outputPath);
                // The image stream is attached only for an existing regular file. The same API 24
                // split as the more-share branch chooses between a content URI and a file URI.
                if (imageFile.exists() && imageFile.isFile()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setType("image/*");
                        Uri contentUri = toContentUri(imageFile);
                        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    } else {
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                    }


                }
                intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                intent.putExtra(Intent.EXTRA_TEXT, "");

                intent.setPackage(packageName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(Intent.createChooser(intent, "Share"));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key closes the screen like the back-up button, with the same exit
        // animation and analytics event, but skips the 500 ms debounce. Other keys fall through to
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
            Analytics.onEvent(this, "savepage_click_back");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same ShareActivity name, so the
        // two calls bracket each time the screen is in the foreground.
        Analytics.onPageStart("ShareActivity");
        Analytics.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("ShareActivity");
        Analytics.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        } catch (Exception e) {
        }
        // For packages that PackageChecker accepts, finish_editor_item_activity is broadcast
        // locally so listeners in this process can react as this screen goes away.
        if (PackageChecker.isMainPackage(getPackageName()) || PackageChecker.isHuaweiPackage(getPackageName())) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("finish_editor_item_activity"));
        }

        hasFacebook = false;
        hasInstagram = false;
        hasTwitter = false;
        hasWhatsapp = false;

        if (profileImage != null) {
            // Detaching the drawable's callback stops it from invalidating or scheduling work on
            // this destroyed view. The field is then cleared so the activity drops its view
            // reference.
            Drawable d = profileImage.getDrawable();
            if (d != null) {
                d.setCallback(null);
            }
            profileImage.setBackground(null);
            profileImage = null;
        }
    }
}
