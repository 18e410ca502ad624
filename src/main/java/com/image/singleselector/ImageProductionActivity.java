/*
 * Shows the device's photos and videos as a four-column grid on page 0 of a two-page pager, with
 * the album list on page 1, and lets the user select items to share, delete or mark as favorite.
 * Loading starts at the storage-permission check, runs through AlbumLoader, then showAlbum and
 * setupAlbumList. reloadImages repeats that load after deletes, favorites, some broadcasts and
 * resumes. The selection lives in ImageGridAdapter fields (isSelectMode, selectedImages,
 * selectedPositions, selectionTracker), and every way out of select mode resets them together.
 * Favorites sit in the static FavoriteStore.favorites list and are written to SQLite in onStop.
 * Shared-preference flags such as notification, from_homepage_edit and
 * deal_with_third_party_gallery_photo decide where back and item taps lead.
 */
package com.image.singleselector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.helper.ImageUtil;
import com.camera.Analytics;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.image.singleselector.adapter.AlbumListAdapter;
import com.image.singleselector.adapter.ImageGridAdapter;
import com.image.singleselector.database.FavoriteDatabase;
import com.image.singleselector.entry.Album;
import com.image.singleselector.entry.Image;
import com.image.singleselector.entry.ImageEntries;
import com.image.singleselector.loader.AlbumLoader;
import com.camera.utilcode.util.DensityUtil;
import com.image.singleselector.util.FavoriteStore;
import com.image.singleselector.view.CustomViewPager;
import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class ImageProductionActivity extends AppCompatActivity {
    /**
     * Time of the last accepted tap, shared by every button handler here. A tap runs only when
     * more than 500 ms have passed since it: after a tap at 1000 ms, one at 1400 ms is dropped and
     * one at 1501 ms runs.
     */
    long lastClickTime;
    /**
     * Set when reloadImages finds an album whose name equals FavoriteStore.currentFolderName.
     * Together with selectedAlbumIndex it is passed to AlbumListAdapter, and onPause clears it so
     * the next reload searches again.
     */
    private boolean isAlbumSelected = false;
    private int selectedAlbumIndex = 0;
    /**
     * One dialog serves both loading and deleting. The delete flow switches its message to
     * "Deleting..." and puts "Loading..." back when it dismisses it, and the
     * dismiss_progressdialog broadcast can also close it.
     */
    ProgressDialog loadingDialog;
    private String packageName;
    /**
     * Set after the permission dialog sends the user to the app settings screen, so onStart runs
     * the permission check once more on return.
     */
    boolean needsReload;
    /**
     * True while the grid shows an album chosen from the album list; back then returns to the
     * album page instead of leaving the screen.
     */
    boolean albumPicked;
    boolean albumPending;
    private int pageIndex;
    /**
     * When true, reloadImages shows the album at index 1 instead of looking up
     * FavoriteStore.currentFolderName. An album click and onDestroy both clear it.
     */
    boolean pendingAlbumLoad;
    private boolean isFirstLoad;
    private Random random = new Random();
    /**
     * Produces the timestamp part of edited-image file names, giving names of the form
     * IMG_yyyyMMdd_HHmmss.jpg.
     */
    private SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    private Random secondRandom = new Random();
    String folderPath = null;
    /**
     * Recomputed after each delete; false means no photo items are left and the screen hands off
     * to FavoriteStore.openSelector.
     */
    boolean hasRemainingImages = false;
    RelativeLayout backButton;
    RelativeLayout closeButton;
    FrameLayout scrollToTopButton;
    TextView folderNameText;
    RecyclerView imageRecyclerView;
    private RecyclerView albumRecyclerView;
    ImageView shareButton;
    ImageView deleteButton;
    ImageView favoriteButton;
    TextView selectCountText;
    CustomViewPager viewPager;
    /**
     * Pager pages in order: index 0 is the image grid and index 1 the album list.
     * ImagePagerAdapter reads this list, and the tab icons depend on that order.
     */
    private ArrayList<RecyclerView> pageViews = new ArrayList<>();
    ArrayList<Album> albums;
    Album currentAlbum;
    ImageGridAdapter imageAdapter;
    GridLayoutManager gridLayoutManager;
    /**
     * Listens on the local broadcast manager for the five actions registered at the end of
     * onCreate. finish_activity and receiver_finish close the screen, reload_image_from_sdcard
     * reloads, show_folder_image makes the pager and grid visible again, and
     * dismiss_progressdialog hides the loading dialog if it is showing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ((action.equals("finish_activity")) || (action.equals("receiver_finish"))) {
                    finish();
                    overridePendingTransition(0, AppResources.AnimRes.activity_out);
                    return;
                }
                if (action.equals("reload_image_from_sdcard")) {
                    reloadImages();
                    return;
                }
                if (action.equals("show_folder_image")) {
                    if (viewPager != null) {
                        // The grid's alpha is set to 0 by checkStoragePermission, reloadImages,
                        // the delete flow and album clicks to hide it while it is rebuilt; this
                        // broadcast is what sets it back to 1.
                        viewPager.setAlpha(1.0F);
                    }
                    if (imageRecyclerView != null) {
                        imageRecyclerView.setAlpha(1.0F);
                    }
                } else if (action.equals("dismiss_progressdialog") && loadingDialog != null
                        && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }
    };
    AdvancedPagerSlidingTabStrip tabStrip;

    /**
     * Starts this screen from another activity, with extras for single selection, a zero max count
     * and the folder path.
     */
    public static void launch(Activity activity, String folderPath) {
        Intent intent = new Intent(activity, ImageProductionActivity.class);
        intent.putExtra("max_select_count", 0);
        intent.putExtra("is_single", true);
        intent.putExtra("folder_path", folderPath);
        activity.startActivity(intent);
    }

    /**
     * Matches by substring rather than suffix, against the four extensions in lower and upper case
     * only. So "a.jpg.txt" counts as an image, while "a.Jpg" does not.
     */
    private static boolean isImageFile(String path) {
        String[] extensions = new String[]{".jpg", ".png", ".bmp", ".gif", ".JPG", ".PNG", ".BMP", ".GIF"};
        // The bound 8 is the length of the extensions array.
        for (int i = 0; i < 8; i++) {
            if (path.contains(extensions[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets up the views, click handlers, the grid and its adapter before calling
     * checkStoragePermission, so the adapter exists when loading begins. A launch from a
     * notification logs an event and stores notification=true, which makes back send
     * start_main_activity instead of finishing; any other launch stores false.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.production_activity_image_select);
        Intent intent = getIntent();
        if (intent != null) {
            String notification = intent.getStringExtra("notification");
            if ((notification != null) && (notification.equals("notification"))) {
                Analytics.onEvent(this, "main_click_push");
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("notification", true).apply();
            } else {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("notification", false).apply();
            }
        }
        packageName = getPackageName();
        pageIndex = 0;
        isFirstLoad = false;
        // The loading dialog can be cancelled with the back key but not by tapping outside it.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        backButton = ((RelativeLayout) findViewById(AppResources.IdRes.btn_back));
        closeButton = ((RelativeLayout) findViewById(AppResources.IdRes.btn_close));
        // Both pages are built in code rather than inflated. They are added to pageViews before
        // the pager adapter is set, so getCount sees two pages.
        imageRecyclerView = new RecyclerView(this);
        albumRecyclerView = new RecyclerView(this);
        imageRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        albumRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pageViews.add(imageRecyclerView);
        pageViews.add(albumRecyclerView);
        folderNameText = ((TextView) findViewById(AppResources.IdRes.tv_folder_name));
        scrollToTopButton = ((FrameLayout) findViewById(AppResources.IdRes.smooth_to_top));
        shareButton = ((ImageView) findViewById(AppResources.IdRes.share_image));
        deleteButton = ((ImageView) findViewById(AppResources.IdRes.delete_image));
        favoriteButton = ((ImageView) findViewById(AppResources.IdRes.favorite_image));
        selectCountText = ((TextView) findViewById(AppResources.IdRes.select_count_text));
        viewPager = ((CustomViewPager) findViewById(AppResources.IdRes.viewPager));
        viewPager.setAdapter(new ImagePagerAdapter());
        tabStrip = ((AdvancedPagerSlidingTabStrip) findViewById(AppResources.IdRes.tabs));
        // The tab strip is bound after the adapter is set, so it can read the page count and icons
        // from ImagePagerAdapter.
        tabStrip.setViewPager(viewPager);
        viewPager.setOnPageChangeListener(new ImageProductionPageListener(this));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Same 500 ms debounce as the other buttons; lastClickTime is updated only when a
                // tap is accepted.
                if (System.currentTimeMillis() - lastClickTime > 500L) {
                    // Inside an album, back shows the tabs again at alpha 0, returns to page 1,
                    // allows swiping and restores the generic albums title. onKeyDown repeats the
                    // same steps.
                    if (albumPicked) {
                        tabStrip.setVisibility(View.VISIBLE);
                        tabStrip.setAlpha(0.0F);
                        viewPager.setCurrentItem(1);
                        albumPicked = false;
                        viewPager.setIsCanScroll(true);
                        folderNameText.setText(getResources().getString(AppResources.StringRes.albums));
                        albumPending = true;
                    } else if (PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getBoolean("notification", false)) {
                        LocalBroadcastManager.getInstance(ImageProductionActivity.this).sendBroadcast(new Intent("start_main_activity"));
                    } else {
                        // Normal exit: sends finish_production_activity, closes with the exit
                        // animation and clears from_homepage_edit, so the next visit does not take
                        // the editor route in confirm.
                        LocalBroadcastManager.getInstance(ImageProductionActivity.this).sendBroadcast(new Intent("finish_production_activity"));
                        finish();
                        overridePendingTransition(0, AppResources.AnimRes.activity_out);
                        PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).edit().putBoolean("from_homepage_edit", false).apply();
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (System.currentTimeMillis() - lastClickTime > 500L) {
                    backButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    shareButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    favoriteButton.setVisibility(View.GONE);
                    // Leaving select mode resets isSelectMode, selectedPositions and
                    // selectionTracker and refreshes the grid. selectedImages is not cleared here;
                    // the favorite handler does clear it.
                    imageAdapter.isSelectMode = false;
                    imageAdapter.selectedPositions = null;
                    imageAdapter.selectionTracker.clear();
                    imageAdapter.notifyDataSetChanged();
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        imageRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Both positions are read before the switch; each scroll state uses them to show
                // the scroll-to-top button only when item 0 is not the first visible item.
                int firstPosition = gridLayoutManager.findFirstVisibleItemPosition();
                int lastPosition = gridLayoutManager.findLastVisibleItemPosition();
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            if (firstPosition == 0) {
                                scrollToTopButton.setVisibility(View.GONE);
                            } else if (lastPosition > 10) {
                                scrollToTopButton.setVisibility(View.VISIBLE);
                                scrollToTopButton.postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        scrollToTopButton.setVisibility(View.GONE);
                                    }
                                }, 3500L);
                            }
                            // Each time scrolling stops, selectedPositions is rebuilt from the
                            // adapter's paths. For paths [a, b, c] and selected images [c] it
                            // becomes [2]. A path listed twice adds both positions, and with no
                            // selection the result is an empty list, not null. If the adapter has
                            // no images, selectedPositions is left unchanged.
                            ArrayList<Integer> positions = new ArrayList<>();
                            ArrayList<String> paths = new ArrayList<>();
                            ArrayList<Image> images = imageAdapter.images;
                            if ((images != null) && (images.size() > 0)) {
                                for (Image image : images) {
                                    paths.add(image.path);
                                }
                                int pathCount = paths.size();
                                ArrayList<Image> selectedImages = imageAdapter.selectedImages;
                                if ((selectedImages != null) && (selectedImages.size() > 0)) {
                                    int selectedCount = selectedImages.size();
                                    for (int i = 0; i < selectedCount; i++) {
                                        String selectedPath = selectedImages.get(i).path;
                                        for (int j = 0; j < pathCount; j++) {
                                            if (paths.get(j).equals(selectedPath)) {
                                                positions.add(j);
                                            }
                                        }
                                    }
                                }
                                imageAdapter.selectedPositions = positions;
                            }
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    // While dragging or settling, the button is visible unless item 0 is the first
                    // visible item.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (firstPosition == 0) {
                            scrollToTopButton.setVisibility(View.GONE);
                            return;
                        }
                        scrollToTopButton.setVisibility(View.VISIBLE);
                        return;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (firstPosition == 0) {
                            scrollToTopButton.setVisibility(View.GONE);
                            return;
                        }
                        scrollToTopButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any vertical movement shows the button; the scroll-state branches above decide
                // when it hides again.
                if (Math.abs(dy) > 0) {
                    scrollToTopButton.setVisibility(View.VISIBLE);
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    if (System.currentTimeMillis() - lastClickTime > 500L) {
                        // Builds one URI per selected file that still exists on disk. Missing
                        // files are skipped, and if none remain, no chooser opens.
                        ArrayList<Image> selectedImages = imageAdapter.selectedImages;
                        ArrayList<Uri> uris = new ArrayList<>();
                        if ((selectedImages != null) && (selectedImages.size() > 0)) {
                            int size = selectedImages.size();
                            for (int i = 0; i < size; i++) {
                                String path = selectedImages.get(i).path;
                                if (path.contains(".mp4")) {
                                    File file = new File(path);
                                    if (file.exists() && file.isFile()) {
                                        uris.add(Build.VERSION.SDK_INT >= 24
                                                ? FileProvider.getUriForFile(ImageProductionActivity.this, getPackageName() + ".fileprovider", file)
                                                : Uri.fromFile(file));
                                    }
                                } else {
                                    File file = new File(path);
                                    if (file.exists() && file.isFile()) {
                                        // From API 24 on, images use the MediaStore content URI
                                        // that getImageUri finds or creates.
                                        if (Build.VERSION.SDK_INT >= 24) {
                                            uris.add(getImageUri(file));
                                        } else {
                                            uris.add(Uri.fromFile(file));
                                        }
                                    }
                                }
                            }
                        }
                        if (uris.size() > 0) {
                            try {
                                Intent shareIntent = new Intent("android.intent.action.SEND_MULTIPLE");
                                shareIntent.setType("image/*");
                                shareIntent.putExtra("android.intent.extra.SUBJECT", getResources().getString(AppResources.StringRes.image_share));
                                shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                                // 3 is FLAG_GRANT_READ_URI_PERMISSION (1) plus
                                // FLAG_GRANT_WRITE_URI_PERMISSION (2), which lets the receiving
                                // app open the content URIs.
                                shareIntent.addFlags(3);
                                startActivity(Intent.createChooser(shareIntent, getResources().getString(AppResources.StringRes.image_share)));
                            } catch (Exception e) {
                            }
                        }
                        lastClickTime = System.currentTimeMillis();
                    }
                } catch (Exception e) {
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Only shows a custom confirmation dialog; the actual deletion happens in the
                // dialog's delete handler, on a worker thread.
                if (System.currentTimeMillis() - lastClickTime > 500L) {
                    View dialogView = View.inflate(ImageProductionActivity.this, AppResources.LayoutRes.dialog_delete_x, null);
                    TextView messageText = (TextView) dialogView.findViewById(AppResources.IdRes.delete_msg);
                    TextView cancelText = (TextView) dialogView.findViewById(AppResources.IdRes.cancel);
                    TextView deleteText = (TextView) dialogView.findViewById(AppResources.IdRes.delete);
                    try {
                        // Uses the plural wording for two or more selected items. If
                        // selectedImages is null, the call throws and the single-item wording is
                        // used instead.
                        if (imageAdapter.selectedImages.size() > 1) {
                            messageText.setText(getResources().getString(AppResources.StringRes.gallery_delete_more_tips));
                        } else {
                            messageText.setText(getResources().getString(AppResources.StringRes.gallery_delete_one_tips));
                        }
                    } catch (Exception e) {
                        messageText.setText(getResources().getString(AppResources.StringRes.gallery_delete_one_tips));
                    }
                    final Dialog dialog = new Dialog(ImageProductionActivity.this);
                    dialog.setContentView(dialogView);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    // Looks up the platform title divider by its resource name and makes it
                    // transparent if the dialog has one.
                    View titleDivider = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                    if (titleDivider != null) {
                        titleDivider.setBackgroundColor(Color.TRANSPARENT);
                    }
                    cancelText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    deleteText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            dialog.dismiss();
                            try {
                                // Reuses loadingDialog with a deleting message. It is shown only
                                // if not already showing, and any failure to show it is ignored so
                                // the delete still runs.
                                if ((loadingDialog != null) && (!loadingDialog.isShowing())) {
                                    loadingDialog.setMessage("Deleting...");
                                    loadingDialog.show();
                                }
                            } catch (Exception e) {
                            }
                            // Marks the adapter as not loaded before the files are removed from
                            // disk and MediaStore.
                            imageAdapter.loaded = false;
                            // File and MediaStore work runs on a plain thread; all view changes
                            // are posted back with runOnUiThread.
                            new Thread(new Runnable() {
                                @Override
                                public final void run() {
                                    try {
                                        // The UI step reads this same list object for the count
                                        // and then clears it, so the adapter's selectedImages must
                                        // still be this list when the worker finishes.
                                        final ArrayList<Image> selectedImages = imageAdapter.selectedImages;
                                        if ((selectedImages != null) && (selectedImages.size() > 0)) {
                                            int size = selectedImages.size();
                                            for (int i = 0; i < size; i++) {
                                                String path = selectedImages.get(i).path;
                                                // Video branch, chosen when ".mp4" appears anywhere
                                                // in the path. Each file has its own try block, so
                                                // one failure does not stop the rest.
                                                if (path.contains(".mp4")) {
                                                    try {
                                                        File file = new File(path);
                                                        if (file.exists()) {
                                                            String[] projection = new String[]{"_id", "_data"};
                                                            // Reads every video row and compares _data in Java.
                                                            // The first row whose path equals the file's is
                                                            // deleted by its _id, and the loop stops there.
                                                            Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                                                            if (cursor != null) {
                                                                while (cursor.moveToNext()) {
                                                                    if (file.getPath().equals(cursor.getString(cursor.getColumnIndexOrThrow("_data")))) {
                                                                        String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                                                                        getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=" + id, null);
                                                                        break;
                                                                    }
                                                                }
                                                                cursor.close();
                                                            }
                                                            // The file is deleted after its MediaStore row, then
                                                            // a scan of the now-missing path is requested so the
                                                            // media database is updated.
                                                            file.delete();
                                                            new MediaScanHelper(getApplicationContext(), file.getPath());
                                                            try {
                                                                // Removes only the first favorite with the same
                                                                // path. The loop stops right after the removal, so
                                                                // the shrunken list is not indexed again.
                                                                if (FavoriteStore.favorites.size() > 0) {
                                                                    int favoriteCount = FavoriteStore.favorites.size();
                                                                    for (int j = 0; j < favoriteCount; j++) {
                                                                        if (FavoriteStore.favorites.get(j).path.equals(path)) {
                                                                            FavoriteStore.favorites.remove(j);
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                } else {
                                                    try {
                                                        File file = new File(path);
                                                        if (file.exists()) {
                                                            String[] projection = new String[]{"_id", "_data"};
                                                            // Image branch: does the same as the video branch
                                                            // against the images table. It also logs an
                                                            // analytics event when the file still exists after
                                                            // delete(), and removes any shared preference stored
                                                            // under the file's path as its key.
                                                            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                                                            if (cursor != null) {
                                                                while (cursor.moveToNext()) {
                                                                    if (file.getPath().equals(cursor.getString(cursor.getColumnIndexOrThrow("_data")))) {
                                                                        String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                                                                        getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=" + id, null);
                                                                        break;
                                                                    }
                                                                }
                                                                cursor.close();
                                                            }
                                                            file.delete();
                                                            if (file.exists()) {
                                                                Analytics.onEvent(ImageProductionActivity.this, "main_deletephoto_failed");
                                                            }
                                                            new MediaScanHelper(getApplicationContext(), file.getPath());
                                                            if (PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getString(path, null) != null) {
                                                                PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).edit().remove(path).apply();
                                                            }
                                                            if (FavoriteStore.favorites.size() > 0) {
                                                                int favoriteCount = FavoriteStore.favorites.size();
                                                                for (int j = 0; j < favoriteCount; j++) {
                                                                    if (FavoriteStore.favorites.get(j).path.equals(path)) {
                                                                        FavoriteStore.favorites.remove(j);
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            }
                                        }
                                        // Runs after every selected path has been tried, whether
                                        // or not each deletion succeeded.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public final void run() {
                                                if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                                                    loadingDialog.dismiss();
                                                    loadingDialog.setMessage("Loading...");
                                                }
                                                ArrayList<Image> images = imageAdapter.images;
                                                // Counts items with itemType 0, then checks whether
                                                // any other item remains once the selected ones are
                                                // removed. With 12 items, 2 of type 0 and 3
                                                // selected, 12 - 3 = 9 > 2, so items remain. With 5
                                                // items, 2 of type 0 and 3 selected, 2 > 2 is false.
                                                int size = images.size();
                                                int typeZeroCount = 0;
                                                for (int j = 0; j < size; j++) {
                                                    if (images.get(j).itemType == 0) {
                                                        typeZeroCount++;
                                                    }
                                                }
                                                if (size - selectedImages.size() > typeZeroCount) {
                                                    hasRemainingImages = true;
                                                } else {
                                                    hasRemainingImages = false;
                                                }
                                                if (!hasRemainingImages) {
                                                    hasRemainingImages = false;
                                                    // With nothing left, the finish broadcast closes
                                                    // this screen and FavoriteStore.openSelector takes
                                                    // over with folderPath.
                                                    LocalBroadcastManager.getInstance(ImageProductionActivity.this).sendBroadcast(new Intent("finish_activity"));
                                                    FavoriteStore.openSelector(ImageProductionActivity.this, folderPath);
                                                    FavoriteStore.currentFolderName = null;
                                                } else {
                                                    // Items remain: hide the grid, leave select mode,
                                                    // restore the title and reload so the deleted items
                                                    // drop out.
                                                    if (imageRecyclerView != null) {
                                                        imageRecyclerView.setAlpha(0.0F);
                                                    }
                                                    backButton.setVisibility(View.VISIBLE);
                                                    closeButton.setVisibility(View.GONE);
                                                    shareButton.setVisibility(View.GONE);
                                                    deleteButton.setVisibility(View.GONE);
                                                    favoriteButton.setVisibility(View.GONE);
                                                    imageAdapter.isSelectMode = false;
                                                    imageAdapter.selectedPositions = null;
                                                    imageAdapter.selectionTracker.clear();
                                                    if (FavoriteStore.currentFolderName != null) {
                                                        folderNameText.setText(FavoriteStore.currentFolderName);
                                                    } else {
                                                        folderNameText.setText(getResources().getString(AppResources.StringRes.albums));
                                                    }
                                                    hasRemainingImages = false;
                                                    reloadImages();
                                                }
                                                // Runs in both outcomes. Because this is the list
                                                // the worker captured, clearing it also empties the
                                                // adapter's selection.
                                                imageAdapter.selectedImages.clear();
                                            }
                                        });
                                    } catch (Exception e) {
                                    }
                                }
                            }).start();
                        }
                    });
                    try {
                        dialog.show();
                        // Window attributes are applied after show(), with a fixed width of 330 dp.
                        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                        layoutParams.width = Math.round(DensityUtil.dpToPx(ImageProductionActivity.this, 330.0F));
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.gravity = Gravity.CENTER_VERTICAL;
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.getWindow().setAttributes(layoutParams);
                    } catch (Exception e) {
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (System.currentTimeMillis() - lastClickTime > 500L) {
                    // Adds each selected item to FavoriteStore.favorites with its MediaStore
                    // date_added, plus duration for videos. Rows are scanned in Java; if none
                    // match, both values stay 0.
                    ArrayList<Image> selectedImages = imageAdapter.selectedImages;
                    if ((selectedImages != null) && (selectedImages.size() > 0)) {
                        int size = selectedImages.size();
                        for (int i = 0; i < size; i++) {
                            Image favorite = new Image();
                            String path = selectedImages.get(i).path;
                            favorite.path = path;
                            if (path.contains(".mp4")) {
                                try {
                                    String[] projection = new String[]{"_data", "duration", "date_added"};
                                    Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                                    File file = new File(path);
                                    long dateAdded = 0L;
                                    long duration = 0L;
                                    if (cursor != null) {
                                        while (cursor.moveToNext()) {
                                            // Every row is checked and the last match wins. A row
                                            // whose _data is null throws, and the catch then skips
                                            // this item.
                                            if (cursor.getString(cursor.getColumnIndexOrThrow("_data")).equals(file.getPath())) {
                                                dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow("date_added"));
                                                duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
                                            }
                                        }
                                        cursor.close();
                                    }
                                    favorite.dateAdded = dateAdded;
                                    favorite.duration = duration;
                                    FavoriteStore.favorites.add(favorite);
                                } catch (Exception e) {
                                }
                            } else {
                                try {
                                    String[] projection = new String[]{"_data", "date_added"};
                                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                                    File file = new File(path);
                                    long dateAdded = 0L;
                                    if (cursor != null) {
                                        while (cursor.moveToNext()) {
                                            if (cursor.getString(cursor.getColumnIndexOrThrow("_data")).equals(file.getPath())) {
                                                dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow("date_added"));
                                            }
                                        }
                                        cursor.close();
                                    }
                                    favorite.dateAdded = dateAdded;
                                    // Photos get duration 0, which is the value onStop writes for
                                    // them into favorite_duration.
                                    favorite.duration = 0L;
                                    FavoriteStore.favorites.add(favorite);
                                } catch (Exception e) {
                                }
                            }
                        }
                        // Leaves select mode, clears selectedImages and then reloads the albums.
                        backButton.setVisibility(View.VISIBLE);
                        closeButton.setVisibility(View.GONE);
                        shareButton.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.GONE);
                        favoriteButton.setVisibility(View.GONE);
                        imageAdapter.isSelectMode = false;
                        imageAdapter.selectedPositions = null;
                        imageAdapter.selectionTracker.clear();
                        imageAdapter.selectedImages.clear();
                        reloadImages();
                        // Drop duplicate favorites
                        ArrayList<Image> uniqueFavorites = new ArrayList<>();
                        // Keeps the first of any items that are equal under Image.equals and
                        // preserves their order. The static list is then replaced by a new object,
                        // so any code still holding the old list does not see the change.
                        for (Image favorite : FavoriteStore.favorites) {
                            if (!uniqueFavorites.contains(favorite)) {
                                uniqueFavorites.add(favorite);
                            }
                        }
                        FavoriteStore.favorites = uniqueFavorites;
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // With more than 10 items, the grid first jumps to item 10, so the smooth scroll
                // back to 0 stays short however far down the user was.
                if (System.currentTimeMillis() - lastClickTime > 500L) {
                    if (imageAdapter != null) {
                        ArrayList<Image> images = imageAdapter.images;
                        if (images != null) {
                            if (images.size() > 10) {
                                if (imageRecyclerView != null) {
                                    imageRecyclerView.scrollToPosition(10);
                                    imageRecyclerView.smoothScrollToPosition(0);
                                }
                            } else if (imageRecyclerView != null) {
                                imageRecyclerView.smoothScrollToPosition(0);
                            }
                        }
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // Four columns; the lookup below lets type-0 items fill a whole row.
        gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                // View type 0 takes all 4 spans and any other type takes 1, so four type-1 items
                // share a row.
                if (imageAdapter.getItemViewType(position) == 0) {
                    return 4;
                }
                return 1;
            }
        });
        // setHasFixedSize tells RecyclerView that the grid's own size does not change when its
        // contents change.
        imageRecyclerView.setHasFixedSize(true);
        imageRecyclerView.setLayoutManager(gridLayoutManager);
        imageAdapter = new ImageGridAdapter(this);
        imageRecyclerView.setAdapter(imageAdapter);
        ((SimpleItemAnimator) imageRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Taps on grid items go to ImageProductionItemClickListener, which is given this activity.
        imageAdapter.itemClickListener = new ImageProductionItemClickListener(this);
        // Called by the adapter when the selection changes. A positive count shows the select-mode
        // buttons and the count; zero only updates the text and leaves the buttons as they are.
        imageAdapter.selectionCountListener = new ImageGridAdapter.OnSelectionCountListener() {
            @Override
            public final void onSelectionChanged(int count) {
                if (count > 0) {
                    shareButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    favoriteButton.setVisibility(View.VISIBLE);
                    selectCountText.setText(count + " " + getResources().getString(AppResources.StringRes.image_selected));
                    closeButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                } else {
                    selectCountText.setText("0 " + getResources().getString(AppResources.StringRes.image_selected));
                    return;
                }
            }
        };
        // Loading starts only after every view and the adapter exist, because the load callbacks
        // use them.
        checkStoragePermission();
        getWindow().setBackgroundDrawable(null);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish_activity");
        intentFilter.addAction("reload_image_from_sdcard");
        intentFilter.addAction("show_folder_image");
        intentFilter.addAction("dismiss_progressdialog");
        intentFilter.addAction("receiver_finish");
        // Registered after loading begins; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, intentFilter);
        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            String action = launchIntent.getAction();
            // A PICK or GET_CONTENT launch sets a flag that makes confirm return the tapped image
            // to the caller instead of opening it.
            if ((action != null) && ((action.equals("android.intent.action.PICK")) || (action.equals("android.intent.action.GET_CONTENT")))) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("deal_with_third_party_gallery_photo", true).apply();
            }
        }
    }

    /**
     * Handles a tap on a grid position; -1 is ignored. It collects the paths of items with
     * itemType 1 and finds the tapped one among them. It then returns a URI to a picking caller,
     * opens the full-screen viewer, or, when from_homepage_edit is set, opens the editor with a
     * new output file.
     */
    final void confirm(int position) {
        ArrayList<String> paths;
        int selectPosition;
        try {
            if (imageAdapter == null || position == -1) {
                return;
            }
            ArrayList<Image> images = imageAdapter.images;
            String clickedPath = images.get(position).path;
            ArrayList<Image> photos = new ArrayList<>();
            for (Image image : images) {
                if (image.itemType == 1) {
                    photos.add(image);
                }
            }
            paths = new ArrayList<>();
            for (Image image : photos) {
                paths.add(image.path);
            }
            int size = photos.size();
            selectPosition = 0;
            // Finds the tapped path's index among photos only. For items [type 0, a, b, type 0,
            // c], tapping position 4 gives photos [a, b, c] and selectPosition 2; if no path
            // matches, it stays 0.
            for (int i = 0; i < size; i++) {
                String path = photos.get(i).path;
                if (path != null) {
                    if (path.equals(clickedPath)) {
                        selectPosition = i;
                    }
                } else {
                    selectPosition = 0;
                }
            }
            // Stores the visible title in FavoriteStore.currentFolderName so reloadImages can
            // reopen the same album later; an empty title keeps the old value.
            if (folderNameText != null) {
                String folderName = folderNameText.getText().toString();
                if (!TextUtils.isEmpty(folderName)) {
                    FavoriteStore.currentFolderName = folderName;
                }
            }
            // Third-party pick: sets RESULT_OK with the image URI when one is found, finishes, and
            // clears the flag so later launches are not treated as picks.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("deal_with_third_party_gallery_photo", false)) {
                File file = new File(paths.get(selectPosition));
                Uri uri;
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = getImageUri(file);
                } else {
                    uri = Uri.fromFile(file);
                }
                if (uri != null) {
                    Intent intent = new Intent();
                    intent.setData(uri);
                    setResult(RESULT_OK, intent);
                }
                finish();
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("deal_with_third_party_gallery_photo", false).apply();
                return;
            }
            // Viewer route: paths pass through the static ImageEntries and the index through the
            // intent. The raw grid position is saved so onWindowFocusChanged can scroll back to
            // it.
            if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_edit", false)) {
                ImageEntries.setImagePaths(paths);
                Intent intent = new Intent(this, ShowProductionImageActivity.class);
                intent.putExtra("select_image_from_where", "select_image_from_gallery");
                intent.putExtra("select_position", selectPosition);
                startActivity(intent);
                overridePendingTransition(AppResources.AnimRes.activity_in, 0);
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("select_photo_position", position).apply();
                return;
            }
        } catch (Exception e) {
            return;
        }
        try {
            // Editor route, reached only when from_homepage_edit is set. Files that fail
            // isImageFile, such as videos, are ignored.
            String path = paths.get(selectPosition);
            if (!isImageFile(path)) {
                return;
            }
            // Edits are saved to DCIM/Camera or to DCIM/"Camera S21 " with its trailing space
            // kept; every build but the Huawei one takes the main build's branch.
            String saveDir = null;
            if (!"io.s21camera.galaxyx.huawei".equals(getPackageName())) {
                saveDir = ImageUtil.useDefaultCameraFolder()
                        ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera"
                        : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera S21 ";
            } else if ("io.s21camera.galaxyx.huawei".equals(getPackageName())) {
                saveDir = ImageUtil.useDefaultCameraFolder()
                        ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera"
                        : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera S21 ";
            }
            // Creates the target folder and any missing parents.
            File dir = new File(saveDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The output path is a new IMG_<timestamp>.jpg file inside that folder.
            EditImageActivity.start(this, path, new File(dir, "IMG_" + fileNameFormat.format(new Date()) + ".jpg").getAbsolutePath(), 2,
                    "single_image_to_edit");
        } catch (Exception e) {
        }
    }

    /**
     * Runs the permission check once more after returning from settings. When
     * is_reload_image_from_sdcard is set, it reloads and then clears that flag.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (needsReload) {
            needsReload = false;
            checkStoragePermission();
        }
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_reload_image_from_sdcard", false)) {
            reloadImages();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Hides the grid before loading. Below API 23 permission is granted at install. Request code
     * 17 must match onRequestPermissionsResult.
     */
    private void checkStoragePermission() {
        if (imageRecyclerView != null) {
            imageRecyclerView.setAlpha(0.0F);
        }
        if ((Build.VERSION.SDK_INT < 23) || (ContextCompat.checkSelfPermission(getApplication(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)) {
            loadImages();
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 17);
    }

    /**
     * Handles request code 17 only. A grant loads the images; anything else shows a dialog that
     * closes only through one of its two buttons.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 17) {
            // An empty result array, which the platform sends when the request is interrupted,
            // counts as a denial.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                loadImages();
                return;
            }
            new AlertDialog.Builder(this).setCancelable(false).setTitle("Tip").setMessage("Storage read/write permission is required to save photos").setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.cancel();
                    finish();
                    overridePendingTransition(0, AppResources.AnimRes.activity_out);
                }
            }).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.cancel();
                    Intent settingsIntent = new Intent();
                    settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    settingsIntent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(settingsIntent);
                    // Set after opening settings so onStart checks the permission again when the
                    // user returns.
                    needsReload = true;
                }
            }).show();
        }
    }

    /**
     * First load: shows the album at index 1 and builds the album list. A null or empty result
     * leaves the screen as it is.
     */
    private void loadImages() {
        AlbumLoader.loadAlbums(this, new AlbumLoader.AlbumLoadCallback() {
            @Override
            public final void onAlbumsLoaded(ArrayList<Album> loadedAlbums) {
                // The result is stored, then handled inside runOnUiThread before any view is
                // touched.
                albums = loadedAlbums;
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        if ((albums != null) && (!albums.isEmpty())) {
                            showAlbum(albums.get(1));
                            setupAlbumList();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reload used after deletes, favorites, broadcasts and resumes. It hides the grid and loads
     * the albums again. It then reopens the last folder by name when the package name is one of
     * the two checked below; otherwise it shows the album at index 1.
     */
    final void reloadImages() {
        if (imageRecyclerView != null) {
            imageRecyclerView.setAlpha(0.0F);
        }
        AlbumLoader.loadAlbums(this, new AlbumLoader.AlbumLoadCallback() {
            @Override
            public final void onAlbumsLoaded(ArrayList<Album> loadedAlbums) {
                albums = loadedAlbums;
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        if ((albums == null) || (albums.isEmpty())) {
                            return;
                        }
                        int size = albums.size();
                        if (pendingAlbumLoad) {
                            showAlbum(albums.get(1));
                        } else {
                            // Each album whose name equals FavoriteStore.currentFolderName is
                            // shown in turn, so with two matches the later one stays on screen.
                            // For any other package name, no album matches here.
                            for (int i = 0; i < size; i++) {
                                String albumName = albums.get(i).name;
                                if (albumName != null) {
                                    if (albumName.equals(FavoriteStore.currentFolderName) && packageName.equals("io.s21camera.galaxyx")) {
                                        isAlbumSelected = true;
                                        selectedAlbumIndex = i;
                                        showAlbum(albums.get(i));
                                    } else if (albumName.equals(FavoriteStore.currentFolderName) && packageName.equals("io.s21camera.galaxyx.huawei")) {
                                        isAlbumSelected = true;
                                        selectedAlbumIndex = i;
                                        showAlbum(albums.get(i));
                                    }
                                }
                            }
                            // With no match, or with a null currentFolderName, it falls back to
                            // index 1.
                            if (!isAlbumSelected) {
                                showAlbum(albums.get(1));
                            }
                        }
                        // The album list is rebuilt on every reload so AlbumListAdapter receives
                        // the current isAlbumSelected and selectedAlbumIndex.
                        setupAlbumList();
                    }
                });
            }
        });
    }

    /**
     * A null album or adapter is ignored. Items load through an ImageGridAdapter.GroupByDayTask
     * over album.images.
     */
    void showAlbum(Album album) {
        if ((album != null) && (imageAdapter != null)) {
            currentAlbum = album;
            // Scrolls to the top before the grouping task refills the adapter, so the new album
            // opens at its first item.
            imageRecyclerView.scrollToPosition(0);
            new ImageGridAdapter.GroupByDayTask(imageAdapter, album.images).execute();
        }
    }

    void setupAlbumList() {
        if ((albums == null) || (albums.isEmpty())) {
            return;
        }
        albumRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each call sets a new layout manager and adapter, replacing the previous ones.
        AlbumListAdapter albumListAdapter = new AlbumListAdapter(this, albums, isAlbumSelected, selectedAlbumIndex);
        albumListAdapter.onAlbumClickListener = new AlbumListAdapter.OnAlbumClickListener() {
            @Override
            public final void onAlbumClick(Album album) {
                tabStrip.setVisibility(View.GONE);
                viewPager.setAlpha(0.0F);
                imageRecyclerView.setAlpha(0.0F);
                albumPicked = true;
                pendingAlbumLoad = false;
                albumPending = false;
                imageAdapter.isSelectMode = false;
                imageAdapter.selectedPositions = null;
                imageAdapter.notifyDataSetChanged();
                imageAdapter.selectionTracker.clear();
                shareButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                favoriteButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                FavoriteStore.currentFolderName = album.name;
                folderNameText.setText(FavoriteStore.currentFolderName);
                // Logs an analytics event when the album's name equals the my_favorite string.
                if (album.name.equals(getResources().getString(AppResources.StringRes.my_favorite))) {
                    Analytics.onEvent(ImageProductionActivity.this, "album_click_favourite");
                }
                viewPager.setCurrentItem(0);
                showAlbum(album);
            }
        };
        albumRecyclerView.setAdapter(albumListAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Select mode is left first, then the picked album, and only then the screen; the key is
        // always consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (imageAdapter.isSelectMode) {
                backButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                favoriteButton.setVisibility(View.GONE);
                imageAdapter.isSelectMode = false;
                imageAdapter.selectedPositions = null;
                imageAdapter.selectionTracker.clear();
                imageAdapter.notifyDataSetChanged();
            } else if (albumPicked) {
                tabStrip.setVisibility(View.VISIBLE);
                tabStrip.setAlpha(0.0F);
                viewPager.setCurrentItem(1);
                albumPicked = false;
                viewPager.setIsCanScroll(true);
                folderNameText.setText(getResources().getString(AppResources.StringRes.albums));
                albumPending = true;
            } else {
                // Same exit rules as the back button: from a notification only a broadcast is
                // sent; otherwise the screen finishes and from_homepage_edit is cleared.
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notification", false)) {
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("start_main_activity"));
                } else {
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("finish_production_activity"));
                    finish();
                    overridePendingTransition(0, AppResources.AnimRes.activity_out);
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("from_homepage_edit", false).apply();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reloads on every resume while from_homepage_edit is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("ImageProductionActivity");
        Analytics.onResume(this);
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_edit", false)) {
            reloadImages();
        }
    }

    /**
     * 200 ms after focus returns, if is_select_image_from_gallery is set, scrolls the grid to the
     * position confirm saved. The flag is cleared after use and also on any error.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    try {
                        if (PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getBoolean("is_select_image_from_gallery", false)) {
                            int position = PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getInt("select_photo_position", 0);
                            imageRecyclerView.scrollToPosition(position);
                            PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).edit().putBoolean("is_select_image_from_gallery", false).apply();
                        }
                    } catch (Exception e) {
                        PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).edit().putBoolean("is_select_image_from_gallery", false).apply();
                    }
                }
            }, 200L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("ImageProductionActivity");
        Analytics.onPause(this);
        // Cleared so the next reloadImages looks up the album name again.
        isAlbumSelected = false;
    }

    /**
     * Saves favorites to SQLite each time the screen stops: drops and recreates favorite_table,
     * then inserts one row per favorite.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            // A null list returns before touching the database; an empty one empties the table.
            if (FavoriteStore.favorites == null) {
                return;
            }
            SQLiteDatabase database = FavoriteDatabase.getInstance(this).getWritableDatabase();
            database.execSQL("DROP TABLE IF EXISTS favorite_table");
            // SQLite does not enforce the 20 in varchar(20), so longer paths are stored whole.
            database.execSQL("CREATE TABLE favorite_table (favorite_path varchar(20) primary key, favorite_time integer, favorite_duration integer);");
            int size = FavoriteStore.favorites.size();
            for (int i = 0; i < size; i++) {
                ContentValues values = new ContentValues();
                values.put("favorite_path", FavoriteStore.favorites.get(i).path);
                values.put("favorite_time", FavoriteStore.favorites.get(i).dateAdded);
                values.put("favorite_duration", FavoriteStore.favorites.get(i).duration);
                // favorite_path is the primary key, so inserting a path a second time fails.
                // insert reports this by returning -1 rather than throwing.
                database.insert("favorite_table", null, values);
            }
        } catch (SQLException e) {
        } catch (Exception e) {
        }
    }

    /**
     * Unregisters the receiver, clears the shared folder name and the pending-load flag, and
     * resets the notification preference so the next launch starts with it false.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        FavoriteStore.currentFolderName = null;
        pendingAlbumLoad = false;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("notification", false).apply();
    }

    /**
     * Finds the MediaStore image row whose _data equals the absolute path and returns its content
     * URI. If there is no row and the file exists, it inserts a new row and returns that URI.
     * Otherwise, or on any exception, it returns null.
     */
    public final Uri getImageUri(File file) {
        try {
            String path = file.getAbsolutePath();
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{path}, null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                cursor.close();
                return Uri.withAppendedPath(baseUri, String.valueOf(id));
            }
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put("_data", path);
                // Registers the file with MediaStore and returns the new row's URI, which is null
                // if the insert fails.
                return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Requests one media scan of one path: connects on construction, scans once connected and
     * disconnects when the scan completes. Callers keep no reference to it.
     */
    static final class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection scanner;
        private String filePath;

        public MediaScanHelper(Context context, String path) {
            filePath = path;
            scanner = new MediaScannerConnection(context, this);
            scanner.connect();
        }

        @Override
        public final void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer the type from the file extension.
            scanner.scanFile(filePath, null);
        }

        @Override
        public final void onScanCompleted(String path, Uri uri) {
            scanner.disconnect();
        }
    }

    /**
     * Serves the two views in pageViews as pages. It gives the tab strip 32 dp icons, a selected
     * and an unselected icon per page, and blank titles.
     */
    final class ImagePagerAdapter extends PagerAdapter implements AdvancedPagerSlidingTabStrip.IconTabProvider {
        private ImagePagerAdapter() {
        }

        @Override
        public final int getCount() {
            return pageViews.size();
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The same view objects are reused: a page's view is added to the container on
            // instantiate and removed on destroy.
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            container.removeView(pageViews.get(position));
        }

        @Override
        public final Rect getPageIconBounds(int position) {
            // Icon bounds of 32 by 32 dp, converted to pixels and truncated to int.
            return new Rect(0, 0, (int) DensityUtil.dpToPx(ImageProductionActivity.this, 32.0F), (int) DensityUtil.dpToPx(ImageProductionActivity.this, 32.0F));
        }

        @Override
        public final Object getPageSelectIcon(int position) {
            // Page 0 gets the photo icon and any other page the album icon.
            if (position == 0) {
                return AppResources.DrawableRes.ic_gallery_photo_select;
            }
            return AppResources.DrawableRes.ic_gallery_album_select;
        }

        @Override
        public final Object getPageIcon(int position) {
            if (position == 0) {
                return AppResources.DrawableRes.ic_gallery_photo;
            }
            return AppResources.DrawableRes.ic_gallery_album;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // Each page is its view itself, so identity decides the match.
            return view == object;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // Both titles are a single space, so the tabs show icons only.
            if (position == 0) {
                return " ";
            }
            return " ";
        }
    }
}
