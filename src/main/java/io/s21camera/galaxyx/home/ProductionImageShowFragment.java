/*
 * Hosts the full-screen pager over captured photos and videos, and owns the state that every
 * listener in this package works on. Paths come from TempFileList, reversed so the newest is
 * first, and are shown in a horizontal SpeedRecyclerView. The PositionTracker position marks the
 * current item, and the click listeners read it, along with lastClickTime and the selected*
 * scratch fields. A local broadcast receiver, registered in onCreate and removed in onDestroy,
 * handles list loads, scroll requests, video playback and page switches. onCreate also picks a
 * country code and scans share apps on a background thread, and onStop writes FavoriteStore to its
 * database table.
 */
package io.s21camera.galaxyx.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.common.AppInfo;
import com.base.common.helper.ImageUtil;
import com.image.singleselector.VideoActivity;
import com.image.singleselector.adapter.PhotoAdapter;
import com.image.singleselector.database.FavoriteDatabase;
import com.image.singleselector.entry.Image;
import com.image.singleselector.util.FavoriteStore;
import com.image.singleselector.view.PositionTracker;
import com.image.singleselector.view.SpeedRecyclerView;
import com.progress.loading.LoadingDialog;

import io.s21camera.galaxyx.MainActivity;
import io.s21camera.galaxyx.R;
import io.s21camera.galaxyx.state.Flags;
import io.s21camera.galaxyx.state.TempFileList;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class ProductionImageShowFragment extends Fragment {

    public LinearLayout infoButton;
    public LinearLayout beautyButton;
    public LinearLayout editButton;
    public LinearLayout shareButton;
    public LinearLayout deleteButton;
    public LinearLayout backButton;
    public LinearLayout likeButton;
    public LinearLayout favoriteButton;
    public LinearLayout shareHideBtn;
    public ImageView backImage;

    public ImageView shareIcon;
    public ImageView favoriteIcon;
    public ImageView beautyIcon;
    public ImageView editIcon;

    /**
     * Set to true only by the share-app scan thread started in onCreate and never reset here.
     * Until the scan finds a package, its share button shows the not-installed toast.
     */
    boolean hasFacebook;
    boolean hasInstagram;
    boolean hasTwitter;
    boolean hasWhatsapp;
    boolean hasLinkedin;

    public LinearLayout facebookLayout;
    public LinearLayout instagramLayout;
    public LinearLayout twitterLayout;
    public LinearLayout whatsappLayout;
    public LinearLayout linkedinLayout;
    public LinearLayout moreLayout;
    public LinearLayout sharePanel;
    /**
     * Uses the default locale and time zone; the beauty and edit listeners use it to name their
     * JPEG output.
     */
    SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    public LinearLayout emptyLayout;
    public View rootView;
    /**
     * Read and set by ImageLoadedRunnable.
     */
    boolean imagesLoaded = false;
    /**
     * Static, so every share listener reports the value from the most recent onCreate of any
     * instance.
     */
    public static String CountryCode;
    public LinearLayout primeView;
    public LinearLayout primeContainer;
    /** The prime entry (R.id.prime), as MainPageController binds it. */
    public View primeLayout;
    public FrameLayout primeBanner;

    public ImageView primeBadge;
    public RelativeLayout contentLayout;
    private LinearLayoutManager layoutManager;
    /**
     * When true, the image info dialog shows the address stored in preferences under the image
     * path.
     */
    boolean showAddress;
    /**
     * The path the beauty or edit listener asked the editor to write. onActivityResult checks it,
     * then checks its .png variant.
     */
    String editedOutputPath;
    boolean favorited;
    /**
     * Time of the last accepted tap on any button of this page. It starts at 0, so the first tap
     * always passes the 500 ms gate.
     */
    long lastClickTime;
    /**
     * Dispatches on the action string. Only actions added to the filter in onCreate reach it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action.equals("image_path_from_other_activity")) {
                // Defaults to 0, which is the newest item in the reversed list.
                int position_ = intent.getIntExtra("select_position", 0);
                // Does nothing while visible is true.
                scrollToPosition(position_);

            } else if (action.equals("receiver_finish")) {
                // Acts only while page 2 is shown. The flag chooses whether page 0 or 1 is selected.
                if (ImageUtil.showHomeTab) {
                    if (((MainActivity) getActivity()).mainPage.getCurrentPage() == 2) {
                        ((MainActivity) getActivity()).mainPage.selectPage(0);
                    }
                } else {
                    if (((MainActivity) getActivity()).mainPage.getCurrentPage() == 2) {
                        ((MainActivity) getActivity()).mainPage.selectPage(1);
                    }
                }

            } else if (action.equals("finish_production_activity")) {
                // While Flags.saving is set, the page stays where it is.
                if (!Flags.saving) {
                    ((MainActivity) getActivity()).mainPage.selectPage(1);
                }

            } else if (action.equals("finish_editor_item_activity")) {
                ((MainActivity) getActivity()).refreshImageList();
                // The rescanned list is oldest first; reversed, it is newest first as after
                // Image_loaded.
                imagePaths = TempFileList.getPaths();
                // Only the field is replaced here; the adapter's paths are not reassigned in this
                // branch.
                Collections.reverse(imagePaths);
            } else if (action.equals("image_double_tab_enable")) {
                if (recyclerView != null) {
                    // Both flags are set on the view and only when it exists; before the view is
                    // bound they are dropped.
                    recyclerView.doubleTapEnabled = true;
                }

            } else if (action.equals("image_double_tab_disable")) {
                if (recyclerView != null) {
                    recyclerView.doubleTapEnabled = false;
                }
            } else if (action.equals("play_video")) {
                try {
                    // Only an item whose path contains .mp4 opens the player; any other item
                    // ignores the action.
                    int pos = snapHelper.position;
                    if (pos >= 0 && pos < imagePaths.size()) {
                        selectedPath = imagePaths.get(pos);
                        if (selectedPath.contains(".mp4")) {
                            Intent intent_ = new Intent(getContext(), VideoActivity.class);
                            intent_.putExtra("saved_media_file", selectedPath);
                            intent_.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent_);
                            // Applies the enter animation right after the start; 0 keeps the
                            // outgoing screen without animation.
                            getActivity().overridePendingTransition(R.anim.activity_in, 0);
                        }
                    }
                } catch (Exception e) {

                }
            } else if (action.equals("Image_loaded")) {
                // Skipped until the view fields are bound, because recyclerView is null before
                // that.
                if (recyclerView != null) {
                    imagePaths = TempFileList.getPaths();
                    Collections.reverse(imagePaths);
                    // A fresh layout manager, adapter and tracker are built on each Image_loaded,
                    // so repeated loads replace the previous ones instead of adding to them.
                    layoutManager = new LinearLayoutManager(getContext());
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    recyclerView.setLayoutManager(layoutManager);
                    imageAdapter = new PhotoAdapter(getContext(), imagePaths);
                    recyclerView.setAdapter(imageAdapter);
                    if (emptyLayout != null) {
                        // Empty shows the placeholder; any item hides it.
                        emptyLayout.setVisibility(imagePaths.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                    // Clears any fling listener left by an earlier tracker before the new one
                    // attaches.
                    recyclerView.setOnFlingListener(null);
                    snapHelper = new PositionTracker();
                    snapHelper.position = initialPosition;
                    snapHelper.attachToRecyclerView(recyclerView);
                    // A non-zero start hides the list behind the loading dialog until the list
                    // first comes to rest.
                    if (initialPosition != 0) {
                        loadingDialog.show();
                        recyclerView.setAlpha(0);
                    }
                    // A new scroll listener is added on every Image_loaded, and earlier ones stay
                    // attached.
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public final void onScrollStateChanged(RecyclerView recyclerView_, int newState) {
                            super.onScrollStateChanged(recyclerView_, newState);
                            // Only a settled list updates the position and the icons; drags and
                            // flings in progress do nothing.
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                if (recyclerView != null) {
                                    recyclerView.setAlpha(1);
                                }

                                // Worked values of the first and last visible positions: 0 and 0 give 0, 0 and 1 give 1, 4
                                // and 4 give 4, 3 and 5 give 4.
                                int topPos = layoutManager.findFirstVisibleItemPosition();
                                int lastPos = layoutManager.findLastVisibleItemPosition();

                                // Work out the page the list settled on from the visible range
                                if (topPos == 0 && lastPos == 0) {
                                    snapHelper.position = 0;
                                } else if (topPos == 0 && lastPos == 1) {
                                    snapHelper.position = 1;
                                } else if (topPos == lastPos) {
                                    snapHelper.position = topPos;
                                } else {
                                    snapHelper.position = topPos + 1;
                                }
                                // Each updater reads the snapHelper.position that was just set.
                                updateFavoriteIcon();
                                updateBeautyIcon();
                                updateEditIcon();
                            }
                        }
                    });
                    // This runs right after the show above, so for a non-zero start the dialog
                    // closes at once, while the list stays transparent until it first settles.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            } else if (action.equals("dismiss_share_anima")) {
                if (sharePanel != null && sharePanel.getVisibility() == View.VISIBLE) {
                    // Slides the panel down by its own height over 300 ms, then hides it.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(sharePanel, "translationY",
                            0, sharePanel.getHeight());
                    animator.setDuration(300);
                    animator.start();
                    // Added after start; the end callback still fires because the animation
                    // finishes on later frames of this thread.
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            sharePanel.setVisibility(View.GONE);
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                            // The banner comes back only when is_prime_month is false and the
                            // banner was not dismissed.
                            boolean isPrime = preferences.getBoolean("is_prime_month", false);
                            if (!isPrime) {
                                if (!primeDismissed && primeBanner != null) {
                                    primeBanner.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
            }
        }
    };
    /**
     * scrollToPosition acts only while this is false.
     */
    public boolean visible = true;

    public ProductionImageShowFragment() {
    }

    public static ProductionImageShowFragment newInstance() {
        return new ProductionImageShowFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver acts only on actions listed here; any other action never reaches it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish_production_activity");
        intentFilter.addAction("image_double_tab_enable");
        intentFilter.addAction("image_double_tab_disable");
        intentFilter.addAction("play_video");
        intentFilter.addAction("image_path_from_other_activity");
        intentFilter.addAction("finish_activity");
        intentFilter.addAction("Image_loaded");
        intentFilter.addAction("finish_editor_item_activity");
        intentFilter.addAction("receiver_finish");
        intentFilter.addAction("dismiss_share_anima");
        LocalBroadcastManager
                .getInstance(getActivity())
                .registerReceiver(receiver, intentFilter);
        // An upper-cased SIM country ISO code takes precedence over the locale's country. For
        // example, locale en_GB with SIM country us gives US; with an empty SIM value, GB is used.
        String country = Locale.getDefault().getCountry();
        TelephonyManager manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String networkPlmn = manager.getSimCountryIso().toUpperCase();

        if (networkPlmn != null && networkPlmn.length() > 0) {
            CountryCode = networkPlmn;
        } else {
            CountryCode = country;
        }

        // Find out in the background which share targets are installed
        Thread thread = new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    synchronized (ProductionImageShowFragment.class) {
                        // The list lives in ImageUtil and is shared, so it is emptied before being
                        // refilled, under the lock, while no other instance walks it.
                        if (ImageUtil.shareApps != null && ImageUtil.shareApps.size() > 0) {
                            ImageUtil.shareApps.clear();
                        }
                        // getActivity() is read on the background thread. If the fragment has
                        // detached by then, the exception is swallowed and no flag is set.
                        ImageUtil.shareApps = ImageUtil.loadShareApps(getActivity().getApplicationContext());
                        if (ImageUtil.shareApps.size() > 0) {
                            // The test is contains, not equals, so any package whose name includes
                            // a target string, such as com.whatsapp followed by a suffix, also
                            // sets that flag.
                            for (AppInfo appInfo : ImageUtil.shareApps) {
                                if (appInfo.packageName.contains("com.facebook.katana")) {
                                    hasFacebook = true;
                                }
                                if (appInfo.packageName.contains("com.instagram.android")) {
                                    hasInstagram = true;
                                }
                                if (appInfo.packageName.contains("com.twitter.android")) {
                                    hasTwitter = true;
                                }
                                if (appInfo.packageName.contains("com.whatsapp")) {
                                    hasWhatsapp = true;
                                }
                                if (appInfo.packageName.contains("com.linkedin.android")) {
                                    hasLinkedin = true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        thread.start();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated once and then returned on later calls, so the listeners and fields bound to its
        // children keep pointing at the same views. With a null parent, the root's layout
        // parameters from XML are not applied.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_show_production_image, null);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean isPrime = preferences.getBoolean("is_prime_month", false);
        // This only hides the banner and the prime entry for prime users. Showing the banner again
        // happens when the share panel closes.
        if (isPrime) {
            if (primeBanner != null) {
                primeBanner.setVisibility(View.GONE);
            }
            if (primeLayout != null) {
                primeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes the favourites to favorite_table, as the gallery screens do when they stop, so a
     * favourite set on this page is still there after a restart.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            SQLiteDatabase database = FavoriteDatabase.getInstance(getActivity()).getWritableDatabase();
            // Emptied first, then one row is inserted per favourite, so the table ends up
            // mirroring the in-memory list. Any failure is swallowed.
            database.delete("favorite_table", null, null);
            for (Image image : FavoriteStore.favorites) {
                ContentValues values = new ContentValues();
                values.put("favorite_path", image.path);
                values.put("favorite_time", image.dateAdded);
                values.put("favorite_duration", image.duration);
                database.insert("favorite_table", null, values);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // receiver is assigned at construction, so unregistering always runs; onCreate registered
        // it with the same manager.
        if (receiver != null) {
            LocalBroadcastManager
                    .getInstance(getActivity())
                    .unregisterReceiver(receiver);
        }
    }

    /**
     * Looks the file up in the image MediaStore and returns its content uri,
     * registering the file there first when it is not known yet.
     */
    public final Uri getMediaUri(File file) {
        String filePath = file.getAbsolutePath();
        Uri mediaUri = null;
        String[] projection = new String[]{"_id"};
        Cursor cursor = this.getContext()
                .getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data=? ",
                        new String[]{filePath}, null);
        if ((cursor != null) && (cursor.moveToFirst())) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            // The uri is the fixed images base with the row id appended; for example, id 42 gives
            // the base followed by /42.
            Uri baseUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            mediaUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
            return mediaUri;
        }
        if (cursor != null) {
            cursor.close();
        }
        // With no row and no file, the result is null, and the share intents then carry a null
        // stream.
        if (file.exists()) {
            ContentValues values = new ContentValues(2);
            values.put("_data", filePath);
            mediaUri = this.getContext()
                    .getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return mediaUri;
    }


    /**
     * Scans one path and then disconnects. The constructor connects straight away, and the scan
     * starts only once the connection reports in, so creating an instance is the whole call and
     * the object needs no further handling.
     */
    static final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        private String filePath;
        private MediaScannerConnection mediaScanner;

        public MediaScanner(Context context_, String filePath_) {
            this.filePath = filePath_;
            this.mediaScanner = new MediaScannerConnection(context_, this);
            this.mediaScanner.connect();
        }

        @Override
        public final void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer the type from the file extension.
            this.mediaScanner.scanFile(this.filePath, null);
        }

        @Override
        public final void onScanCompleted(String path, Uri uri) {
            // Disconnecting here closes the connection that the constructor opened.
            this.mediaScanner.disconnect();
        }
    }


    /**
     * Shows the disabled beauty icon for .mp4 items and the normal one otherwise. As a side effect
     * it overwrites selectedPath. Failures, such as a null tracker before the first load, are
     * swallowed and leave the icon as it was.
     */
    public final void updateBeautyIcon() {
        try {

            int curSelected = snapHelper.position;

            if (curSelected >= 0 && curSelected < imagePaths.size()) {
                selectedPath = imagePaths.get(curSelected);
                if (selectedPath.contains(".mp4")) {
                    beautyIcon.setImageResource(R.drawable.beauty_icon_disabled);
                } else {
                    beautyIcon.setImageResource(R.drawable.beauty_icon);
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * Same rule as updateBeautyIcon, applied to the edit icon: .mp4 items get the unedit drawable.
     * It also overwrites selectedPath and swallows failures.
     */
    public final void updateEditIcon() {
        try {

            int curSelected = snapHelper.position;

            if (curSelected >= 0 && curSelected < imagePaths.size()) {
                selectedPath = imagePaths.get(curSelected);
                if (selectedPath.contains(".mp4")) {
                    editIcon.setImageResource(R.drawable.unedit_icon);
                } else {
                    editIcon.setImageResource(R.drawable.camera_x_edit_icon);
                }

            }
        } catch (Exception e) {

        }
    }


    /**
     * Acts only when visible is false; otherwise the call does nothing. It rescans the paths into
     * TempFileList, newest first, toggles the empty layout, then moves the list and the tracker to
     * position_.
     */
    public final void scrollToPosition(int position_) {
        try {
            if (visible == false) {
                // Without an adapter, only the scroll and tracker steps below run.
                if (imageAdapter != null && imagePaths != null) {
                    // Rescanned on every visit, so photos taken since the last one show, newest
                    // first as after Image_loaded.
                    ((MainActivity) getActivity()).refreshImageList();
                    imagePaths = TempFileList.getPaths();
                    Collections.reverse(imagePaths);
                    imageAdapter.paths = imagePaths;
                    imageAdapter.notifyDataSetChanged();
                    if (imagePaths.size() <= 0) {

                        if (emptyLayout != null) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (emptyLayout != null) {
                            emptyLayout.setVisibility(View.GONE);
                        }

                    }
                }
                if (recyclerView != null) {
                    // No range check is made: position_ is applied as given, and the tracker takes
                    // the same value.
                    recyclerView.getLayoutManager().scrollToPosition(position_);
                }

                if (snapHelper != null) {
                    snapHelper.position = position_;
                }
                updateBeautyIcon();
                updateEditIcon();
            }
        } catch (Exception e) {
        }
    }

    public ArrayList<String> imagePaths = new ArrayList<String>();
    public SpeedRecyclerView recyclerView;
    /**
     * Null until the first Image_loaded. Listeners that read its position before then fail inside
     * their try blocks and do nothing.
     */
    PositionTracker snapHelper = null;
    /**
     * Where the selector opens when the list runs empty, or when the gallery buttons are tapped.
     */
    public String galleryPath;

    File selectedFile;
    public String sourceTag = null;
    public int initialPosition = 0;
    /**
     * Set by DeleteClickListener after a deletion attempt on an existing file, or after it
     * reopened the selector.
     */
    boolean deleted = false;
    PhotoAdapter imageAdapter;
    /**
     * A scratch copy of the current path, overwritten by most listeners and the icon updaters. It
     * is only reliable right after it has been set.
     */
    String selectedPath;
    /**
     * Filled by InfoClickListener from the last matching MediaStore row. They are cleared to null
     * before each lookup, and width and height come from the file for images.
     */
    String selectedTitle;
    String selectedDateTaken;
    String selectedSize;
    String selectedWidth;
    String selectedHeight;
    long selectedDuration;
    String selectedFilePath;

    /**
     * Not created in this class; the info dialog formats dates and durations with these and
     * decodes image bounds with decodeOptions.
     */
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat durationFormat;
    public BitmapFactory.Options decodeOptions;
    public Intent intent;

    public LoadingDialog loadingDialog;

    /**
     * Searches FavoriteStore by path and selects the heart on the first match; otherwise it shows
     * the default heart. An out-of-range position leaves the icon unchanged. Unlike the other
     * updaters it has no try, so a null tracker throws to the caller.
     */
    public final void updateFavoriteIcon() {
        int curSelected = snapHelper.position;

        if (curSelected >= 0 && curSelected < imagePaths.size()) {
            selectedPath = imagePaths.get(curSelected);
            if (FavoriteStore.favorites.size() > 0) {
                int size = FavoriteStore.favorites.size();
                for (int i = 0; i < size; i++) {
                    if (FavoriteStore.favorites.get(i).path.equals(selectedPath)) {
                        favoriteIcon.setImageResource(R.drawable.ic_favorite_select);
                        return;
                    }
                }
                favoriteIcon.setImageResource(R.drawable.ic_favorite_default);
            } else {
                favoriteIcon.setImageResource(R.drawable.ic_favorite_default);
            }
        }
    }

    public boolean selectionMode = false;

    /**
     * Set by DismissPrimeClickListener. Once true, none of the hide paths shows the banner again
     * for this fragment.
     */
    boolean primeDismissed;


    /**
     * Handles results only while page 2 is shown; a null page controller is let through. If the edited
     * output exists, it is put first in the list and the list is hidden until the delayed runnable
     * reveals it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            // A detached fragment ignores the result.
            return;
        }
        if (activity.mainPage != null){
            if (activity.mainPage.getCurrentPage() != 2) {
                return;
            }
        }
        try {
            if (editedOutputPath != null) {
                selectedFile = new File(editedOutputPath);
                if (selectedFile.exists()) {
                    // Put at index 0 because the list is newest first. The runnable posted below
                    // then moves the tracker to it after 100 ms.
                    imagePaths.add(0, editedOutputPath);
                    imageAdapter.paths = imagePaths;
                    imageAdapter.notifyDataSetChanged();
                    recyclerView.setAdapter(imageAdapter);
                    loadingDialog.show();
                    recyclerView.setAlpha(0);
                    recyclerView.postDelayed(new ScrollToStartRunnable(this), 100);
                } else {
                    // The editor may have saved the result as png instead of jpg
                    editedOutputPath = editedOutputPath.replace(".jpg", ".png");
                    selectedFile = new File(editedOutputPath);
                    if (selectedFile.exists()) {
                        imagePaths.add(0, editedOutputPath);
                        imageAdapter.paths = imagePaths;
                        imageAdapter.notifyDataSetChanged();
                        recyclerView.setAdapter(imageAdapter);
                        loadingDialog.show();
                        recyclerView.setAlpha(0);
                        // Uses the second runnable, which does the same reset as the one used in
                        // the .jpg case.
                        recyclerView.postDelayed(new ScrollToStartDelayedRunnable(this), 100);

                    }
                }
                // Sent whenever an output path had been recorded, whether or not a file was found.
                LocalBroadcastManager
                        .getInstance(getActivity())
                        .sendBroadcast(new Intent("reload_image_from_sdcard"));
            }
        } catch (Exception e) {
            // A failure also skips the finish broadcasts below.
            return;
        }
        // Any result code other than 17 sends both finish actions. The first of these makes this
        // fragment's receiver select page 1 unless Flags.saving is set.
        if (resultCode != 17) {
            LocalBroadcastManager
                    .getInstance(activity)
                    .sendBroadcast(new Intent("finish_production_activity"));
            LocalBroadcastManager
                    .getInstance(activity)
                    .sendBroadcast(new Intent("finish_activity"));
        }
    }
}
