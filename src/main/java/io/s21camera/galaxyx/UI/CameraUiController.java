/*
 * Runs the on-screen camera controls for MainActivity. It reads the saved ratio and flash
 * preferences to pick the top-bar icons and builds horizontal or grid RecyclerView pickers for
 * filters, stickers, beauty levels, scene, ISO and white balance. It rotates the controls and any
 * placed stickers to follow the device orientation, and it maps hardware keys to camera actions.
 * The constructor calls the onInit hook, and relayout calls the onRotated and onLayoutUpdated
 * hooks, which subclasses may override. The adapters are created lazily by the init and show
 * methods, so every refresh method does nothing until its adapter exists.
 */
package io.s21camera.galaxyx.UI;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.base.common.helper.SpeedGridLayoutManager;
import com.base.common.helper.SpeedLinearLayoutManager;
import com.seu.magicfilter.filter.helper.MagicFilterType;

import io.s21camera.galaxyx.AppColors;
import io.s21camera.galaxyx.CameraApplication;
import io.s21camera.galaxyx.CameraKeys;
import io.s21camera.galaxyx.EventLogger;
import io.s21camera.galaxyx.MainActivity;
import io.s21camera.galaxyx.R;
import io.s21camera.galaxyx.ScreenUtil;
import io.s21camera.galaxyx.Sticker.StickerItem;
import io.s21camera.galaxyx.Sticker.StickerView;
import io.s21camera.galaxyx.UI.adapter.BeautyAdapter;
import io.s21camera.galaxyx.UI.adapter.FilterAdapter;
import io.s21camera.galaxyx.UI.adapter.IsoAdapter;
import io.s21camera.galaxyx.UI.adapter.SceneAdapter;
import io.s21camera.galaxyx.UI.adapter.StickerAdapter;
import io.s21camera.galaxyx.UI.adapter.StickerTypeAdapter;
import io.s21camera.galaxyx.UI.adapter.WhiteBalanceAdapter;
import io.s21camera.galaxyx.state.CameraMode;
import io.s21camera.galaxyx.state.Flags;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds references to the activity's views through findViewById and keeps a little cross-call
 * state: lastRotation for sticker rotation, the two volume-key flags, and lazily built adapters.
 * Every TextUtils.equals check in this class has the same string literal on both sides, so it
 * returns true: blocks guarded by the negated check are skipped and blocks guarded by the plain
 * check run.
 */
public class CameraUiController {
    /**
     * Every view lookup, preference read and camera action goes through this activity, so the
     * controller must be built after the activity's layout has been inflated.
     */
    protected final MainActivity activity;
    /**
     * Set to true in the constructor and not read anywhere in this class.
     */
    protected boolean firstLayoutDone;
    /**
     * Recomputed on each relayout from "preference_ui_placement". It is true when the stored value
     * is "ui_right" or when nothing is stored.
     */
    public boolean isUiOnRight = true;
    /**
     * Records the last visibility asked of setSwitchCameraVisible, even when busy stops the view
     * from being changed.
     */
    private boolean switchCameraVisible = true;
    /**
     * handleKeyEvent sets these flags on a volume press and only ever sets them to true. In
     * "volume_focus" mode, having both set makes a key press take a picture.
     */
    public boolean volumeUpHeld;
    public boolean volumeDownHeld;
    /**
     * Screen rotation in degrees that was last applied to the placed stickers. relayout rotates
     * stickers by the difference from this value and then stores the new one, so it starts at 0 to
     * match stickers that have not yet been rotated.
     */
    private int lastRotation = 0;
    public WhiteBalanceAdapter whiteBalanceAdapter;
    public FilterAdapter filterAdapter;
    public SceneAdapter sceneAdapter;
    public IsoAdapter isoAdapter;
    public BeautyAdapter beautyAdapter;
    public GridLayoutManager filterLayoutManager;
    /**
     * When true, setSwitchCameraVisible stores the requested visibility but returns before
     * touching the view or the panel.
     */
    public boolean busy;
    private RecyclerView filterRecycler;
    /**
     * Declared volatile, so a write from one thread is seen by reads on other threads. It is not
     * read in this class.
     */
    public volatile boolean suspended;
    /**
     * Backing lists for the picker adapters. Each starts empty when its init method runs and stays
     * null before that.
     */
    public List<String> whiteBalanceList;
    public List<String> sceneList;
    private List<String> isoList;
    /**
     * Beauty level labels handed to BeautyAdapter. They are set by initBeautyBar.
     */
    private String[] beautyLevels;
    private StickerTypeAdapter stickerTypeAdapter;
    private LinearLayoutManager stickerTypeLayoutManager;
    /**
     * Indexed by adapter position, so stickerTypeNames[pos] in the type listener gives the name
     * that is logged for the tapped type.
     */
    String[] stickerTypeNames;

    /**
     * The order of this array is the order of the filter picker, since the array is handed to
     * FilterAdapter as is. BLACKCAT is at position 0 and NONE at position 1.
     */
    public final MagicFilterType[] filterTypes = {MagicFilterType.BLACKCAT, MagicFilterType.NONE, MagicFilterType.ANTIQUE,
            MagicFilterType.CALM, MagicFilterType.COOL, MagicFilterType.EMERALD, MagicFilterType.EVERGREEN,
            MagicFilterType.AMARO, MagicFilterType.BROOKLYN, MagicFilterType.EARLYBIRD, MagicFilterType.N1977,
            MagicFilterType.CRAYON, MagicFilterType.FREUD, MagicFilterType.HEFE, MagicFilterType.BRANNAN,
            MagicFilterType.HEALTHY, MagicFilterType.SKETCH, MagicFilterType.HUDSON, MagicFilterType.ROMANCE,
            MagicFilterType.SAKURA, MagicFilterType.RISE, MagicFilterType.NOSTALGIA, MagicFilterType.LATTE,
            MagicFilterType.PIXAR, MagicFilterType.KEVIN, MagicFilterType.NASHVILLE, MagicFilterType.INKWELL,
            MagicFilterType.SIERRA, MagicFilterType.SKINWHITEN, MagicFilterType.SUNSET, MagicFilterType.TOASTER2,
            MagicFilterType.SUTRO, MagicFilterType.WALDEN, MagicFilterType.SUNRISE, MagicFilterType.WARM,
            MagicFilterType.TENDER, MagicFilterType.WHITECAT, MagicFilterType.VALENCIA, MagicFilterType.XPROII,
            MagicFilterType.SWEETS};
    /**
     * Device orientation in degrees. getScreenRotationOffset and relayout add the display rotation
     * to it to work out how far the controls must turn.
     */
    public int deviceOrientation;

