/*
 * Lays out the camera screen's controls from the screen size and the saved aspect-ratio
 * preference, and builds the three-page pager that switches between the camera and the gallery.
 * Layout runs in a posted runnable from onInit. It either positions the views inline or delegates
 * to layoutPreviewForRatio, and then layoutLockExp places the exposure-lock row using bar
 * positions that both paths store in static Flags fields. Page changes hide or restore the camera
 * controls, pause or resume the camera once a swipe settles, and set up the gallery fragment when
 * it is first reached. The remaining methods toggle icons, open the "more" menu dialog and show a
 * captured photo on the preview page. The initialLayout flag limits several steps to the first
 * layout pass.
 */
package io.s21camera.galaxyx.UI;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.base.common.helper.DebugLog;
import com.base.common.helper.ImageUtil;
import com.base.common.toast.ToastUtil;
import com.camera.Analytics;
import com.brinelin.imageeditlibrary.BaseActivity;
import com.progress.loading.LoadingDialog;

import io.s21camera.galaxyx.MainActivity;
import io.s21camera.galaxyx.MyRecyclerViewLayoutManager;
import io.s21camera.galaxyx.R;
import io.s21camera.galaxyx.ScreenUtil;
import io.s21camera.galaxyx.UI.adapter.FragmentLeftAdapter;
import io.s21camera.galaxyx.UI.adapter.PageAdapter;
import io.s21camera.galaxyx.UI.adapter.ProModeAdapter;
import io.s21camera.galaxyx.home.BeautyClickListener;
import io.s21camera.galaxyx.home.DeleteClickListener;
import io.s21camera.galaxyx.home.DismissPrimeClickListener;
import io.s21camera.galaxyx.home.EditClickListener;
import io.s21camera.galaxyx.home.FacebookShareClickListener;
import io.s21camera.galaxyx.home.FavoriteClickListener;
import io.s21camera.galaxyx.home.HomeFragment;
import io.s21camera.galaxyx.home.ImageGalleryFragment;
import io.s21camera.galaxyx.home.ImageLoadedRunnable;
import io.s21camera.galaxyx.home.InfoClickListener;
import io.s21camera.galaxyx.home.InstagramShareClickListener;
import io.s21camera.galaxyx.home.LikeClickListener;
import io.s21camera.galaxyx.home.LinkedinShareClickListener;
import io.s21camera.galaxyx.home.MoreShareClickListener;
import io.s21camera.galaxyx.home.PrimeViewClickListener;
import io.s21camera.galaxyx.home.PrimeViewDirectClickListener;
import io.s21camera.galaxyx.home.ReturnHomeClickListener;
import io.s21camera.galaxyx.home.ReturnToGalleryClickListener;
import io.s21camera.galaxyx.home.ShareHideClickListener;
import io.s21camera.galaxyx.home.ShareHideEndListener;
import io.s21camera.galaxyx.home.ShareShowClickListener;
import io.s21camera.galaxyx.home.ShowMainPageClickListener;
import io.s21camera.galaxyx.home.ShowSelectorClickListener;
import io.s21camera.galaxyx.home.TwitterShareClickListener;
import io.s21camera.galaxyx.home.WhatsappShareClickListener;
import io.s21camera.galaxyx.state.CameraMode;
import io.s21camera.galaxyx.state.Flags;
import io.s21camera.galaxyx.state.TempFileList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The activity field comes from CameraUiController, and every lookup below is a findViewById on
 * that activity, so views are found fresh on each call rather than cached.
 */
public final class MainPageController extends CameraUiController {
    /**
     * Pager index that counts as the camera page; the constructor sets it to 1, which holds the
     * plain Fragment. onPageSelected and isCameraPageShown compare against it.
     */
    int cameraPageIndex;
    /**
     * Set to a new HomeFragment by each setupPager call at pager index 0; onPermissionsResult
     * forwards results to it.
     */
    public HomeFragment cameraFragment;
    /**
     * Set by setupPager at pager index 2; onPageScrollStateChanged fills its view fields and
     * listeners the first time the gallery page is reached with visible set.
     */
    public ImageGalleryFragment galleryFragment;
    /**
     * Null until ensureProModeList creates it; onRotated and refreshProModeList do nothing while
     * it is null.
     */
    public ProModeAdapter proModeAdapter;
    /**
     * Null until setupPager finds vp_fragment, which is why selectPage, isCameraPageShown and
     * getCurrentPage check it first.
     */
    ViewPager pager;
    /**
     * True until the first layout pass in onInit finishes. While true it enables one-time steps:
     * moving the hide bar and beauty list off screen, sizing the filter comparison button, storing
     * Flags.filterAreaHeight and calling notifyFilterChanged.
     */
    boolean initialLayout;
    /**
     * Replaced with a new adapter on every showMoreMenu call; refreshMoreMenu and
     * setMoreMenuEnabled act on the latest one.
     */
    private FragmentLeftAdapter moreAdapter;
    private android.support.v7.app.AlertDialog moreDialog;
    /**
     * Inflated on the first showMoreMenu call and reused by every later dialog.
     */
    private View moreView;

    /**
     * Only records state: layout waits for onInit and the pager waits for setupPager.
     */
    public MainPageController(MainActivity mainActivity) {
        super(mainActivity);
        initialLayout = true;
        cameraPageIndex = 1;
    }

