/*
 * Opening scales and moves the full-screen image view onto the source rect, then animates it back
 * to full size. Closing runs the same transform in reverse and finishes only when it ends, with no
 * window animation of its own. A top-left pivot lets scale and translation map the screen straight
 * onto the rect, which assumes the view fills the screen from its origin. The closing flag makes
 * only the first tap or back press count.
 */
package com.base.common.imageanim;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.base.common.R;

/**
 * Full-screen view of a photo (extra "image_file"). It grows out of the rect the photo had on the
 * screen that opened it (extra "rect", in screen coordinates) and shrinks back into it when
 * tapped or on back; the extra "scaleType" is the scale type the photo had there.
 */
public class PicViewActivity extends AppCompatActivity {
    static final long ANIM_DURATION = 250;
    private ImageView imageView;
    private Rect startRect;
    /**
     * Set by the first close; later taps and back presses are ignored.
     */
    private boolean closing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_view);
        imageView = (ImageView) findViewById(R.id.pic_view);
        String path = getIntent().getStringExtra("image_file");
        startRect = getIntent().getParcelableExtra("rect");
        ImageView.ScaleType scaleType = (ImageView.ScaleType) getIntent().getSerializableExtra("scaleType");
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (path != null) {
            // Decoded against the screen size, so a large photo isn't held at full resolution.
            imageView.setImageBitmap(decode(path, metrics.widthPixels, metrics.heightPixels));
        }
        // With no rect, or an empty one, the photo shows at once with no opening animation.
        if (startRect != null && !startRect.isEmpty()) {
            // Starts where the photo was, drawn as it was there, then grows to the screen.
            if (scaleType != null) {
                imageView.setScaleType(scaleType);
            }
            setToRect(startRect, metrics);
            imageView.animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
                    .setDuration(ANIM_DURATION).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // At full size the photo switches to fit-centre, whatever scale type
                            // it was drawn with in the rect.
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                    }).start();
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    private void setToRect(Rect rect, DisplayMetrics metrics) {
        // The pivot sits at the top-left, so scaling keeps that corner fixed and the translation
        // places it. On a 1080x1920 screen, a rect from (100,200) to (640,920) gives a scale of
        // 0.5 by 0.375 and an offset of (100,200).
        imageView.setPivotX(0f);
        imageView.setPivotY(0f);
        imageView.setScaleX(rect.width() / (float) metrics.widthPixels);
        imageView.setScaleY(rect.height() / (float) metrics.heightPixels);
        imageView.setTranslationX(rect.left);
        imageView.setTranslationY(rect.top);
    }

    /** The photo, scaled down by a power of two to about the screen's size. */
    static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles while halving again would still leave a side at least as large as the screen's.
        // A 4000x3000 photo on a 1080x1920 screen stops at 2 (1000 < 1080 and 750 < 1920) and
        // decodes at 2000x1500. The result is always under twice the screen in each direction.
        while (options.outWidth / (options.inSampleSize * 2) >= width || options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Shrinks the photo back into its rect, then closes. */
    void close() {
        if (closing) {
            return;
        }
        closing = true;
        // With no rect to return to, the activity closes at once, and overridePendingTransition(0,
        // 0) turns off the window's exit animation.
        if (startRect == null || startRect.isEmpty()) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        imageView.setPivotX(0f);
        imageView.setPivotY(0f);
        // Uses the same targets that setToRect sets, so the photo ends exactly where it started.
        imageView.animate().scaleX(startRect.width() / (float) metrics.widthPixels)
                .scaleY(startRect.height() / (float) metrics.heightPixels)
                .translationX(startRect.left).translationY(startRect.top)
                .setDuration(ANIM_DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        // No window animation, since the view has just drawn its own.
                        overridePendingTransition(0, 0);
                    }
                }).start();
    }

    @Override
    public void onBackPressed() {
        // Back runs the shrink instead of the default immediate finish.
        close();
    }
}
