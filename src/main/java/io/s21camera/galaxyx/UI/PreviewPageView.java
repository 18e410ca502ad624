package io.s21camera.galaxyx.UI;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.progress.loading.LoadingDialog;

import io.s21camera.galaxyx.MainActivity;
import io.s21camera.galaxyx.state.TempFileList;

/**
 * The review page over the camera: the photo just taken, fitted to the screen, with a spinner while
 * it loads.
 */
public class PreviewPageView extends FrameLayout {
    /** Photos are decoded at no more than this many pixels on their longer side. */
    private static final int MAX_SIDE = 2048;
    public LoadingDialog loadingDialog;
    public ImageView previewImage;

    public PreviewPageView(Context context) {
        this(context, null);
    }

    public PreviewPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        previewImage = new ImageView(context);
        previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(previewImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setClickable(true);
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
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(TempFileList.tempFilePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return -1;
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