    /**
     * Without a bottom_bar view nothing is laid out, and initialLayout stays true for a later
     * call.
     */
    @Override
    public final void onInit() {
        final RelativeLayout bottomBar = (RelativeLayout) activity.findViewById(R.id.bottom_bar);
        if (bottomBar != null) {
            // Posting defers the work to a later message on the UI thread, by which time the
            // getHeight and getWidth values read below are expected to come from a finished
            // layout.
            bottomBar.post(new Runnable() {
                @Override
                public final void run() {
                    // Three ratio values are handled below: preference_ratio_4x3,
                    // preference_ratio_1x1, and anything else, which is treated like the
                    // full-screen default.
                    String s = PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_ratio", "preference_ratio_fs");
                    // getScreenSize returns width at index 0 and height at index 1; it is called
                    // again wherever those values are needed.
                    int screenWidth = ScreenUtil.getScreenSize(activity)[0];
                    int screenHeight = ScreenUtil.getScreenSize(activity)[1];
                    View previewView = activity.findViewById(R.id.preview);
                    View takePhotoLayout = activity.findViewById(R.id.take_photo);
                    View nowBtn;
                    if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
                        nowBtn = activity.findViewById(R.id.settings);
                    } else {
                        // The home button's measured height is the reserve subtracted from the
                        // free space in the branch test below.
                        nowBtn = activity.findViewById(R.id.home);
                    }
                    View stickerView = activity.findViewById(R.id.sticker_view);
                    View hideBar = activity.findViewById(R.id.hide_mode);
                    View rvBeautyBarView = activity.findViewById(R.id.rv_beauty);
                    int indicatorHeight = (int) activity.getResources().getDimension(R.dimen.page_indicator_height);
                    int takePhotoMarginHorizontal = (int) activity.getResources().getDimension(R.dimen.take_photo_margin_horizontal);
                    View camera2IndicatorView = activity.findViewById(R.id.page_indicator);
                    // Page indicator at the bottom, switch-camera animation halves moved off screen
                    int screenHeightAnimHeight = ScreenUtil.getScreenSize(activity)[1];
                    View llSwitchCameraAnimUp = activity.findViewById(R.id.ll_switch_camera_anim_up);
                    View llSwitchCameraAnimDown = activity.findViewById(R.id.ll_switch_camera_anim_down);
                    int pageIndicatorHeight = (int) activity.getResources().getDimension(R.dimen.page_indicator_height);
                    View camera2IndicatorView2 = activity.findViewById(R.id.page_indicator);
                    // Pins the page indicator to the bottom edge: a 2400 px screen with a 120 px
                    // indicator gives a top margin of 2280.
                    FrameLayout.LayoutParams layoutParams9 = (FrameLayout.LayoutParams) camera2IndicatorView2.getLayoutParams();
                    layoutParams9.height = pageIndicatorHeight;
                    layoutParams9.topMargin = ScreenUtil.getScreenSize(activity)[1] - layoutParams9.height;
                    camera2IndicatorView2.setLayoutParams(layoutParams9);
                    FrameLayout.LayoutParams flAnimUp = (FrameLayout.LayoutParams) llSwitchCameraAnimUp.getLayoutParams();
                    // Each switch-camera half is half the screen tall and is moved out of view
                    // with a zero-length animation, the upper half upward and the lower half
                    // downward. For a 2400 px screen each half is 1200 px and is moved 1200 px.
                    flAnimUp.height = screenHeightAnimHeight / 2;
                    llSwitchCameraAnimUp.setLayoutParams(flAnimUp);
                    llSwitchCameraAnimUp.animate().translationY((float) (-screenHeightAnimHeight / 2)).setDuration(0).start();
                    FrameLayout.LayoutParams flAnimDown = (FrameLayout.LayoutParams) llSwitchCameraAnimDown.getLayoutParams();
                    flAnimDown.height = screenHeightAnimHeight / 2;
                    llSwitchCameraAnimDown.setLayoutParams(flAnimDown);
                    llSwitchCameraAnimDown.animate().translationY((float) (screenHeightAnimHeight / 2)).setDuration(0).start();
                    // On the first pass the hide bar and beauty list are moved a full screen width
                    // to the right so they start outside the visible area.
                    if (TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx") && initialLayout) {
                        hideBar.animate().translationX((float) screenWidth).start();
                        hideBar.animate().translationY(0.0f).start();
                        rvBeautyBarView.animate().translationX((float) screenWidth).start();
                        rvBeautyBarView.animate().translationY(0.0f).start();
                    }
                    RelativeLayout.LayoutParams layoutParams11 = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
                    RelativeLayout.LayoutParams layoutParams12 = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
                    RelativeLayout.LayoutParams layoutParams13 = (RelativeLayout.LayoutParams) previewView.getLayoutParams();
                    RelativeLayout.LayoutParams layoutParams14 = (RelativeLayout.LayoutParams) hideBar.getLayoutParams();
                    RelativeLayout.LayoutParams layoutParams15 = (RelativeLayout.LayoutParams) takePhotoLayout.getLayoutParams();
                    // Three quarters of the screen height minus 1.25 times the measured pro bar
                    // height; for 2400 px and a 160 px bar it is 1800 - 160 - 40 = 1600. Here it
                    // feeds only the comparison button's margin.
                    int proModeTopMargin = ((screenHeight * 3) / 4) - activity.findViewById(R.id.rv_camera2_pro).getHeight() - activity.findViewById(R.id.rv_camera2_pro).getHeight() / 4;
                    int takePhotoHeight = takePhotoLayout.getHeight();
                    // Height of a 4:3 portrait preview, for example 1080 × 4 / 3 = 1440, leaving
                    // 2400 - 1440 = 960 px below it on a 2400 px screen.
                    int previewHeight = (screenWidth * 4) / 3;
                    int noStickerHeight = screenHeight - previewHeight;
                    int nowBtnHeight = nowBtn.getHeight();
                    // Chooses inline layout when the shutter does not fit under a 4:3 preview
                    // after reserving the home button height. With 960 px free and a 150 px
                    // button, a 300 px shutter fits (300 < 810) and goes to the else branch. A
                    // 1080 × 1600 screen leaves 160 - 150 = 10 px, so it lays out here.
                    if (takePhotoHeight > noStickerHeight - nowBtnHeight) {
                        DebugLog.log();
                        if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
                            layoutParams15.topMargin = previewHeight + (noStickerHeight - takePhotoLayout.getHeight()) / 2;
                            layoutParams12.topMargin = previewHeight;
                        } else {
                            // Puts the shutter directly above the indicator, for example 1600 -
                            // 300 - 120 = 1180, and starts the bottom bar at the same top.
                            layoutParams15.topMargin = (screenHeight - takePhotoLayout.getHeight()) - indicatorHeight;
                            layoutParams12.topMargin = layoutParams15.topMargin;
                        }
                        if (TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
                            View rvCamera2ProView = activity.findViewById(R.id.rv_camera2_pro);
                            RelativeLayout.LayoutParams layoutParams17 = (RelativeLayout.LayoutParams) rvCamera2ProView.getLayoutParams();
                            // Pro bar sits directly above the shutter; its top margin is kept in
                            // Flags.proBarTopMargin for layoutLockExp.
                            layoutParams17.topMargin = ((screenHeight - camera2IndicatorView.getHeight()) - takePhotoLayout.getHeight()) - rvCamera2ProView.getHeight();
                            rvCamera2ProView.setLayoutParams(layoutParams17);
                            Flags.proBarTopMargin = layoutParams17.topMargin;
                            View camera2BottomBarView = activity.findViewById(R.id.camera2_bottom_bar);
                            RelativeLayout.LayoutParams layoutParams18 = (RelativeLayout.LayoutParams) camera2BottomBarView.getLayoutParams();
                            // Camera2 bottom bar sits above the shutter with a small gap; its top
                            // margin is kept in Flags.bottomBarTopMargin for layoutLockExp.
                            layoutParams18.topMargin = ((screenHeight - camera2IndicatorView.getHeight()) - takePhotoLayout.getHeight()) - camera2BottomBarView.getHeight() - com.camera.utilcode.util.DensityUtil.dpToPx(10.0f);
                            camera2BottomBarView.setLayoutParams(layoutParams18);
                            Flags.bottomBarTopMargin = layoutParams18.topMargin;
                            View rvBeautyView = activity.findViewById(R.id.rv_beauty);
                            RelativeLayout.LayoutParams layoutParams19 = (RelativeLayout.LayoutParams) rvBeautyView.getLayoutParams();
                            // The beauty list sits flush on the shutter with no gap, using its
                            // measured height.
                            layoutParams19.topMargin = ((screenHeight - camera2IndicatorView.getHeight()) - takePhotoLayout.getHeight()) - rvBeautyView.getHeight();
                            rvBeautyView.setLayoutParams(layoutParams19);
                            View llGalleryView = activity.findViewById(R.id.ll_gallery);
                            RelativeLayout.LayoutParams layoutParams20 = (RelativeLayout.LayoutParams) llGalleryView.getLayoutParams();
                            // Places the gallery button right of the shutter: screen centre + half
                            // the shutter's declared layout width + the horizontal margin + 10 dp.
                            layoutParams20.leftMargin = (screenWidth / 2) + (layoutParams15.width / 2) + takePhotoMarginHorizontal + com.camera.utilcode.util.DensityUtil.dpToPx(10.0f);
                            // Centres the button vertically on the shutter: shutter top + half
                            // shutter height - half its own height.
                            layoutParams20.topMargin = layoutParams15.topMargin + (layoutParams15.height / 2) - (llGalleryView.getHeight() / 2);
                            llGalleryView.setLayoutParams(layoutParams20);
                            View llSwitchVideoView = activity.findViewById(R.id.ll_switch_video);
                            RelativeLayout.LayoutParams layoutParams21 = (RelativeLayout.LayoutParams) llSwitchVideoView.getLayoutParams();
                            // Mirrors the gallery button on the left, ending 10 dp short of the
                            // shutter margin. For a 1080 px screen, a 200 px shutter, a 40 px
                            // margin, a 100 px wide button and 10 dp = 30 px, the result is 540 -
                            // 100 - 40 - 100 - 30 = 270.
                            layoutParams21.leftMargin = ((screenWidth / 2) - (layoutParams15.width / 2)) - takePhotoMarginHorizontal;
                            layoutParams21.leftMargin -= llSwitchVideoView.getWidth();
                            layoutParams21.leftMargin -= com.camera.utilcode.util.DensityUtil.dpToPx(10.0f);
                            layoutParams21.topMargin = layoutParams15.topMargin + (layoutParams15.height / 2) - (llSwitchVideoView.getHeight() / 2);
                            llSwitchVideoView.setLayoutParams(layoutParams21);
                            View tvCamera2ProView = activity.findViewById(R.id.tv_camera2_pro);
                            LinearLayout.LayoutParams layoutParams22 = (LinearLayout.LayoutParams) tvCamera2ProView.getLayoutParams();
                            // The pro label sits one twelfth of the screen height down and is one
                            // third of the screen wide; the HDR label copies both values so the
                            // two line up.
                            layoutParams22.topMargin = screenHeight / 12;
                            layoutParams22.width = screenWidth / 3;
                            tvCamera2ProView.setLayoutParams(layoutParams22);
                            View tvCamera2HdrView = activity.findViewById(R.id.tv_camera2_hdr);
                            LinearLayout.LayoutParams layoutParams23 = (LinearLayout.LayoutParams) tvCamera2HdrView.getLayoutParams();
                            layoutParams23.topMargin = layoutParams22.topMargin;
                            layoutParams23.width = layoutParams22.width;
                            tvCamera2HdrView.setLayoutParams(layoutParams23);
                            RelativeLayout.LayoutParams layoutParams24;
                            // The comparison button is a square sized from
                            // filter_comparison_button_size and placed only on the first pass, so
                            // later passes keep its first position.
                            if (initialLayout) {
                                View tvCamera2FilterComparisonView = activity.findViewById(R.id.tv_camera2_filter_comparison);
                                int tvCamera2FilterComparisonWidthHeight = (int) activity.getResources().getDimension(R.dimen.filter_comparison_button_size);
                                layoutParams24 = (RelativeLayout.LayoutParams) tvCamera2FilterComparisonView.getLayoutParams();
                                layoutParams24.width = tvCamera2FilterComparisonWidthHeight;
                                layoutParams24.height = layoutParams24.width;
                                // Both cases start from proModeTopMargin minus the button size
                                // minus 16 dp, plus filter_top_margin. An aspect above 1.55 then
                                // subtracts 15 dp, and any other aspect subtracts 60 dp.
                                if (MainActivity.screenAspect > 1.55) {
                                    layoutParams24.topMargin = ((int) activity.getResources().getDimension(R.dimen.filter_top_margin)) + (proModeTopMargin - tvCamera2FilterComparisonWidthHeight) - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, activity.getResources().getDisplayMetrics())) - com.camera.utilcode.util.DensityUtil.dpToPx(15.0f);
                                } else {
                                    layoutParams24.topMargin = ((int) activity.getResources().getDimension(R.dimen.filter_top_margin)) + (proModeTopMargin - tvCamera2FilterComparisonWidthHeight) - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, activity.getResources().getDisplayMetrics())) - com.camera.utilcode.util.DensityUtil.dpToPx(60.0f);
                                }
                                tvCamera2FilterComparisonView.setLayoutParams(layoutParams24);
                            }
                            // Stores the home button height in Flags.topButtonHeight.
                            Flags.topButtonHeight = nowBtn.getHeight();
                        }
                        // In this branch a 4:3 preview starts at the top with the sticker view 4:3
                        // tall. A 1:1 preview is centred above the bottom bar: a 1180 px bar top
                        // and a 1080 px width give (1180 - 1080) / 2 = 50. Other ratios use a
                        // full-screen sticker view.
                        if (s.equals("preference_ratio_4x3")) {
                            layoutParams13.topMargin = 0;
                            layoutParams11.height = previewHeight;
                        } else if (s.equals("preference_ratio_1x1")) {
                            layoutParams13.topMargin = (layoutParams12.topMargin - screenWidth) / 2;
                            layoutParams11.height = screenWidth;
                        } else {
                            layoutParams13.topMargin = 0;
                            layoutParams11.height = screenHeight;
                        }
                        // The sticker view always follows the preview's top in this branch so
                        // overlays line up with the image.
                        layoutParams11.topMargin = layoutParams13.topMargin;
                    } else {
                        DebugLog.log();
                        // Order matters here. layoutPreviewForRatio writes Flags.proBarTopMargin
                        // and Flags.bottomBarTopMargin, and layoutLockExp reads them back. It also
                        // edits the same LayoutParams objects held in layoutParams11, 12, 13 and
                        // 15, which are applied just below.
                        MainPageController.this.layoutPreviewForRatio();
                        MainPageController.this.layoutLockExp();
                    }
                    // The params objects were edited in place on either branch; setLayoutParams
                    // hands them back to each view so the new margins take effect.
                    takePhotoLayout.setLayoutParams(layoutParams15);
                    bottomBar.setLayoutParams(layoutParams12);
                    if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
                        layoutParams11.topMargin = layoutParams13.topMargin;
                    }
                    previewView.setLayoutParams(layoutParams13);
                    stickerView.setLayoutParams(layoutParams11);
                    // Pro mode bar and its white balance / scene / ISO lists
                    try {
                        int screenHeightForProMode = ScreenUtil.getScreenSize(activity)[1];
                        int proModeHeight = (int) activity.getResources().getDimension(R.dimen.pro_mode_height);
                        View takePhotoView = activity.findViewById(R.id.take_photo);
                        View camera2IndicatorView3 = activity.findViewById(R.id.page_indicator);
                        View hideModeView = activity.findViewById(R.id.hide_mode);
                        View rvCamera2ProView = activity.findViewById(R.id.rv_camera2_pro);
                        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) hideModeView.getLayoutParams();
                        RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) rvCamera2ProView.getLayoutParams();
                        // Uses the pro_mode_height dimen, not the measured bar: for 2400 px and
                        // 160 px it is 1800 - 160 - 40 = 1600, which becomes the hide bar's top.
                        int proModeTopMargin2 = ((3 * screenHeightForProMode) / 4) - proModeHeight - proModeHeight / 4;
                        layoutParams5.height = proModeHeight;
                        rvCamera2ProView.setLayoutParams(layoutParams5);
                        // Hide bar height is the screen height minus (three quarters of it minus
                        // 1.5 times the pro bar height); for 2400 and 160 that is 2400 - (1800 -
                        // 240) = 840.
                        layoutParams4.height = screenHeightForProMode - (((3 * screenHeightForProMode) / 4) - (proModeHeight + (proModeHeight / 2)));
                        layoutParams4.topMargin = proModeTopMargin2;
                        int tvWhiteBalanceWidthHeight = (int) activity.getResources().getDimension(R.dimen.rv_pro_mode_item_height);
                        // Subtracts the item height, the shutter, the indicator and the pro bar
                        // from the hide bar height. For example 840 - 100 - 300 - 120 - 160 = 160.
                        // White balance, scene and ISO lists all get this same top margin.
                        int whiteBalanceTopMargin = (((layoutParams4.height - tvWhiteBalanceWidthHeight) - takePhotoView.getHeight()) - camera2IndicatorView3.getHeight()) - proModeHeight;
                        View whiteBalanceView = activity.findViewById(R.id.rv_white_balance);
                        RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) whiteBalanceView.getLayoutParams();
                        layoutParams6.topMargin = whiteBalanceTopMargin;
                        whiteBalanceView.setLayoutParams(layoutParams6);
                        View sceneView = activity.findViewById(R.id.rv_scene);
                        RelativeLayout.LayoutParams layoutParams7 = (RelativeLayout.LayoutParams) sceneView.getLayoutParams();
                        layoutParams7.topMargin = whiteBalanceTopMargin;
                        sceneView.setLayoutParams(layoutParams7);
                        View isoView = activity.findViewById(R.id.rv_iso);
                        RelativeLayout.LayoutParams layoutParams8 = (RelativeLayout.LayoutParams) isoView.getLayoutParams();
                        layoutParams8.topMargin = whiteBalanceTopMargin;
                        isoView.setLayoutParams(layoutParams8);
                    } catch (Exception e) {
                    }
                    // layoutParams14 and layoutParams4 come from the same hide_mode view, so this
                    // applies the height and top margin set inside the try block, when that block
                    // got that far.
                    hideBar.setLayoutParams(layoutParams14);
                    if (TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx") && initialLayout) {
                        View rvFilterView = activity.findViewById(R.id.rv_filter);
                        RelativeLayout.LayoutParams layoutParams16 = (RelativeLayout.LayoutParams) rvFilterView.getLayoutParams();
                        // Stores the hide bar height minus the filter list's top margin in
                        // Flags.filterAreaHeight, on the first pass only.
                        Flags.filterAreaHeight = layoutParams14.height - layoutParams16.topMargin;
                    }
                    if (initialLayout) {
                        // Moves the hide bar down by its full height so it starts out of view.
                        // Clearing initialLayout afterwards makes later passes skip every
                        // first-pass step.
                        hideBar.setTranslationY((float) layoutParams14.height);
                        if (TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
                            notifyFilterChanged();
                        }
                        initialLayout = false;
                    }
                    updateRatioBackground();
                    // A pending grid request is consumed here: the grid lines are redrawn against
                    // the new layout and the flag is cleared so the next pass does not redraw them
                    // again.
                    if (CameraMode.gridVisible) {
                        activity.refreshGridLines();
                        CameraMode.gridVisible = false;
                    }
                }
            });
        }
    }

    // Positions preview, sticker view and camera controls for the selected ratio; callers apply the layout params.
    private void layoutPreviewForRatio() {
        // Edits the LayoutParams objects held by the preview, sticker, shutter and bottom bar
        // views without calling setLayoutParams on them, so onInit must apply them afterwards. The
        // pro bar, camera2 bottom bar, beauty list, gallery and switch-video views are applied
        // here directly.
        String ratio = PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_ratio", "preference_ratio_fs");
        int screenWidth = ScreenUtil.getScreenSize(activity)[0];
        int screenHeight = ScreenUtil.getScreenSize(activity)[1];
        View previewView = activity.findViewById(R.id.preview);
        View takePhotoLayout = activity.findViewById(R.id.take_photo);
        View camera2IndicatorView = activity.findViewById(R.id.page_indicator);
        View settingsView = activity.findViewById(R.id.settings);
        View bottomBar = activity.findViewById(R.id.bottom_bar);
        int indicatorHeight = (int) activity.getResources().getDimension(R.dimen.page_indicator_height);
        int takePhotoMarginHorizontal = (int) activity.getResources().getDimension(R.dimen.take_photo_margin_horizontal);
        int proModeHeight = (int) activity.getResources().getDimension(R.dimen.pro_mode_height);
        View stickerView = activity.findViewById(R.id.sticker_view);
        activity.findViewById(R.id.hide_mode);
        RelativeLayout.LayoutParams stickerParams = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
        RelativeLayout.LayoutParams bottomBarParams = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        RelativeLayout.LayoutParams previewParams = (RelativeLayout.LayoutParams) previewView.getLayoutParams();
        RelativeLayout.LayoutParams takePhotoParams = (RelativeLayout.LayoutParams) takePhotoLayout.getLayoutParams();
        // Same formula as in onInit but from the pro_mode_height dimen: 2400 px and 160 px give
        // 1600.
        int proModeTopMargin = ((screenHeight * 3) / 4) - proModeHeight - proModeHeight / 4;
        // Shutter bottom sits on the indicator, as in the inline branch, and the bottom bar shares
        // its top.
        takePhotoParams.topMargin = (screenHeight - takePhotoLayout.getHeight()) - indicatorHeight;
        bottomBarParams.topMargin = takePhotoParams.topMargin;
        if (TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
            View rvCamera2ProView = activity.findViewById(R.id.rv_camera2_pro);
            RelativeLayout.LayoutParams proParams = (RelativeLayout.LayoutParams) rvCamera2ProView.getLayoutParams();
            // Pro bar sits directly above the shutter, using the dimen height rather than the
            // bar's measured height.
            proParams.topMargin = ((screenHeight - camera2IndicatorView.getHeight()) - takePhotoLayout.getHeight()) - proModeHeight;
            rvCamera2ProView.setLayoutParams(proParams);
            Flags.proBarTopMargin = proParams.topMargin;
            View camera2BottomBarView = activity.findViewById(R.id.camera2_bottom_bar);
            RelativeLayout.LayoutParams bottomBarViewParams = (RelativeLayout.LayoutParams) camera2BottomBarView.getLayoutParams();
            bottomBarViewParams.topMargin = ((screenHeight - camera2IndicatorView.getHeight()) - takePhotoLayout.getHeight()) - camera2BottomBarView.getHeight() - com.camera.utilcode.util.DensityUtil.dpToPx(10.0f);
            camera2BottomBarView.setLayoutParams(bottomBarViewParams);
            Flags.bottomBarTopMargin = bottomBarViewParams.topMargin;
            int beautyScreenHeight = ScreenUtil.getScreenSize(activity)[1];
            int beautyBarHeight = (int) activity.getResources().getDimension(R.dimen.rv_beauty_bar_height);
            View beautyIndicatorView = activity.findViewById(R.id.page_indicator);
            View beautyTakePhotoView = activity.findViewById(R.id.take_photo);
            View rvBeautyView = activity.findViewById(R.id.rv_beauty);
            RelativeLayout.LayoutParams beautyParams = (RelativeLayout.LayoutParams) rvBeautyView.getLayoutParams();
            // Beauty list sits 33 dp above the shutter using the rv_beauty_bar_height dimen, not
            // its measured height as in the inline branch.
            beautyParams.topMargin = beautyScreenHeight - beautyIndicatorView.getHeight() - beautyTakePhotoView.getHeight() - beautyBarHeight - com.camera.utilcode.util.DensityUtil.dpToPx(33.0f);
            rvBeautyView.setLayoutParams(beautyParams);
            View llGalleryView = activity.findViewById(R.id.ll_gallery);
            RelativeLayout.LayoutParams galleryParams = (RelativeLayout.LayoutParams) llGalleryView.getLayoutParams();
            // Same horizontal placement as the inline branch: right of the shutter by half its
            // declared width, the margin and 10 dp, centred vertically on it.
            galleryParams.leftMargin = (screenWidth / 2) + (takePhotoParams.width / 2) + takePhotoMarginHorizontal + com.camera.utilcode.util.DensityUtil.dpToPx(10.0f);
            galleryParams.topMargin = takePhotoParams.topMargin + (takePhotoParams.height / 2) - (llGalleryView.getHeight() / 2);
            llGalleryView.setLayoutParams(galleryParams);
            View llSwitchVideoView = activity.findViewById(R.id.ll_switch_video);
            RelativeLayout.LayoutParams switchVideoParams = (RelativeLayout.LayoutParams) llSwitchVideoView.getLayoutParams();
            // Left-side mirror of the gallery button; see the worked numbers in onInit.
            switchVideoParams.leftMargin = (screenWidth / 2) - (takePhotoParams.width / 2) - takePhotoMarginHorizontal - llSwitchVideoView.getWidth() - com.camera.utilcode.util.DensityUtil.dpToPx(10.0f);
            switchVideoParams.topMargin = takePhotoParams.topMargin + (takePhotoParams.height / 2) - (llSwitchVideoView.getHeight() / 2);
            llSwitchVideoView.setLayoutParams(switchVideoParams);
            // Sized and placed on the first pass only, with the same 1.55 aspect split and the 15
            // dp or 60 dp offsets as onInit.
            if (initialLayout) {
                View tvCamera2FilterComparisonView = activity.findViewById(R.id.tv_camera2_filter_comparison);
                int tvCamera2FilterComparisonWidthHeight = (int) activity.getResources().getDimension(R.dimen.filter_comparison_button_size);
                RelativeLayout.LayoutParams comparisonParams = (RelativeLayout.LayoutParams) tvCamera2FilterComparisonView.getLayoutParams();
                comparisonParams.width = tvCamera2FilterComparisonWidthHeight;
                comparisonParams.height = tvCamera2FilterComparisonWidthHeight;
                if (MainActivity.screenAspect > 1.55) {
                    comparisonParams.topMargin = proModeTopMargin - tvCamera2FilterComparisonWidthHeight - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, activity.getResources().getDisplayMetrics())) + ((int) activity.getResources().getDimension(R.dimen.filter_top_margin)) - com.camera.utilcode.util.DensityUtil.dpToPx(15.0f);
                } else {
                    comparisonParams.topMargin = proModeTopMargin - tvCamera2FilterComparisonWidthHeight - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, activity.getResources().getDisplayMetrics())) + ((int) activity.getResources().getDimension(R.dimen.filter_top_margin)) - com.camera.utilcode.util.DensityUtil.dpToPx(60.0f);
                }
                tvCamera2FilterComparisonView.setLayoutParams(comparisonParams);
            }
            // Here the stored height comes from the settings view, while the inline branch in
            // onInit uses the home button.
            Flags.topButtonHeight = settingsView.getHeight();
        }
        // 4:3 keeps the preview at the top, shifts only the sticker view down by the settings
        // height, and sets it 4:3 tall. The early return stops the full-screen defaults below from
        // overwriting these values.
        if (ratio.equals("preference_ratio_4x3")) {
            if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
                previewParams.topMargin = settingsView.getHeight();
            } else {
                previewParams.topMargin = 0;
                stickerParams.topMargin = settingsView.getHeight();
            }
            stickerParams.height = (screenWidth * 4) / 3;
            return;
        }
        if (ratio.equals("preference_ratio_1x1")) {
            if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
                previewParams.topMargin = settingsView.getHeight() + (bottomBarParams.topMargin - screenWidth - settingsView.getHeight()) / 2;
            } else {
                // 1:1 ends the square at proModeTopMargin plus filter_top_margin, so its top is
                // that sum minus the width. For example, with a 40 px filter margin this gives
                // 1600 + 40 - 1080 = 560; the sticker view takes the same top.
                previewParams.topMargin = proModeTopMargin + (int) activity.getResources().getDimension(R.dimen.filter_top_margin) - screenWidth;
                stickerParams.topMargin = previewParams.topMargin;
            }
            stickerParams.height = screenWidth;
            return;
        }
        // Any other ratio value is laid out full screen: the preview at the top and the sticker
        // view as tall as the screen.
        previewParams.topMargin = 0;
        stickerParams.height = screenHeight;
        if (TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
            stickerParams.topMargin = previewParams.topMargin;
        }
    }

    /**
     * Places the exposure-lock row vertically from the preview's bottom edge and the top of
     * whichever bar the pro-mode preference selects. The Flags values are whatever the last layout
     * pass stored; before any pass has stored them they hold the fields' initial values.
     */
    private void layoutLockExp() {
        View lockExpView = activity.findViewById(R.id.ll_lock_exp);
        int lockExpHeight = lockExpView.getHeight();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lockExpView.getLayoutParams();
        boolean isProMode = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_show_camera2_pro_mode", false);
        String photoMode = PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_ratio", "preference_ratio_fs");
        View previewView = activity.findViewById(R.id.preview);
        // Despite its name this is the preview's bottom edge: its top margin plus its measured
        // height.
        int previewTopMargin = ((RelativeLayout.LayoutParams) previewView.getLayoutParams()).topMargin + previewView.getHeight();

        // Pro mode anchors to the pro bar's top margin (Flags.proBarTopMargin). Otherwise it anchors
        // to the camera2 bottom bar's top margin (Flags.bottomBarTopMargin). Both values must have
        // been stored by an earlier layout pass.
        int actionBarTopMargin;
        if (isProMode) {
            actionBarTopMargin = Flags.proBarTopMargin;
        } else {
            actionBarTopMargin = Flags.bottomBarTopMargin;
        }

        // Full screen puts the row directly above the bar. Otherwise, if the gap between preview
        // bottom and bar is smaller than the row, the row ends at the preview's bottom edge; if
        // not, it is centred in the gap. A 1700 px bar, a 1440 px preview bottom and a 100 px row
        // give (1700 + 1440) / 2 - 50 = 1520. A 1500 px bar gives 60 < 100, so 1440 - 100 = 1340.
        if ("preference_ratio_fs".equals(photoMode)) {
            layoutParams.topMargin = actionBarTopMargin - lockExpHeight;
        } else if (actionBarTopMargin - previewTopMargin < lockExpHeight) {
            layoutParams.topMargin = previewTopMargin - lockExpHeight;
        } else {
            layoutParams.topMargin = ((actionBarTopMargin + previewTopMargin) / 2) - lockExpHeight / 2;
        }
        new StringBuilder("layoutLockExp(): fp.topMargin: ").append(layoutParams.topMargin);
        lockExpView.setLayoutParams(layoutParams);
    }

    @Override
    public final void relayout() {
        // Delegates entirely to CameraUiController.
        super.relayout();
    }

    @Override
    protected final void onRotated(float f) {
        // Sets the new angle on the adapter and rebinds every item so each can redraw with it;
        // does nothing before the list exists.
        if (TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx") && proModeAdapter != null) {
            proModeAdapter.rotation = f;
            proModeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void onLayoutUpdated() {
        // Repositions the lock row first, then sizes the exposure seek bar to lock_exp_width.
        layoutLockExp();
        int lockExpWidth = (int) activity.getResources().getDimension(R.dimen.lock_exp_width);
        View exposureSeekBarView = activity.findViewById(R.id.exposure_seekbar);
        FrameLayout.LayoutParams fp3 = (FrameLayout.LayoutParams) exposureSeekBarView.getLayoutParams();
        fp3.width = lockExpWidth;
        exposureSeekBarView.setLayoutParams(fp3);
        View expLockBox = activity.findViewById(R.id.ib_exp_lock);
        FrameLayout.LayoutParams fpb = (FrameLayout.LayoutParams) expLockBox.getLayoutParams();
        // Places the lock button left of the centred seek bar by half its own declared width. For
        // a 1080 px screen, a 600 px seek bar and a 120 px button: 540 - 300 - 60 = 180.
        fpb.leftMargin = ((ScreenUtil.getScreenSize(activity)[0] / 2) - (lockExpWidth / 2)) - fpb.width / 2;
        expLockBox.setLayoutParams(fpb);
    }

    /**
     * i is the page to open on and also seeds lastPosition. Each call builds new fragments and
     * adds three more indicator markers, and any exception aborts the rest of the setup with no
     * error shown.
     */
    public final void setupPager(final int i) {
        try {
            PageIndicator mIndicator = activity.findViewById(R.id.page_indicator);
            ArrayList<Fragment> fragments = new ArrayList<>();
            cameraFragment = HomeFragment.newInstance();
            fragments.add(cameraFragment);
            // The plain Fragment at index 1 is the page that cameraPageIndex refers to.
            fragments.add(new Fragment());
            galleryFragment = ImageGalleryFragment.newInstance();
            fragments.add(galleryFragment);
            for (int i2 = 0; i2 < fragments.size(); i2++) {
                if (mIndicator != null) {
                    try {
                        // Clamps the insert index into the range from 0 to the marker count so add
                        // never goes out of bounds. With an empty indicator, markers land at
                        // indexes 0, 1 and 2 in order.
                        int max = Math.max(0, Math.min(i2, mIndicator.markers.size()));
                        PageIndicatorMarker marker = (PageIndicatorMarker) mIndicator.inflater.inflate(R.layout.page_indicator_marker, mIndicator, false);
                        marker.deselect();
                        mIndicator.markers.add(max, marker);
                        mIndicator.addView(marker, max);
                    } catch (Exception e) {
                    }
                }
            }
            pager = activity.findViewById(R.id.vp_fragment);
            pager.setAdapter(new PageAdapter(activity.getSupportFragmentManager(), fragments));
            // The indicator is registered before the listener below, so it receives each page
            // event first.
            pager.addOnPageChangeListener(mIndicator);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Starting from the opening page means a settle on that same page is ignored by
                // onPageScrollStateChanged.
                private int lastPosition = i;

                @Override
                public final void onPageScrolled(int i, float f, int i2) {
                }

                @Override
                public final void onPageSelected(int i) {
                    // Image rotation is allowed on page 0 or whenever Flags.locked is set.
                    ImageUtil.rotationAllowed = Flags.locked || i == 0;
                    if (i == 0) {
                        Analytics.onEvent(activity, "main_swipe_left");
                    }
                    if (i == 2) {
                        // The gallery is scrolled back to its first item every time its page is
                        // selected.
                        galleryFragment.scrollToPosition(0);
                        Analytics.onEvent(activity, "main_swipe_right");
                    }
                    // Leaving the camera page hides each camera control that is currently shown.
                    // isShown is false when any ancestor is hidden, so such views are left as they
                    // are.
                    if (i != cameraPageIndex) {
                        View seekBar = activity.findViewById(R.id.exposure_seekbar);
                        if (seekBar.isShown()) {
                            seekBar.setEnabled(false);
                            seekBar.setVisibility(View.INVISIBLE);
                        }
                        activity.findViewById(R.id.page_indicator).setVisibility(View.INVISIBLE);
                        MainActivity mainActivity = activity;
                        // Flash mode 0 uses the flash button and mode 1 the LED button.
                        if (mainActivity.cameraManager.getFlashMode() == 0) {
                            View flashBox = mainActivity.findViewById(R.id.flash);
                            if (flashBox.isShown()) {
                                flashBox.setVisibility(View.INVISIBLE);
                            }
                        }
                        if (mainActivity.cameraManager.getFlashMode() == 1) {
                            View ledBox = mainActivity.findViewById(R.id.led);
                            if (ledBox.isShown()) {
                                ledBox.setVisibility(View.INVISIBLE);
                            }
                        }

                        View ledBox = mainActivity.findViewById(R.id.led);
                        if (ledBox.isShown()) {
                            ledBox.setVisibility(View.INVISIBLE);
                        }
                        View switchCameraBox = mainActivity.findViewById(R.id.switch_camera);
                        if (switchCameraBox.isShown()) {
                            switchCameraBox.setVisibility(View.INVISIBLE);
                        }
                        View ratioBox = mainActivity.findViewById(R.id.ratio);
                        if (ratioBox.isShown()) {
                            ratioBox.setVisibility(View.INVISIBLE);
                        }
                        View moreBox = mainActivity.findViewById(R.id.more);
                        if (moreBox.isShown()) {
                            moreBox.setVisibility(View.INVISIBLE);
                        }
                        View bottomBarBox = mainActivity.findViewById(R.id.camera2_bottom_bar);
                        if (bottomBarBox.isShown()) {
                            bottomBarBox.setVisibility(View.INVISIBLE);
                        }
                        View proModeBox = mainActivity.findViewById(R.id.rv_camera2_pro);
                        if (proModeBox.isShown()) {
                            proModeBox.setVisibility(View.INVISIBLE);
                        }
                        View bottomBox = mainActivity.findViewById(R.id.bottom_bar);
                        if (bottomBox.isShown()) {
                            bottomBox.setVisibility(View.INVISIBLE);
                        }
                        View takePhotoBox = mainActivity.findViewById(R.id.rl_take_photo);
                        if (takePhotoBox.isShown()) {
                            takePhotoBox.setVisibility(View.INVISIBLE);
                        }
                        View camera2ProModeLayoutBox = mainActivity.findViewById(R.id.rl_camera2_pro_mode);
                        if (camera2ProModeLayoutBox.isShown()) {
                            camera2ProModeLayoutBox.setVisibility(View.INVISIBLE);
                        }
                        View torchBox = mainActivity.findViewById(R.id.torch);
                        if (torchBox.isShown()) {
                            torchBox.setVisibility(View.INVISIBLE);
                        }
                        View expLockBox = mainActivity.findViewById(R.id.ib_exp_lock);
                        if (expLockBox.isShown()) {
                            expLockBox.setVisibility(View.INVISIBLE);
                        }
                        View camera2HdrModeLayoutBox = mainActivity.findViewById(R.id.rl_camera2_hdr_mode);
                        if (camera2HdrModeLayoutBox.isShown()) {
                            camera2HdrModeLayoutBox.setVisibility(View.INVISIBLE);
                            return;
                        }
                        return;
                    }
                    // Returning to the camera page re-enables the exposure seek bar but does not
                    // make it visible, and shows the page indicator.
                    activity.findViewById(R.id.exposure_seekbar).setEnabled(true);
                    activity.findViewById(R.id.page_indicator).setVisibility(View.VISIBLE);
                    MainActivity mainActivity2 = activity;
                    View flashBox = mainActivity2.findViewById(R.id.flash);
                    // The flash button comes back only in flash mode 0 while the torch is off.
                    if (mainActivity2.cameraManager.getFlashMode() == 0 && !flashBox.isShown() && mainActivity2.cameraManager != null && !mainActivity2.cameraManager.torchOn) {
                        flashBox.setVisibility(View.VISIBLE);
                    }
                    View ledBox = mainActivity2.findViewById(R.id.led);
                    if (mainActivity2.cameraManager.getFlashMode() == 1 && !ledBox.isShown()) {
                        ledBox.setVisibility(View.VISIBLE);
                    }
                    View switchCameraBox = mainActivity2.findViewById(R.id.switch_camera);
                    if (!switchCameraBox.isShown()) {
                        switchCameraBox.setVisibility(View.VISIBLE);
                    }
                    View ratioBox = mainActivity2.findViewById(R.id.ratio);
                    if (!ratioBox.isShown()) {
                        ratioBox.setVisibility(View.VISIBLE);
                    }
                    View moreBox = mainActivity2.findViewById(R.id.more);
                    if (!moreBox.isShown()) {
                        moreBox.setVisibility(View.VISIBLE);
                    }
                    View bottomBox = mainActivity2.findViewById(R.id.bottom_bar);
                    // The bottom bar stays hidden during recording.
                    if (!bottomBox.isShown() && !mainActivity2.isRecording) {
                        bottomBox.setVisibility(View.VISIBLE);
                    }
                    View takePhotoBox = mainActivity2.findViewById(R.id.rl_take_photo);
                    if (!takePhotoBox.isShown()) {
                        takePhotoBox.setVisibility(View.VISIBLE);
                    }
                    boolean isProMode = PreferenceManager.getDefaultSharedPreferences(mainActivity2).getBoolean("preference_show_camera2_pro_mode", false);
                    View camera2BottomBarBox = mainActivity2.findViewById(R.id.camera2_bottom_bar);
                    // The camera2 bottom bar is hidden in pro mode, while recording or during a
                    // countdown. Otherwise it is shown only when proModeHelper reports pro mode
                    // inactive, and left as it is when active.
                    if (isProMode || mainActivity2.isRecording || mainActivity2.isCountingDown) {
                        camera2BottomBarBox.setVisibility(View.INVISIBLE);
                    } else if (!mainActivity2.proModeHelper.isProModeActive()) {
                        camera2BottomBarBox.setVisibility(View.VISIBLE);
                    }
                    View rvCamera2ProModeBox = mainActivity2.findViewById(R.id.rv_camera2_pro);
                    if (!rvCamera2ProModeBox.isShown() && isProMode) {
                        rvCamera2ProModeBox.setVisibility(View.VISIBLE);
                    }
                    View camera2ProModeLayoutBox = mainActivity2.findViewById(R.id.rl_camera2_pro_mode);
                    if (!camera2ProModeLayoutBox.isShown() && isProMode) {
                        camera2ProModeLayoutBox.setVisibility(View.VISIBLE);
                    }

                    View torchBox = mainActivity2.findViewById(R.id.torch);
                    // The torch button is shown in flash mode 0 while the torch is on.
                    if (mainActivity2.cameraManager != null && mainActivity2.cameraManager.getFlashMode() == 0 && mainActivity2.cameraManager.torchOn) {
                        torchBox.setVisibility(View.VISIBLE);
                    }

                    View camera2HdrModeLayoutBox = mainActivity2.findViewById(R.id.rl_camera2_hdr_mode);
                    // The HDR layout is shown when the photo-mode preference is HDR; this path
                    // does not hide it otherwise.
                    if (PreferenceManager.getDefaultSharedPreferences(mainActivity2).getString("preference_photo_mode", "preference_photo_mode_std").equals("preference_photo_mode_hdr")) {
                        camera2HdrModeLayoutBox.setVisibility(View.VISIBLE);
                    }

                    final View flashBox2 = activity.findViewById(R.id.flash);
                    final View ledBox2 = activity.findViewById(R.id.led);
                    final View torchBox2 = activity.findViewById(R.id.torch);
                    final View ratioBox2 = activity.findViewById(R.id.ratio);
                    // Settle flash/LED/torch buttons once the page change has finished
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (activity.cameraManager.getFlashMode() == 0) {
                                    if (activity.cameraManager.torchOn) {
                                        ledBox2.setVisibility(View.INVISIBLE);
                                        flashBox2.setVisibility(View.INVISIBLE);
                                        torchBox2.setVisibility(View.VISIBLE);
                                        ratioBox2.setVisibility(View.INVISIBLE);
                                    } else {
                                        ledBox2.setVisibility(View.INVISIBLE);
                                        flashBox2.setVisibility(View.VISIBLE);
                                        torchBox2.setVisibility(View.INVISIBLE);
                                    }
                                } else if (activity.cameraManager.torchOn) {
                                    ledBox2.setVisibility(View.VISIBLE);
                                    flashBox2.setVisibility(View.INVISIBLE);
                                    torchBox2.setVisibility(View.INVISIBLE);
                                    ratioBox2.setVisibility(View.INVISIBLE);
                                } else {
                                    ledBox2.setVisibility(View.VISIBLE);
                                    flashBox2.setVisibility(View.INVISIBLE);
                                    torchBox2.setVisibility(View.INVISIBLE);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, 650);
                }

                @Override
                public final void onPageScrollStateChanged(int i) {
                    // 0 is ViewPager's idle state, so the work below runs only once a swipe has
                    // settled on a page other than the last settled one.
                    if (i == 0) {
                        int currentItem = MainPageController.this.pager.getCurrentItem();
                        if (lastPosition == currentItem) {
                            return;
                        }
                        // Settling on page 0 clears the locked and focused flags.
                        if (currentItem == 0 && i == 0) {
                            if (Flags.locked) {
                                Flags.locked = false;
                            }
                            if (Flags.focused) {
                                Flags.focused = false;
                            }
                        }
                        if (currentItem == 2 && i == 0 && MainPageController.this.galleryFragment != null) {
                            ImageGalleryFragment galleryFragment = MainPageController.this.galleryFragment;
                            // The visible flag gates this setup. It is cleared only once
                            // permission is granted, so a denied request leaves it set and the
                            // next arrival tries again.
                            if (galleryFragment.visible && galleryFragment.getActivity() != null) {
                                if (android.support.v4.content.ContextCompat.checkSelfPermission(galleryFragment.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                                    ((MainActivity) galleryFragment.getActivity()).requestStoragePermission();
                                } else {
                                    galleryFragment.visible = false;
                                    // The loading dialog gets the primary color and is shown
                                    // before the background image load starts.
                                    galleryFragment.loadingDialog = BaseActivity.createLoadingDialog(galleryFragment.getContext());
                                    if (galleryFragment.getActivity() != null) {
                                        LoadingDialog dialog = galleryFragment.loadingDialog;
                                        int color = galleryFragment.getActivity().getResources().getColor(R.color.colorPrimary);
                                        if (dialog.progressView != null) {
                                            dialog.progressView.setLoadingColor(color);
                                        }
                                    }
                                    galleryFragment.loadingDialog.show();
                                    galleryFragment.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    // Formatting durations in UTC keeps the local time-zone offset
                                    // out of mm:ss; 75,000 ms formats as 01:15.
                                    galleryFragment.durationFormat = new SimpleDateFormat("mm:ss");
                                    galleryFragment.durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    // Reads the activity intent's extras for the source tag, the
                                    // starting position (default 0) and the folder path.
                                    galleryFragment.intent = galleryFragment.getActivity().getIntent();
                                    galleryFragment.sourceTag = galleryFragment.intent.getStringExtra("select_image_from_where");
                                    galleryFragment.initialPosition = galleryFragment.intent.getIntExtra("select_position", 0);
                                    galleryFragment.galleryPath = galleryFragment.intent.getStringExtra("select_image_folder_path");
                                    galleryFragment.recyclerView = galleryFragment.rootView.findViewById(R.id.recyclerview);
                                    galleryFragment.topLayout = galleryFragment.rootView.findViewById(R.id.back_up_gallery);
                                    galleryFragment.albumLayout = galleryFragment.rootView.findViewById(R.id.album);
                                    galleryFragment.backToMainLayout = galleryFragment.rootView.findViewById(R.id.back_to_main);
                                    galleryFragment.favoriteLayout = galleryFragment.rootView.findViewById(R.id.favorite);
                                    galleryFragment.shareLayout = galleryFragment.rootView.findViewById(R.id.share);
                                    galleryFragment.deleteLayout = galleryFragment.rootView.findViewById(R.id.delete);
                                    galleryFragment.beautyLayout = galleryFragment.rootView.findViewById(R.id.beauty);
                                    galleryFragment.editLayout = galleryFragment.rootView.findViewById(R.id.edit);
                                    galleryFragment.detailLayout = galleryFragment.rootView.findViewById(R.id.detail);
                                    galleryFragment.rateLayout = galleryFragment.rootView.findViewById(R.id.rate);
                                    galleryFragment.shareIcon = galleryFragment.rootView.findViewById(R.id.rate_image);
                                    galleryFragment.favoriteIcon = galleryFragment.rootView.findViewById(R.id.favorite_icon);
                                    galleryFragment.beautyIcon = galleryFragment.rootView.findViewById(R.id.beauty_icon);
                                    galleryFragment.editIcon = galleryFragment.rootView.findViewById(R.id.edit_icon);
                                    galleryFragment.backImage = galleryFragment.rootView.findViewById(R.id.iv_backtomain);
                                    galleryFragment.backImage.setImageResource(R.drawable.camera2_no_photo);
                                    galleryFragment.emptyLayout = galleryFragment.rootView.findViewById(R.id.camera_x_nophototip);
                                    galleryFragment.decodeOptions = new BitmapFactory.Options();
                                    // With inJustDecodeBounds set, decodes using these options
                                    // read only image dimensions and allocate no pixels.
                                    galleryFragment.decodeOptions.inJustDecodeBounds = true;
                                    galleryFragment.sharePanel = galleryFragment.rootView.findViewById(R.id.my_snackbar);
                                    galleryFragment.instagramLayout = galleryFragment.rootView.findViewById(R.id.share_instagram);
                                    galleryFragment.twitterLayout = galleryFragment.rootView.findViewById(R.id.share_twitter);
                                    galleryFragment.whatsappLayout = galleryFragment.rootView.findViewById(R.id.share_whatsapp);
                                    galleryFragment.facebookLayout = galleryFragment.rootView.findViewById(R.id.share_facebook);
                                    galleryFragment.linkedinLayout = galleryFragment.rootView.findViewById(R.id.share_linkedin);
                                    galleryFragment.moreShareLayout = galleryFragment.rootView.findViewById(R.id.share_more);
                                    galleryFragment.downButton = galleryFragment.rootView.findViewById(R.id.down_btn);
                                    galleryFragment.sharePanel.setVisibility(View.INVISIBLE);
                                    // Slides the hidden share panel down by its own height over 20
                                    // ms; ShareHideEndListener is attached to the same animator.
                                    ObjectAnimator animator = ObjectAnimator.ofFloat(galleryFragment.sharePanel, "translationY", new float[]{0.0f, (float) galleryFragment.sharePanel.getHeight()});
                                    animator.setDuration(20);
                                    animator.start();
                                    animator.addListener(new ShareHideEndListener(galleryFragment));
                                    galleryFragment.primeLayout = galleryFragment.rootView.findViewById(R.id.prime);
                                    galleryFragment.primeLayout.setVisibility(View.VISIBLE);
                                    galleryFragment.primeLayout.setOnClickListener(new PrimeViewClickListener(galleryFragment));
                                    galleryFragment.primeBanner = galleryFragment.rootView.findViewById(R.id.prime_banner_layout);
                                    galleryFragment.primeBannerClose = galleryFragment.rootView.findViewById(R.id.prime_banner_close);
                                    galleryFragment.primeBanner.setVisibility(View.VISIBLE);
                                    galleryFragment.primeBanner.setOnClickListener(new PrimeViewDirectClickListener(galleryFragment));
                                    galleryFragment.primeBannerClose.setOnClickListener(new DismissPrimeClickListener(galleryFragment));
                                    // When is_prime_month is set, the prime banner and prime
                                    // entry, just made visible, are removed from the layout.
                                    if (PreferenceManager.getDefaultSharedPreferences(galleryFragment.getActivity()).getBoolean("is_prime_month", false)) {
                                        if (galleryFragment.primeBanner != null) {
                                            galleryFragment.primeBanner.setVisibility(View.GONE);
                                        }
                                        if (galleryFragment.primeLayout != null) {
                                            galleryFragment.primeLayout.setVisibility(View.GONE);
                                        }
                                    }
                                    // Each gallery control gets a listener class that holds the
                                    // gallery fragment.
                                    galleryFragment.topLayout.setOnClickListener(new ReturnToGalleryClickListener(galleryFragment));
                                    galleryFragment.albumLayout.setOnClickListener(new ShowSelectorClickListener(galleryFragment));
                                    galleryFragment.backImage.setOnClickListener(new ReturnHomeClickListener(galleryFragment));
                                    galleryFragment.backToMainLayout.setOnClickListener(new ShowMainPageClickListener(galleryFragment));
                                    galleryFragment.favoriteLayout.setOnClickListener(new FavoriteClickListener(galleryFragment));
                                    galleryFragment.facebookLayout.setOnClickListener(new FacebookShareClickListener(galleryFragment));
                                    galleryFragment.instagramLayout.setOnClickListener(new InstagramShareClickListener(galleryFragment));
                                    galleryFragment.twitterLayout.setOnClickListener(new TwitterShareClickListener(galleryFragment));
                                    galleryFragment.whatsappLayout.setOnClickListener(new WhatsappShareClickListener(galleryFragment));
                                    galleryFragment.linkedinLayout.setOnClickListener(new LinkedinShareClickListener(galleryFragment));
                                    galleryFragment.moreShareLayout.setOnClickListener(new MoreShareClickListener(galleryFragment));
                                    galleryFragment.downButton.setOnClickListener(new ShareHideClickListener(galleryFragment));
                                    galleryFragment.shareLayout.setOnClickListener(new ShareShowClickListener(galleryFragment));
                                    galleryFragment.deleteLayout.setOnClickListener(new DeleteClickListener(galleryFragment));
                                    galleryFragment.beautyLayout.setOnClickListener(new BeautyClickListener(galleryFragment));
                                    galleryFragment.editLayout.setOnClickListener(new EditClickListener(galleryFragment));
                                    galleryFragment.detailLayout.setOnClickListener(new InfoClickListener(galleryFragment));
                                    galleryFragment.rateLayout.setOnClickListener(new LikeClickListener(galleryFragment));
                                    // Image loading runs on a new background thread through
                                    // ImageLoadedRunnable.
                                    new Thread(new ImageLoadedRunnable(galleryFragment)).start();
                                }
                            }
                        }
                        // Arriving at page 0 or 2 pauses the camera, and arriving back at page 1
                        // resumes it (only if the pager paused it, cameraResumed). Both are posted
                        // to the decor view, so the activity and cameraManager are checked again
                        // when the runnable runs.
                        if ((currentItem == 2 || currentItem == 0) && i == 0 && MainPageController.this.activity.cameraManager != null) {
                            MainPageController.this.activity.getWindow().getDecorView().post(new Runnable() {
                                @Override
                                public final void run() {
                                    if (MainPageController.this.activity != null && MainPageController.this.activity.cameraManager != null) {
                                        DebugLog.log();
                                        MainPageController.this.activity.cameraManager.pauseCamera();
                                        MainPageController.this.activity.cameraResumed = true;
                                    }
                                }
                            });
                        }
                        if (currentItem == 1 && i == 0 && MainPageController.this.activity.cameraResumed && MainPageController.this.activity.cameraManager != null) {
                            MainPageController.this.activity.getWindow().getDecorView().post(new Runnable() {
                                @Override
                                public final void run() {
                                    if (MainPageController.this.activity != null && MainPageController.this.activity.cameraManager != null) {
                                        DebugLog.log();
                                        MainPageController.this.activity.cameraManager.resumeCamera();
                                        MainPageController.this.activity.cameraResumed = false;
                                    }
                                }
                            });
                        }
                        // Recorded only after a settled change, so a repeated settle on the same
                        // page returns early above.
                        lastPosition = currentItem;
                    }
                }
            });
            // Opened once both listeners are in, so the first page's dot and controls are set.
            pager.setCurrentItem(i);
        } catch (Exception e2) {
        }
    }

    /**
     * Selecting page 0 also sends a local "update_status" broadcast to receivers in this process.
     * Does nothing before setupPager has built the pager, and exceptions are ignored.
     */
    public final void selectPage(int i) {
        try {
            if (pager != null) {
                if (i == 0) {
                    pager.setCurrentItem(0);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("update_status"));
                    return;
                }
                pager.setCurrentItem(i);
            }
        } catch (Exception e) {
        }
    }

    /**
     * False before setupPager has run.
     */
    public final boolean isCameraPageShown() {
        if (pager != null && pager.getCurrentItem() == cameraPageIndex) {
            return true;
        }
        return false;
    }

    /**
     * Returns 1, the camera page index, when the pager has not been built.
     */
    public final int getCurrentPage() {
        if (pager != null) {
            return pager.getCurrentItem();
        }
        return 1;
    }

    /**
     * Only the camera fragment receives permission results; they are dropped if it has not been
     * created.
     */
    public final void onPermissionsResult(int i, @NonNull String[] strArr, @NonNull int[] iArr) {
        if (cameraFragment != null) {
            cameraFragment.onRequestPermissionsResult(i, strArr, iArr);
        }
    }

    /**
     * False before setupPager has created the gallery fragment.
     */
    public final boolean isGallerySelectionMode() {
        return galleryFragment != null && galleryFragment.selectionMode;
    }

    /**
     * Ignored before the gallery fragment exists.
     */
    public final void setGallerySelectionMode(boolean z) {
        if (galleryFragment != null) {
            galleryFragment.selectionMode = z;
        }
    }

    /**
     * i is a View visibility constant; nothing happens when the indicator view is absent.
     */
    public final void setPageIndicatorVisibility(int i) {
        PageIndicator camera2IndicatorView = activity.findViewById(R.id.page_indicator);
        if (camera2IndicatorView != null) {
            camera2IndicatorView.setVisibility(i);
        }
    }

    /**
     * Creates the adapter and attaches it to a horizontal, non-reversed list.
     */
    private void initProModeList() {
        RecyclerView rvProMode = activity.findViewById(R.id.rv_camera2_pro);
        proModeAdapter = new ProModeAdapter(activity);
        rvProMode.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rvProMode.setAdapter(proModeAdapter);
    }

    /**
     * Repeated calls reuse the first adapter, so the list is set up once.
     */
    public final void ensureProModeList() {
        if (proModeAdapter == null) {
            initProModeList();
        }
    }

    public final void refreshProModeList() {
        if (proModeAdapter != null) {
            proModeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns a new, not yet shown dialog on each call, built around the one reused moreView. The
     * indicator arrow is offset by the left margin stored in Flags.moreButtonLeftMargin.
     */
    public final android.support.v7.app.AlertDialog showMoreMenu(List<String> list) {
        if (moreView == null) {
            moreView = LayoutInflater.from(activity).inflate(R.layout.camera2_more_content, null);
        }
        moreDialog = new android.support.v7.app.AlertDialog.Builder(activity).create();
        ImageView imageView = moreView.findViewById(R.id.iv_indicator);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Indicator offset comes from Flags.moreButtonLeftMargin.
        llp.leftMargin = Flags.moreButtonLeftMargin;
        imageView.setLayoutParams(llp);
        RecyclerView recyclerView = moreView.findViewById(R.id.rl_item);
        recyclerView.setLayoutManager(new MyRecyclerViewLayoutManager(activity));
        moreAdapter = new FragmentLeftAdapter(activity, list);
        recyclerView.setAdapter(moreAdapter);
        moreDialog.setView(moreView);
        // Jumps to item 9 and then animates back to the first item.
        recyclerView.scrollToPosition(9);
        recyclerView.smoothScrollToPosition(0);
        Switch switchButton = moreView.findViewById(R.id.switch_view);
        // The switch reflects the auto-save preference, which defaults to true. Each toggle writes
        // it back with apply, which stores the change asynchronously.
        switchButton.setChecked(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_camera2_auto_save", true));
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("preference_camera2_auto_save", z).apply();
            }
        });
        return moreDialog;
    }

    public final void refreshMoreMenu() {
        if (moreAdapter != null) {
            moreAdapter.notifyDataSetChanged();
        }
    }

    public final void setMoreMenuEnabled(boolean z) {
        if (moreAdapter != null) {
            // Sets audioEnabled without rebinding; call refreshMoreMenu to redraw the items.
            moreAdapter.audioEnabled = z;
        }
    }

    public final boolean isPreviewShown() {
        // isShown is true only when the preview page and all its ancestors are visible.
        return ((PreviewPageView) activity.findViewById(R.id.preview_page)).isShown();
    }

    public final void showPreviewPage() {
        PreviewPageView previewPageView = activity.findViewById(R.id.preview_page);
        // Resets alpha at once and clears any listener left by an earlier fade before showing the
        // page. The loading dialog is created on first use and then reused.
        previewPageView.animate().alpha(1.0f).setDuration(0).setListener(null).start();
        previewPageView.setVisibility(View.VISIBLE);
        if (previewPageView.loadingDialog == null) {
            previewPageView.loadingDialog = new LoadingDialog(previewPageView.getContext());
        }
        previewPageView.loadingDialog.show();
    }

    public final void updatePreviewPage() {
        ((PreviewPageView) activity.findViewById(R.id.preview_page)).show(activity);
    }

    public final void loadCapturedPhoto() {
        PreviewPageView previewView = activity.findViewById(R.id.preview_page);
        // Without a temp file path the preview page is reset and nothing is decoded.
        if (TempFileList.tempFilePath == null) {
            previewView.reset();
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of -1 from calculateSampleSize means the image is not loaded and the page
        // is reset.
        options.inSampleSize = previewView.calculateSampleSize(options);
        options.inJustDecodeBounds = false;
        if (options.inSampleSize == -1) {
            previewView.reset();
            return;
        }
        Bitmap inputBmp = null;
        try {
            inputBmp = BitmapFactory.decodeFile(TempFileList.tempFilePath, options);
            int rotation = ImageUtil.getRotationDegrees(TempFileList.tempFilePath);
            Bitmap outputBmp = inputBmp;
            // When the rotation helper reports a non-zero angle the bitmap is rotated, for example
            // 90 degrees for a sideways photo. If that yields a new bitmap the decoded one is
            // recycled to free its memory.
            if (rotation != 0) {
                outputBmp = ImageUtil.rotateBitmap(rotation, inputBmp);
            }
            if (!(outputBmp == inputBmp || inputBmp == null)) {
                inputBmp.recycle();
            }
            previewView.previewImage.setImageBitmap(outputBmp);
        } catch (Exception e) {
            // A decode or rotate failure shows an error toast; hide() below runs either way.
            ToastUtil.makeText(previewView.getContext(), R.string.error).show();
        }
        previewView.hide();
    }

    public final void onPreviewPageChanged(int i) {
        PreviewPageView previewView = activity.findViewById(R.id.preview_page);
        // Page 1 deletes the temp photo and removes the preview page from the layout; other values
        // do nothing.
        if (1 == i) {
            TempFileList.deleteTempFile();
            previewView.setVisibility(View.GONE);
        }
    }

    /**
     * true selects the highlighted drawable; any exception, such as a missing view, is ignored.
     */
    public final void setBeautyIcon(boolean z) {
        try {
            ((ImageButton) activity.findViewById(R.id.iv_beauty)).setImageResource(z ? R.drawable.beauty_slt : R.drawable.beauty);
        } catch (Exception e) {
        }
    }

    /**
     * true selects the highlighted filter drawable.
     */
    public final void setFilterIcon(boolean z) {
        ((ImageButton) activity.findViewById(R.id.filter)).setImageResource(z ? R.drawable.camera2_ic_filter_sel : R.drawable.camera2_ic_filter);
    }

    /**
     * true selects the locked exposure drawable.
     */
    public final void setExpLockIcon(boolean z) {
        ((ImageButton) activity.findViewById(R.id.ib_exp_lock)).setImageResource(z ? R.drawable.focus_locked_slt : R.drawable.focus_locked);
    }

    /**
     * true selects the highlighted comparison drawable.
     */
    public final void setFilterComparisonIcon(boolean z) {
        ((ImageView) activity.findViewById(R.id.tv_camera2_filter_comparison)).setImageResource(z ? R.drawable.camera2_filter_comparison_sel : R.drawable.camera2_filter_comparison);
    }
}
