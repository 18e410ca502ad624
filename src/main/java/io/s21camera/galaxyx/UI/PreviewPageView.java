/*
 * Builds its children in code: a full-size ImageView and two text buttons pinned to the bottom
 * corners. Each button reports keep or drop to MainActivity.keepReviewedPhoto, and the photo
 * itself is loaded through the activity's mainPage. hide only ends the spinner, while reset also
 * clears the image and takes the page out of layout.
 */
package io.s21camera.galaxyx.UI;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.progress.loading.LoadingDialog;

import io.s21camera.galaxyx.MainActivity;
import io.s21camera.galaxyx.R;
import io.s21camera.galaxyx.state.TempFileList;

/**
 * The review page over the camera when photos are not saved on their own: the photo just taken,
 * fitted to the screen, with a spinner while it loads, and buttons to drop or keep it.
 */
public class PreviewPageView extends FrameLayout {
    /** Photos are decoded at no more than this many pixels on their longer side. */
    private static final int MAX_SIDE = 2048;
    /**
     * hide and reset cope with it being null or already dismissed.
     */
    public LoadingDialog loadingDialog;
    public ImageView previewImage;

    public PreviewPageView(Context context) {
        this(context, null);
    }

    public PreviewPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        previewImage = new ImageView(context);
        previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The image is added first, so the buttons are drawn above it.
        addView(previewImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addButton(context, R.string.review_back, Gravity.BOTTOM | Gravity.LEFT, false);
        addButton(context, R.string.review_save, Gravity.BOTTOM | Gravity.RIGHT, true);
        // Being clickable, the page consumes touches, so none reach the views behind it.
        setClickable(true);
    }

    /** Back drops the photo, save keeps it; either way the camera comes back. */
    private void addButton(Context context, int text, int gravity, final boolean keep) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(0xFFFFFFFF);
        button.setTextSize(18);
        // 16 dp of padding, e.g. 48 px at density 3.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(new ReviewButton(keep));
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
    }

    /**
     * Needs the page's context to be the MainActivity, since onClick casts it.
     */
    final class ReviewButton implements View.OnClickListener {
        private final boolean keep;

        ReviewButton(boolean keep) {
            this.keep = keep;
        }

        @Override
        public void onClick(View view) {
            ((MainActivity) getContext()).keepReviewedPhoto(keep);
        }
    }

    /** Loads the photo just taken into the page. */
    public void show(MainActivity activity) {
        activity.mainPage.loadCapturedPhoto();
    }

    /** The spinner goes; the photo stays. */
    public void hide() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** No photo to show: the spinner and the page go. */
    public void reset() {
        hide();
        previewImage.setImageBitmap(null);
        setVisibility(GONE);
    }

    /**
     * The power of two that brings the photo at TempFileList.tempFilePath within MAX_SIDE, or -1
     * when it can't be read. The options are left set to decode the bounds only.
     */
    public int calculateSampleSize(BitmapFactory.Options options) {
        // A caller must set inJustDecodeBounds back to false, and set inSampleSize, before
        // decoding the pixels with these options.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(TempFileList.tempFilePath, options);
        // BitmapFactory leaves the sizes at -1 when the file can't be decoded, which gives -1
        // here.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return -1;
        }
        int sampleSize = 1;
        // Doubles until the longer side fits; e.g. 4000x3000 needs 2 (2000 px) and 6000x4000 needs
        // 4 (1500 px). The division is integer, so 4100 / 2 = 2050 still calls for 4.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