    /**
     * Sets the ratio and flash icons from saved preferences and hides the LED button. It then
     * posts a task that spreads the top-bar buttons once they are measured, and calls onInit. The
     * posted task runs only after onInit has returned.
     */
    public CameraUiController(final MainActivity activity) {
        this.activity = activity;
        firstLayoutDone = true;
        final ImageButton flash = (ImageButton) this.activity.findViewById(R.id.flash);
        final ImageButton ratio_btn = (ImageButton) this.activity.findViewById(R.id.ratio);
        final ImageButton led_btn = (ImageButton) this.activity.findViewById(R.id.led);
        final ImageButton torch_btn = (ImageButton) this.activity.findViewById(R.id.torch);
        final ImageView switch_camera_btn = (ImageView) this.activity.findViewById(R.id.switch_camera);
        final ImageButton more_btn = (ImageButton) this.activity.findViewById(R.id.more);
        // Without saved values the ratio falls back to "preference_ratio_fs" and the flash to
        // "flash_off". The flash key comes from CameraKeys for camera index 0.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        final String ratio = sharedPreferences.getString("preference_ratio", "preference_ratio_fs");
        final String current_flash_value = sharedPreferences.getString(CameraKeys.getFlashPreferenceKey(0), "flash_off");


        // Both arms of each literal check set the same drawable, so the icon depends only on the
        // ratio. A 4x3 ratio shows ratio_3x4, a 1x1 ratio shows ratio_1x1, and any other value,
        // including the full-screen default, shows ratio_none.
        if( ratio.equals("preference_ratio_4x3") ) {
            if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
                if (ratio_btn != null) ratio_btn.setImageResource(R.drawable.ratio_3x4);
            }
            else {
                if (ratio_btn != null) ratio_btn.setImageResource(R.drawable.ratio_3x4);
            }
        }
        else if( ratio.equals("preference_ratio_1x1") ) {
            if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
                if (ratio_btn != null) ratio_btn.setImageResource(R.drawable.ratio_1x1);
            }
            else {
                if (ratio_btn != null) ratio_btn.setImageResource(R.drawable.ratio_1x1);
            }
        }
        else {
            if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
                if (ratio_btn != null) ratio_btn.setImageResource(R.drawable.ratio_none);
            }
            else {
                if (ratio_btn != null) ratio_btn.setImageResource(R.drawable.ratio_none);
            }
        }
        // Only "flash_off" and "flash_on" have their own icons. Any other stored flash value shows
        // flash_auto.
        if( current_flash_value.equals("flash_off") ) {
            if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
                if (flash != null) flash.setImageResource(R.drawable.flash_off);
            }
            else {
                if (flash != null) flash.setImageResource(R.drawable.flash_off);
            }
        }
        else if( current_flash_value.equals("flash_on") ) {
            if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
                if (flash != null) flash.setImageResource(R.drawable.flash_on);
            }
            else {
                if (flash != null) flash.setImageResource(R.drawable.flash_on);
            }
        }
        else {
            if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
                if (flash != null) flash.setImageResource(R.drawable.flash_auto);
            }
            else {
                if (flash != null) flash.setImageResource(R.drawable.flash_auto);
            }
        }
        // The LED button starts hidden and unselected. It shares the flash slot in the layout
        // below.
        if (led_btn != null) {
            led_btn.setVisibility(View.INVISIBLE);
            led_btn.setSelected(false);
        }
        if (flash != null) {
            // spread the top bar buttons evenly once their width is known
            flash.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs after layout, so getWidth returns the measured size. Any exception
                        // thrown while reading or setting layout params is caught and dropped,
                        // which leaves the XML positions in place.
                        final int[] screen_size = ScreenUtil.getScreenSize(CameraUiController.this.activity);
                        int button_width = flash.getWidth();
                        switch_camera_btn.getWidth();
                        final int space;
                        if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
                            space = (screen_size[0] - button_width * 4) / 3;
                        }
                        else {
                            // Five buttons of equal width with four equal gaps fill the screen
                            // width, and each button's left margin is a whole number of
                            // (button_width + space) steps. For example, a width of 1080 and a
                            // button width of 120 give space = (1080 - 600) / 4 = 120. Then flash
                            // sits at 240, ratio at 480 and more at 720.
                            space = (screen_size[0] - button_width * 5) / 4;
                            RelativeLayout.LayoutParams params_more = (RelativeLayout.LayoutParams) more_btn.getLayoutParams();
                            // The more-button margin is also saved in Flags.moreButtonLeftMargin,
                            // so other code can read the same position.
                            Flags.moreButtonLeftMargin = params_more.leftMargin = button_width * 3 + space * 3;
                            more_btn.setLayoutParams(params_more);
                        }
                        RelativeLayout.LayoutParams params_flash = (RelativeLayout.LayoutParams) flash.getLayoutParams();
                        params_flash.leftMargin = button_width + space;
                        RelativeLayout.LayoutParams params_led = (RelativeLayout.LayoutParams) led_btn.getLayoutParams();
                        // The LED and torch buttons take the flash position. updateFunctionButtons
                        // swaps flash and torch visibility between photo and video mode, so they
                        // never need separate slots.
                        params_led.leftMargin = params_flash.leftMargin;
                        RelativeLayout.LayoutParams params_torch = (RelativeLayout.LayoutParams) torch_btn.getLayoutParams();
                        params_torch.leftMargin = params_flash.leftMargin;
                        RelativeLayout.LayoutParams params_ratio = (RelativeLayout.LayoutParams) ratio_btn.getLayoutParams();
                        params_ratio.leftMargin = params_flash.leftMargin + (button_width + space);

                        flash.setLayoutParams(params_flash);
                        ratio_btn.setLayoutParams(params_ratio);
                        led_btn.setLayoutParams(params_led);
                        torch_btn.setLayoutParams(params_torch);
                    }
                    catch (Exception e) {
                    }
                }
            });
        }
        // The hook runs after the icons are set but before the posted spacing task, so margins
        // read in onInit are still the XML values.
        onInit();
        if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
            Boolean isFirst = this.activity.firstLaunch;
            View llFunction = this.activity.findViewById(R.id.ll_function);
            View conceal_circle = this.activity.findViewById(R.id.conceal_circle);
            if (isFirst) {
                llFunction.setPivotX(llFunction.getWidth());
                llFunction.animate().scaleX(0).setDuration(0).start();
                llFunction.setVisibility(View.INVISIBLE);
            } else {
                conceal_circle.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns how far, in degrees, the UI must turn to stay upright. It adds the display rotation
     * to deviceOrientation, reduces the sum mod 360 and negates it into the 0..359 range. For
     * example, deviceOrientation 90 with ROTATION_0 gives 270, and with ROTATION_90 it gives (360
     * - 180) % 360 = 180. relayout uses the same formula.
     */
    public final int getScreenRotationOffset() {
        int rotation = this.activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int current_orientation = (this.deviceOrientation + degrees) % 360;
        return (360 - current_orientation) % 360;
    }

    /**
     * Rebinds the beauty items, for example after the selected level changes. It does nothing
     * before initBeautyBar.
     */
    public final void refreshBeautyList() {
        if (beautyAdapter != null) {
            beautyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a fresh horizontal beauty picker with six levels, "0" through "5". Calling it again
     * replaces the adapter and the layout manager.
     */
    public final void initBeautyBar() {
        RecyclerView rvBeauty = (RecyclerView) this.activity.findViewById(R.id.rv_beauty);
        beautyLevels = new String[]{"0", "1", "2", "3", "4", "5"};
        beautyAdapter = new BeautyAdapter(beautyLevels, this.activity);

        LinearLayoutManager llm = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        rvBeauty.setLayoutManager(llm);
        rvBeauty.setAdapter(beautyAdapter);
    }

    /**
     * Builds the sticker type picker on the first call only. Later calls leave the existing
     * adapter and its selection untouched.
     */
    public final void showStickerTypes() {
        if (stickerTypeAdapter == null) {
            initStickerTypes();
        }
    }

    /**
     * The listener has two overloads. A type without a file path loads the built-in asset
     * stickers, and one with a path lists stickers from that folder. Both overloads log the tapped
     * type name first.
     */
    private void initStickerTypes() {
        RecyclerView rvStickerTypes = (RecyclerView) this.activity.findViewById(R.id.rv_sticker_type);
        stickerTypeNames = new String[]{"stamp", "plant", "article", "emojis", "face", "glass", "heart", "shines", "stars"};
        stickerTypeAdapter = new StickerTypeAdapter(this.activity, stickerTypeNames);
        stickerTypeLayoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        rvStickerTypes.setLayoutManager(stickerTypeLayoutManager);
        rvStickerTypes.setAdapter(stickerTypeAdapter);

        stickerTypeAdapter.listener = new StickerTypeAdapter.OnStickerTypeSelectedListener() {
            @Override
            public void onTypeSelected(int pos) {
                EventLogger.logEvent(CameraUiController.this.activity, "main_click_stickers_para", stickerTypeNames[pos]);
                showDefaultStickers();
            }

            @Override
            public void onTypeSelected(int pos, String filePath) {
                EventLogger.logEvent(CameraUiController.this.activity, "main_click_stickers_para", stickerTypeNames[pos]);
                // showCustomStickers throws when the path is not a listable directory, because
                // File.list then returns null. The catch stops the tap from crashing and leaves
                // the sticker list as it was.
                try {
                    showCustomStickers(filePath);
                } catch (Exception e) {
                }
            }
        };
    }

    /**
     * Rebinds the type items. It does nothing until showStickerTypes has built the adapter.
     */
    public final void refreshStickerTypes() {
        if (this.stickerTypeAdapter != null) {
            this.stickerTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a new StickerAdapter and sets it on the sticker RecyclerView each time it is called,
     * replacing the previous adapter. Because only the else arm of the literal check runs, the
     * list is a vertical grid of five columns. The returned adapter has no paths yet, and the
     * caller fills them.
     */
    private StickerAdapter createStickerList() {
        RecyclerView rvSticker = (RecyclerView) this.activity.findViewById(R.id.rv_sticker);
        final StickerAdapter adapter = new StickerAdapter(this.activity);
        adapter.fromAssets = true;
        if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
            LinearLayoutManager llm = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
            rvSticker.setLayoutManager(llm);
        }
        else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this.activity, 5, GridLayoutManager.VERTICAL, false);
            rvSticker.setLayoutManager(gridLayoutManager);
        }

        rvSticker.setAdapter(adapter);
        adapter.listener = new StickerAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClick(Bitmap stickerImg, int index) {
                EventLogger.logEvent(CameraUiController.this.activity, "main_click_sticker_para", String.valueOf(index));
                StickerView stickerView = (StickerView) CameraUiController.this.activity.findViewById(R.id.sticker_view);
                if (stickerImg != null) {
                    StickerItem mSticker = new StickerItem(stickerView.getContext());
                    mSticker.bitmap = stickerImg;
                    mSticker.srcRect = new Rect(0, 0, stickerImg.getWidth(), stickerImg.getHeight());
                    // The sticker is drawn no wider than half the view and keeps its aspect ratio.
                    // With a view 1080 wide, a 400x200 bitmap stays 400x200, while a 1600x800
                    // bitmap becomes min(1600, 540) = 540 wide and 540 * 800 / 1600 = 270 high.
                    int destinationWidth = Math.min(stickerImg.getWidth(), stickerView.getWidth() >> 1);
                    int destinationHeight = (destinationWidth * stickerImg.getHeight()) / stickerImg.getWidth();
                    int offsetX;
                    int offsetY;
                    if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
                        offsetX = (stickerView.getWidth() >> 1) - (destinationWidth >> 1);
                        offsetY = (stickerView.getHeight() >> 1) - (destinationHeight >> 1);
                    }
                    else {
                        // The sticker's corner goes one and a half button sizes in from the left
                        // and from the top, with Flags.topButtonHeight added vertically. Without a
                        // button bitmap it sits at 0,0.
                        if (StickerItem.buttonBitmap != null) {
                            offsetX = StickerItem.buttonBitmap.getWidth() + StickerItem.buttonBitmap.getWidth() / 2;
                            offsetY = StickerItem.buttonBitmap.getHeight() + Flags.topButtonHeight + StickerItem.buttonBitmap.getHeight() / 2;
                        }
                        else {
                            offsetX = 0;
                            offsetY = 0;
                        }
                    }
                    mSticker.dstRect = new RectF(offsetX, offsetY, offsetX + destinationWidth, offsetY + destinationHeight);
                    // The translate comes first and the scale is applied about the rectangle's
                    // top-left corner, so the bitmap origin stays on dstRect.left/top. The far
                    // corner lands at left + width * scale. For the 1600-wide example the scale is
                    // 540 / 1600 = 0.3375.
                    mSticker.matrix = new Matrix();
                    mSticker.matrix.postTranslate(mSticker.dstRect.left, mSticker.dstRect.top);
                    mSticker.matrix.postScale((float) destinationWidth / (float) stickerImg.getWidth(),
                            (float) destinationHeight / (float) stickerImg.getHeight(), mSticker.dstRect.left, mSticker.dstRect.top);
                    // initWidth and originRect record the size and place at creation, which the
                    // item's own scaling and hit-testing can compare against later.
                    mSticker.initWidth = mSticker.dstRect.width();
                    mSticker.helpBoxVisible = true;
                    mSticker.originRect = new RectF(mSticker.dstRect);
                    mSticker.updateSrcRectList();
                    // Source rectangle for drawing the button bitmap. It is empty when no button
                    // bitmap is loaded.
                    mSticker.closeRect = StickerItem.buttonBitmap == null ? new Rect() : new Rect(0, 0, StickerItem.buttonBitmap.getWidth(), StickerItem.buttonBitmap.getHeight());
                    if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
                        mSticker.closeDstRect = new RectF(mSticker.originRect.left - 30f, mSticker.originRect.top - 30f, mSticker.originRect.left + 30f, mSticker.originRect.top + 30f);
                        mSticker.scaleDstRect = new RectF(mSticker.originRect.right - 30f, mSticker.originRect.bottom - 30f, mSticker.originRect.right + 30f, mSticker.originRect.bottom + 30f);
                    }
                    else {
                        // Each handle is a 60-pixel square, ±30 around a corner. Here the close
                        // handle is centred on the top-right corner and the scale handle on the
                        // bottom-left corner.
                        mSticker.closeDstRect = new RectF(mSticker.originRect.right - 30f, mSticker.originRect.top - 30f, mSticker.originRect.right + 30f, mSticker.originRect.top + 30f);
                        mSticker.scaleDstRect = new RectF(mSticker.originRect.left - 30f, mSticker.originRect.bottom - 30f, mSticker.originRect.left + 30f, mSticker.originRect.bottom + 30f);

                    }
                    // Hit areas start as copies of the handle squares. upperDetectRect shifts the
                    // scale square up by the sticker's height, which puts it on the top-left
                    // corner. sideDetectRect shifts it right by the width, which puts it on the
                    // bottom-right corner.
                    mSticker.scaleDetectRect = new RectF(mSticker.scaleDstRect);
                    if (TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
                        mSticker.upperDetectRect = new RectF(mSticker.scaleDetectRect.left, mSticker.scaleDetectRect.top - mSticker.originRect.height(),
                                mSticker.scaleDetectRect.right, mSticker.scaleDetectRect.bottom - mSticker.originRect.height());
                        mSticker.sideDetectRect = new RectF(mSticker.scaleDetectRect.left + mSticker.originRect.width(), mSticker.scaleDetectRect.top,
                                mSticker.scaleDetectRect.right + mSticker.originRect.width(), mSticker.scaleDetectRect.bottom);
                    }
                    mSticker.closeDetectRect = new RectF(mSticker.closeDstRect);
                    // Only one item may show its help box, so the previous item's box is turned
                    // off. The new item is also set to hidden here, overriding the true set above,
                    // so no box is showing right after a sticker is added.
                    if (stickerView.currentItem != null) {
                        stickerView.currentItem.helpBoxVisible = false;
                    }
                    stickerView.currentItem = mSticker;
                    stickerView.currentItem.helpBoxVisible = false;
                    // A new sticker starts at the current UI rotation. Later relayout calls then
                    // rotate it only by the change from lastRotation.
                    mSticker.rotate(((MainActivity)stickerView.context).uiController.getScreenRotationOffset());
                    // The count is pre-incremented, so each added sticker is stored under a key
                    // one above the previous count. The bank keeps insertion order, which relayout
                    // iterates.
                    stickerView.bank.put(++stickerView.imageCount, mSticker);
                    stickerView.invalidate();
                }
                CameraUiController.this.activity.onStickerAdded();
            }
        };
        return adapter;
    }


    /**
     * Shows the sticker grid filled with the twenty built-in sticker paths, read from assets. The
     * null check lets this work whether or not the new adapter comes with a path list already
     * made.
     */
    public final void showDefaultStickers() {
        if (this.activity == null) return;
        this.activity.findViewById(R.id.rv_sticker).setVisibility(View.VISIBLE);
        if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx"))
            this.activity.findViewById(R.id.rv_sticker_type).setVisibility(View.GONE);
        StickerAdapter adapter = createStickerList();
        adapter.fromAssets = true;
        if (adapter.stickerPaths == null) {
            adapter.stickerPaths = new ArrayList<>();
        } else {
            adapter.stickerPaths.clear();
        }
        String[] stickers = new String[]{
                "stickers/watermark/A01.png",
                "stickers/watermark/A02.png",
                "stickers/watermark/A03.png",
                "stickers/watermark/A04.png",
                "stickers/watermark/A05.png",
                "stickers/watermark/A06.png",
                "stickers/watermark/A07.png",
                "stickers/watermark/A08.png",
                "stickers/watermark/A09.png",
                "stickers/watermark/A10.png",
                "stickers/watermark/B01.png",
                "stickers/watermark/B02.png",
                "stickers/watermark/B03.png",
                "stickers/watermark/B04.png",
                "stickers/watermark/B05.png",
                "stickers/watermark/C01.png",
                "stickers/watermark/C02.png",
                "stickers/watermark/C03.png",
                "stickers/watermark/C04.png",
                "stickers/watermark/C05.png",
        };
        // Paths are added in array order, which becomes the grid order and the index that the
        // click listener logs.
        Collections.addAll(adapter.stickerPaths, stickers);
        adapter.fromAssets = true;
        adapter.notifyDataSetChanged();
    }

    /**
     * Lists the entries of the given folder and shows each one by its full path (the folder path,
     * a separator, then the entry name) with assets reading turned off. File.list gives entries in
     * no guaranteed order and returns null for a path that cannot be listed.
     */
    public final void showCustomStickers(String typePath) {
        if (this.activity == null) return;
        this.activity.findViewById(R.id.rv_sticker).setVisibility(View.VISIBLE);
        if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx"))
            this.activity.findViewById(R.id.rv_sticker_type).setVisibility(View.GONE);
        File file = new File(typePath);
        List<String> stickerFiles = new ArrayList<>();
        String[] stickers = file.list();
        for (String name : stickers) {
            stickerFiles.add(typePath + File.separator + name);
        }

        StickerAdapter adapter = createStickerList();
        adapter.fromAssets = false;
        adapter.stickerPaths = stickerFiles;
        adapter.notifyDataSetChanged();
    }

    /**
     * Creates an empty scene list and its horizontal picker. Calling this again discards earlier
     * entries, because a new list and adapter are made.
     */
    public final void initSceneList() {
        RecyclerView rvScene = (RecyclerView) this.activity.findViewById(R.id.rv_scene);
        sceneList = new ArrayList();
        sceneAdapter = new SceneAdapter(activity, sceneList);
        LinearLayoutManager llm = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        rvScene.setAdapter(sceneAdapter);
        rvScene.setLayoutManager(llm);
    }

    /**
     * Creates an empty ISO list and its picker. filterSupportedIsos fills the list only while it
     * is empty.
     */
    public final void initIsoList() {
        RecyclerView rvIso = (RecyclerView) this.activity.findViewById(R.id.rv_iso);
        isoList = new ArrayList();
        isoAdapter = new IsoAdapter(activity, isoList);
        LinearLayoutManager llm = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        rvIso.setAdapter(isoAdapter);
        rvIso.setLayoutManager(llm);
    }

    /**
     * Creates an empty white balance list and its horizontal picker. The adapter is published
     * through the public whiteBalanceAdapter field, which relayout updates with the rotation.
     */
    public final void initWhiteBalanceList() {
        RecyclerView rvWhiteBalance = (RecyclerView) this.activity.findViewById(R.id.rv_white_balance);
        whiteBalanceList = new ArrayList();
        whiteBalanceAdapter = new WhiteBalanceAdapter(activity, whiteBalanceList);
        LinearLayoutManager llm = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        rvWhiteBalance.setAdapter(whiteBalanceAdapter);
        rvWhiteBalance.setLayoutManager(llm);
    }


    /**
     * Builds the filter picker on the first call only. This is what sets filterRecycler, which
     * scrollToAdjacentFilter relies on.
     */
    public final void showFilters() {
        if (this.filterAdapter == null) {
            initFilters();
        }
    }

    /**
     * Because only the else arm runs, the picker uses a SpeedGridLayoutManager, which is also
     * published through filterLayoutManager.
     */
    private void initFilters() {
        this.filterRecycler = (RecyclerView) this.activity.findViewById(R.id.rv_filter);
        filterAdapter = new FilterAdapter(this.activity, filterTypes);

        if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
            SpeedLinearLayoutManager llm = new SpeedLinearLayoutManager(this.activity);
            filterRecycler.setLayoutManager(llm);
        } else {
            filterLayoutManager = new SpeedGridLayoutManager(this.activity);
            filterRecycler.setLayoutManager(filterLayoutManager);
        }
        filterRecycler.setAdapter(filterAdapter);
    }

    /**
     * Rebinds all filter items, for example after the selected filter changes. It does nothing
     * before showFilters.
     */
    public final void refreshFilters() {
        if (this.filterAdapter != null) {
            this.filterAdapter.notifyDataSetChanged();
        }
    }

    // scrolls one item further when the selected filter sits at the edge of the visible range
    public final void scrollToAdjacentFilter(int position) {
        // This must be called after showFilters, because it reads filterRecycler and its adapter.
        // In grid mode, a position one step inside either edge also counts as being at the edge.
        boolean scrollRight, collapseRight, scrollLeft, collapseLeft;
        int first, last, adapterSize;

        adapterSize = filterRecycler.getAdapter().getItemCount();

        if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) filterRecycler.getLayoutManager();
            first = layoutManager.findFirstVisibleItemPosition();
            int firstCompletelyVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
            scrollLeft = first == position;
            collapseLeft = firstCompletelyVisible == 0;

            last = layoutManager.findLastVisibleItemPosition();
            int lastCompletelyVisible = layoutManager.findLastCompletelyVisibleItemPosition();
            scrollRight = last == position;
            collapseRight = lastCompletelyVisible == adapterSize - 1;
        } else {

            GridLayoutManager layoutManager = (GridLayoutManager) filterRecycler.getLayoutManager();
            first = layoutManager.findFirstVisibleItemPosition();
            int firstCompletelyVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
            // For example, if items 4 to 11 are visible and position 5 is tapped, scrollLeft is
            // true. If item 0 is not fully shown, the list scrolls to 3. A collapse flag is set
            // when the end item is already fully visible, and then no scroll happens on that side.
            scrollLeft = first == position || first + 1 == position;
            collapseLeft = firstCompletelyVisible == 0;

            last = layoutManager.findLastVisibleItemPosition();
            int lastCompletelyVisible = layoutManager.findLastCompletelyVisibleItemPosition();
            scrollRight = last == position || last - 1 == position;
            collapseRight = lastCompletelyVisible == adapterSize - 1;
        }

        if (scrollLeft && !collapseLeft) {
            // Targets are clamped to 0 and to the last position. The left check wins when both
            // sides qualify, which can happen in a short list.
            int nextPos = first - 1;
            if (nextPos < 0) nextPos = 0;
            filterRecycler.smoothScrollToPosition(nextPos);
        } else if (scrollRight && !collapseRight) {
            int nextPos = last + 1;
            if (nextPos > adapterSize - 1) nextPos = adapterSize - 1;
            filterRecycler.smoothScrollToPosition(nextPos);
        }
    }

    /**
     * Hook called by relayout with the new screen rotation in degrees. The base version does
     * nothing.
     */
    protected void onRotated(float toRotation) {
    }

    /**
     * Hook called at the end of the constructor's setup. The base version does nothing.
     */
    public void onInit() {
    }

    /**
     * Hook called by relayout after the zoom bar width is set. The base version does nothing.
     */
    protected void onLayoutUpdated() {
    }

    // rotates along the shorter way to the target angle
    private static void rotateView(View view, float toRotation) {
        // The difference is folded into about ±181 degrees. Going from 350 to 0 gives -350, which
        // becomes +10; going from 0 to 270 gives 270, which becomes -90. The 100 ms animation
        // rotates by this difference from the current rotation, so a view's rotation value can end
        // up outside 0..360 while it still looks correct.
        float diff = toRotation - view.getRotation();
        if (diff > 181.0F) {
            diff -= 360.0F;
        } else if (diff < -181.0F) {
            diff += 360.0F;
        }

        view.animate().rotationBy(diff).setDuration(100L).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }

    /**
     * Re-applies orientation and placement. It reads the UI-side preference, computes the screen
     * rotation, animates each control toward it and turns the placed stickers by the change. It
     * then passes the rotation to the hook, the picker adapters and the preview, and adjusts the
     * pause button, zoom bar and shutter icon.
     */
    public void relayout() {
        long debugTime = System.currentTimeMillis();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        this.isUiOnRight = sharedPreferences.getString("preference_ui_placement", "ui_right").equals("ui_right");
        int rotation = this.activity.getWindowManager().getDefaultDisplay().getRotation();

        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }

        int current_orientation = (this.deviceOrientation + degrees) % 360;
        new StringBuilder("    current_orientation = ").append(this.deviceOrientation);
        // This is the same formula as getScreenRotationOffset. The preview receives the value so
        // it can draw its own UI at that angle.
        int screenRotation = (360 - current_orientation) % 360;
        this.activity.preview.uiRotation = screenRotation;

        rotateView(this.activity.findViewById(R.id.settings), (float)screenRotation);
        rotateView(this.activity.findViewById(R.id.switch_camera), (float)screenRotation);
        rotateView(this.activity.findViewById(R.id.gallery), (float)screenRotation);
        rotateView(this.activity.findViewById(R.id.switch_video), (float)screenRotation);
        rotateView(this.activity.findViewById(R.id.filter), (float)screenRotation);
        rotateView(this.activity.findViewById(R.id.sticker), (float)screenRotation);
        if (TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
            rotateView(this.activity.findViewById(R.id.iv_beauty), (float)screenRotation);
            rotateView(this.activity.findViewById(R.id.more), (float)screenRotation);
            rotateView(this.activity.findViewById(R.id.home), (float)screenRotation);
        }
        rotateView(this.activity.findViewById(R.id.take_photo), (float)screenRotation);
        rotateView(this.activity.findViewById(R.id.flash), (float)screenRotation);
        rotateView(this.activity.findViewById(R.id.ratio), (float)screenRotation);
        rotateView(this.activity.findViewById(R.id.led), (float)screenRotation);
        rotateView(this.activity.findViewById(R.id.torch), (float)screenRotation);

        StickerView stickerView = (StickerView) activity.findViewById(R.id.sticker_view);
        LinkedHashMap<Integer, StickerItem> stickerPairs = stickerView.getBank();
        // Stickers turn by the change since the last relayout, not by the absolute angle. Going
        // from 0 to 270 turns each by 270, and going back turns each by -270. Updating
        // lastRotation after the loop keeps the next difference correct.
        for (Integer key : stickerPairs.keySet()) {
            stickerPairs.get(key).rotate(screenRotation - lastRotation);
        }
        stickerView.invalidate();
        lastRotation = screenRotation;

        // Both arms pass the same value, so onRotated receives the screen rotation on every
        // relayout.
        if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx"))
            onRotated(screenRotation);
        else onRotated(screenRotation);
        // Each existing picker adapter gets the rotation and rebinds, so its items can be drawn
        // turned to match. Adapters not built yet are skipped.
        if (this.sceneAdapter != null) {
            this.sceneAdapter.rotation = screenRotation;
            this.sceneAdapter.notifyDataSetChanged();
        }

        if (this.isoAdapter != null) {
            this.isoAdapter.rotation = screenRotation;
            this.isoAdapter.notifyDataSetChanged();
        }

        if (this.whiteBalanceAdapter != null) {
            this.whiteBalanceAdapter.currentRotation = screenRotation;
            this.whiteBalanceAdapter.notifyDataSetChanged();
        }

        View pauseVideo = this.activity.findViewById(R.id.pause_video);
        // Clearing ALIGN_PARENT_LEFT and setting ALIGN_PARENT_RIGHT pins the pause button to the
        // right edge of its parent whatever the UI placement preference says.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pauseVideo.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);


        pauseVideo.setLayoutParams(params);
        rotateView(pauseVideo, (float)screenRotation);
        DisplayMetrics outMetrics = this.activity.getResources().getDisplayMetrics();
        float density = outMetrics.density;
        if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
            View zoomSeekBar = this.activity.findViewById(R.id.zoom_seekbar);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) zoomSeekBar.getLayoutParams();
            lp.width = ScreenUtil.getScreenSize(this.activity)[1] / 4;
            zoomSeekBar.setLayoutParams(lp);
        } else {
            // The zoom bar width comes from the zoom_seekbar_width dimension resource and is
            // converted to pixels by getDimension.
            View zoomSeekBar = this.activity.findViewById(R.id.zoom_seekbar);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) zoomSeekBar.getLayoutParams();
            lp.width = (int) this.activity.getResources().getDimension(R.dimen.zoom_seekbar_width);
            zoomSeekBar.setLayoutParams(lp);
        }

        if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
            View exposureSeekbar = this.activity.findViewById(R.id.exposure_seekbar);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) exposureSeekbar.getLayoutParams();
            lp.width = ScreenUtil.getScreenSize(this.activity)[1] / 4;
            exposureSeekbar.setLayoutParams(lp);
        } else {
            // Only the else arm runs, so onLayoutUpdated is called instead of resizing the
            // exposure bar here.
            onLayoutUpdated();
        }

        // The shutter icon is refreshed last, so a relayout also picks up any change of photo or
        // video mode.
        updateShutterButton();
        new StringBuilder("layoutUI: total time: ").append(System.currentTimeMillis() - debugTime);
    }

    /**
     * Picks the shutter drawable and spoken description from the preview's mode, and gives the
     * mode-switch button the opposite mode's description. It does nothing while the preview is
     * null. The switch_video view must exist, since it is used without a null check.
     */
    public final void updateShutterButton() {
        if (this.activity.preview != null) {
            ImageButton view = (ImageButton) this.activity.findViewById(R.id.take_photo);
            int action = 0, content_description = 0, switchDescription = 0;


            if (this.activity.preview.isVideo) {
                if (this.activity.preview.isVideoRecording()) {
                    action = R.drawable.take_video_recording;
                } else {
                    action = R.drawable.take_video_selector;
                }
                content_description = this.activity.preview.isVideoRecording() ? R.string.stop_video : R.string.start_video;
                switchDescription = R.string.switch_to_photo;
            } else {
                // The prime shutter selector appears only when "is_prime_month" is false and
                // "take_filter_photo_to_prime" is true. Any other combination, including both
                // missing, gives the normal selector.
                if (!PreferenceManager.getDefaultSharedPreferences(CameraApplication.getContext()).getBoolean("is_prime_month", false) &&
                        PreferenceManager.getDefaultSharedPreferences(CameraApplication.getContext()).getBoolean("take_filter_photo_to_prime", false)) {
                    action = R.drawable.take_photo_prime_selector;
                } else {
                    action = R.drawable.take_photo_selector;
                }
                content_description = R.string.take_photo;
                switchDescription = R.string.switch_to_video;
            }
            if (view != null) {
                view.setImageResource(action);
                view.setContentDescription(this.activity.getResources().getString(content_description));
                // The tag holds the drawable resource id, so other code can tell which shutter
                // icon is showing without comparing drawables.
                view.setTag(action);
            }
            ImageButton switch_video = (ImageButton) this.activity.findViewById(R.id.switch_video);
            switch_video.setContentDescription(this.activity.getResources().getString(switchDescription));
        }
    }

    /**
     * The description names the camera a tap would switch to, which is found by asking whether
     * getNextCameraId is front facing. It does nothing while no camera is open.
     */
    public final void updateSwitchCameraDescription() {
        if (this.activity.preview != null && this.activity.preview.isCameraOpened()) {
            ImageButton view = (ImageButton) this.activity.findViewById(R.id.switch_camera);
            int next_camera_id = this.activity.getNextCameraId();
            int content_description;
            if (this.activity.preview.cameraControllerManager.isFrontFacing(next_camera_id)) {
                content_description = R.string.switch_to_front_camera;
            } else {
                content_description = R.string.switch_to_back_camera;
            }
            new StringBuilder("content_description: ").append(this.activity.getResources().getString(content_description));
            view.setContentDescription(this.activity.getResources().getString(content_description));
        }
    }

    /**
     * Describes the action a tap on the pause button would take: resume while paused and pause
     * otherwise. The preview must be non-null.
     */
    public final void updatePauseDescription() {
        View view = this.activity.findViewById(R.id.pause_video);
        int content_description;
        if (this.activity.preview.isVideoRecordingPaused()) {
            content_description = R.string.resume_video;
        } else {
            content_description = R.string.pause_video;
        }
        new StringBuilder("content_description: ").append(this.activity.getResources().getString(content_description));
        view.setContentDescription(this.activity.getResources().getString(content_description));
    }

    /**
     * Stores the request and skips everything while busy. Showing the button first closes any open
     * panel. The view change is posted to the UI thread, and visibility changes only when the
     * device has more than one camera, so a single-camera device keeps the button as it is.
     */
    public final void setSwitchCameraVisible(final boolean visible) {
        switchCameraVisible = visible;
        if (busy) {
            return;
        }

        if (visible && this.activity.isPanelOpen()) {
            this.activity.closePanel();
        }

        final Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    int visibility = visible ? View.VISIBLE : View.GONE;
                    View switchCamera = CameraUiController.this.activity.findViewById(R.id.switch_camera);
                    CameraUiController.this.activity.findViewById(R.id.switch_video);
                    if (CameraUiController.this.activity.preview.cameraControllerManager.getNumberOfCameras() > 1) {
                        switchCamera.setVisibility(visibility);
                    }
                } catch (Exception e) {

                }
            }
        };
        this.activity.runOnUiThread(task);
    }

    /**
     * Copies the camera controller's zoom value into the zoom bar's progress. When no controller
     * exists, the bar keeps its current progress.
     */
    public final void updateZoomSeekBar() {
        SeekBar zoomSeekBar = (SeekBar) this.activity.findViewById(R.id.zoom_seekbar);
        if (this.activity.preview.cameraController != null) {
            zoomSeekBar.setProgress(this.activity.preview.cameraController.getZoom());
        }
        new StringBuilder("progress is now: ").append(zoomSeekBar.getProgress());
    }

    /**
     * Adds change to the bar's progress and clamps the result to 0..max. From 5 with a change of
     * -8 the result is 0, and from 5 with +8 and a max of 10 the result is 10. When clamping
     * leaves the value where it was, setProgress is not called.
     */
    public final void adjustSeekBar(int view_id, int change) {
        SeekBar seek_bar = (SeekBar) this.activity.findViewById(view_id);
        int current_progress = seek_bar.getProgress();
        int new_progress = current_progress + change;
        if (new_progress < 0) {
            new_progress = 0;
        } else if (new_progress > seek_bar.getMax()) {
            new_progress = seek_bar.getMax();
        }
        new StringBuilder("max: ").append(seek_bar.getMax());
        if (new_progress != current_progress) {
            seek_bar.setProgress(new_progress);
        }
    }

    /**
     * Returns true when the key was consumed. Volume and media keys act according to
     * "preference_volume_keys", which defaults to taking a photo. The camera, focus, menu and zoom
     * keys have fixed actions, and any other key is left unhandled.
     */
    public final boolean handleKeyEvent(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    this.volumeUpHeld = true;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    this.volumeDownHeld = true;
                }

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
                boolean keyBound = true;
                String value = prefs.getString("preference_volume_keys", "volume_take_photo");
                // media keys only count while a wired headset is plugged in
                if ((keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_STOP) && !value.equals("volume_take_photo")) {
                    // "audio" is the value of Context.AUDIO_SERVICE. When the preference is
                    // "volume_take_photo", this check is skipped, so media keys take a photo with
                    // or without a headset.
                    AudioManager audioManager = (AudioManager) this.activity.getSystemService("audio");
                    if (audioManager == null || !audioManager.isWiredHeadsetOn()) {
                        keyBound = false;
                    }
                }

                if (keyBound) {
                    switch (value) {
                        case "volume_take_photo":
                            this.activity.takePicture();
                            break;
                        case "volume_zoom":
                            // Volume up zooms in, while volume down and the media keys that reach
                            // here zoom out.
                            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                                this.activity.zoomIn();
                            } else {
                                this.activity.zoomOut();
                            }
                            break;
                        case "volume_exposure": {
                            if (this.activity.preview.cameraController != null) {
                                // Exposure steps by one in either direction only while the stored
                                // ISO is "auto". With a manual ISO the press changes nothing but
                                // is still reported as handled. Without a camera controller it is
                                // also handled and does nothing.
                                boolean manual_iso = !prefs.getString("preference_iso", "auto").equals("auto");
                                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                                    if (manual_iso) {
                                        boolean ignored = this.activity.preview.supportsExposureTime;
                                    } else {
                                        this.activity.changeExposure(1);
                                    }
                                } else if (manual_iso) {
                                    boolean ignored = this.activity.preview.supportsExposureTime;
                                } else {
                                    this.activity.changeExposure(-1);
                                }
                            }
                            break;
                        }
                        case "volume_auto_stabilise":
                            if (this.activity.supportsAutoStabilise) {
                                // Flips the stored auto-stabilise flag, which starts from false
                                // when unset, and saves it asynchronously with apply. On devices
                                // without support nothing changes, but the key is still consumed.
                                boolean auto_stabilise = !prefs.getBoolean("preference_auto_stabilise", false);
                                SharedPreferences.Editor edit = prefs.edit();
                                edit.putBoolean("preference_auto_stabilise", auto_stabilise);
                                edit.apply();
                                new StringBuilder()
                                        .append(this.activity.getResources().getString(R.string.preference_auto_stabilise))
                                        .append(": ").append(this.activity.getResources().getString(auto_stabilise ? R.string.on : R.string.off));
                            }
                            break;
                        case "volume_focus":
                            // Once both volume keys have been seen, any press in this mode takes a
                            // picture. Otherwise autofocus is requested only on the first event of
                            // a press (downTime equal to eventTime, so key repeats are ignored),
                            // only when not taking a photo, and not in "focus_mode_manual2".
                            if (this.volumeUpHeld && this.volumeDownHeld) {
                                this.activity.takePicture();
                            } else if (this.activity.preview.getCurrentFocusValue() == null || !this.activity.preview.getCurrentFocusValue().equals("focus_mode_manual2")) {
                                if (event.getDownTime() == event.getEventTime() && !this.activity.preview.isTakingPhoto()) {
                                    this.activity.preview.requestAutoFocus();
                                }
                            }
                            break;
                        case "volume_really_nothing":
                            // do nothing, but still intercept the key press
                            break;
                        default: {
                            // An unknown preference value leaves the key unhandled, so the system
                            // keeps its normal volume behaviour.
                            keyBound = false;
                            break;
                        }
                    }

                    if (keyBound) {
                        handled = true;
                    }
                }
                break;
            }
            case KeyEvent.KEYCODE_CAMERA:
                // Only the first event of a camera key press takes a picture. Repeats fall into
                // the focus case below.
                if (event.getRepeatCount() == 0) {
                    this.activity.takePicture();
                    handled = true;
                    break;
                }
                // a repeated camera key press is handled like the focus key
            case KeyEvent.KEYCODE_FOCUS:
                // As in volume focus mode, autofocus starts only on the first event of a press and
                // never during a capture, but the key is consumed either way.
                if (event.getDownTime() == event.getEventTime() && !this.activity.preview.isTakingPhoto()) {
                     this.activity.preview.requestAutoFocus();
                }
                handled = true;
                break;
            case KeyEvent.KEYCODE_MENU:
                // The menu key opens settings through the same handler as the settings button,
                // passed a null view.
                this.activity.clickedSettings(null);
                handled = true;
                break;
            case KeyEvent.KEYCODE_ZOOM_IN:
                this.activity.zoomIn();
                handled = true;
                break;
            case KeyEvent.KEYCODE_ZOOM_OUT:
                this.activity.zoomOut();
                handled = true;
                break;
            default:
                break;
        }

        return handled;
    }

    /**
     * Simulates a tap on the sticker type at pos, which runs the type listener and loads that
     * type's stickers. The item must currently be laid out, because findViewByPosition returns
     * null for one that is not.
     */
    public final void scrollStickerTypeTo(int pos) {
        if (stickerTypeLayoutManager != null) {
            stickerTypeLayoutManager.findViewByPosition(pos).performClick();
        }
    }

    /**
     * Marks pos as the selected sticker type. It does nothing before showStickerTypes.
     */
    public final void selectStickerType(int pos) {
        if (stickerTypeAdapter != null) {
            stickerTypeAdapter.setSelectedPosition(pos);
        }
    }

    /**
     * Fills the ISO list once, keeping only the supported values that IsoAdapter.isoMap has as
     * keys, in the order given. While the list is non-empty, later calls return it unchanged,
     * whatever they pass in. Before initIsoList, both the adapter and the list are null, so null
     * is returned.
     */
    public final List<String> filterSupportedIsos(final List<String> supportedIsos) {
        if (isoAdapter == null) return isoList;
        if (isoList.size() == 0 && supportedIsos != null) {
            Iterator<String> it = supportedIsos.iterator();
            while (it.hasNext()) {
                String iso = it.next();
                if (isoAdapter.isoMap.containsKey(iso)) {
                    isoList.add(iso);
                }
            }
            isoAdapter.notifyDataSetChanged();
        }
        return isoList;
    }

    /**
     * Rebinds scene items, for example after sceneList has been filled. It does nothing before
     * initSceneList.
     */
    public final void refreshSceneList() {
        if (this.sceneAdapter != null) {
            this.sceneAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebinds ISO items. It does nothing before initIsoList.
     */
    public final void refreshIsoList() {
        if (this.isoAdapter != null) {
            this.isoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebinds white balance items. It does nothing before initWhiteBalanceList.
     */
    public final void refreshWhiteBalanceList() {
        if (this.whiteBalanceAdapter != null) {
            this.whiteBalanceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the first listener set takes effect. A call made before showFilters, or after a
     * listener is already set, is ignored.
     */
    public final void setFilterListener(FilterAdapter.OnFilterChangeListener filterListener) {
        if (filterAdapter != null && filterAdapter.listener == null) {
            filterAdapter.listener = filterListener;
        }
    }

    /**
     * Does the same as refreshFilters: it rebinds every filter item if the adapter exists.
     */
    public final void notifyFilterChanged() {
        if (this.filterAdapter != null) {
            this.filterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Jumps without animation to the position FilterAdapter.getPosition reports for the filter
     * name. It does nothing before showFilters.
     */
    public final void scrollToFilter(String currentFilter) {
        if (filterAdapter != null) {
            int pos = filterAdapter.getPosition(currentFilter);
            RecyclerView rvFilter = (RecyclerView) this.activity.findViewById(R.id.rv_filter);
            rvFilter.scrollToPosition(pos);
        }
    }
    /**
     * The 4x3 and 1x1 ratios paint the root with AppColors.barColor to fill the space around the
     * smaller preview. Full screen and any other value make the root transparent. The bottom-bar
     * colour is left alone, because its guarded lines never run.
     */
    protected final void updateRatioBackground() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        String ratio = sharedPreferences.getString("preference_ratio", "preference_ratio_fs");
        RelativeLayout root = (RelativeLayout) this.activity.findViewById(R.id.root);
        RelativeLayout bottom_bar = (RelativeLayout) this.activity.findViewById(R.id.bottom_bar);

        switch (ratio) {
            case "preference_ratio_4x3":
            case "preference_ratio_1x1":
                root.setBackgroundColor(AppColors.barColor);
                if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx"))
                    bottom_bar.setBackgroundColor(AppColors.barColor);
                break;
            case "preference_ratio_fs":
                root.setBackgroundColor(Color.TRANSPARENT);
                if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx"))
                    bottom_bar.setBackgroundColor(AppColors.fullscreenBarColor);
                break;
            default:
                root.setBackgroundColor(Color.TRANSPARENT);
                if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx"))
                    bottom_bar.setBackgroundColor(AppColors.fullscreenBarColor);
                break;
        }
    }

    /**
     * Sets the ratio icon from CameraMode.getRatioIcon for the saved ratio, which defaults to full
     * screen. This differs from the constructor, which chooses among three drawables itself.
     */
    public final void updateRatioButton() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        final String ratio = sharedPreferences.getString("preference_ratio", "preference_ratio_fs");
        final int tag = CameraMode.getRatioIcon(ratio);
        final ImageButton ratio_btn = (ImageButton) this.activity.findViewById(R.id.ratio);
        if (ratio_btn != null) {
            ratio_btn.setImageResource(tag);
        }
    }
    /**
     * Video mode hides the sticker, ratio and flash buttons and shows the torch, and photo mode
     * reverses this. The mode button shows the icon for the other mode. The sticker, ratio, flash
     * and torch views must exist, since only switchVideoBtn is null-checked. rl_function is left
     * unchanged, because its guarded lines never run.
     */
    public final void updateFunctionButtons() {
        RelativeLayout rl_function = (RelativeLayout) this.activity.findViewById(R.id.rl_function);
        ImageButton switchVideoBtn = (ImageButton) this.activity.findViewById(R.id.switch_video);
        ImageButton sticker = (ImageButton) this.activity.findViewById(R.id.sticker);
        ImageButton flash = (ImageButton) this.activity.findViewById(R.id.flash);
        ImageButton ratio = (ImageButton) this.activity.findViewById(R.id.ratio);
        ImageButton torch_btn = (ImageButton) this.activity.findViewById(R.id.torch);

        if (this.activity.cameraState.isVideoMode()) {
            if (TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
                if (switchVideoBtn != null) switchVideoBtn.setImageResource(R.drawable.switch_picture);
            }
            else {
                if (switchVideoBtn != null) switchVideoBtn.setImageResource(R.drawable.switch_picture);
            }
            if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) rl_function.setVisibility(View.INVISIBLE);
            sticker.setVisibility(View.INVISIBLE);
            ratio.setVisibility(View.INVISIBLE);
            flash.setVisibility(View.INVISIBLE);
            torch_btn.setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
                if (switchVideoBtn != null) switchVideoBtn.setImageResource(R.drawable.switch_video);
            }
            else {
                if (switchVideoBtn != null) switchVideoBtn.setImageResource(R.drawable.switch_video);
            }
            if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) rl_function.setVisibility(View.VISIBLE);
            sticker.setVisibility(View.VISIBLE);
            ratio.setVisibility(View.VISIBLE);
            flash.setVisibility(View.VISIBLE);
            torch_btn.setVisibility(View.INVISIBLE);
        }
    }
}
