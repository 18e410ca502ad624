/*
 * Draws the square editor's picture. Two stacked ImageViews, sized to a centred frame, show the
 * background and fade the previous one out; dispatchDraw then paints the photo over them. Each
 * background kind is cached in its own bitmap and shown through showBackground, which keeps
 * currentBackground and previousBackground in step. setBlurRadius alone swaps the background
 * without a fade. Ratio changes wait for a layout, where fitFrame turns them into the frame
 * rectangle.
 */
package com.melvozo.squarephoto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The square editor's canvas: the photo, whole, on a background of its own blurred copy, a
 * colour, a gradient or a texture, in a frame of the chosen ratio (width / height), with an
 * optional shadow under the photo. getSaveBitmap renders the same picture for saving.
 */
public class SquareLayoutView extends FrameLayout {

    /**
     * Callbacks of setBitmap. onBlurChanged runs after the old blur is dropped and before a
     * default one is built. onLoadComplete runs after the new photo has been invalidated.
     */
    public interface Listener {
        void onBlurChanged();

        void onLoadComplete();
    }

    /**
     * Names which cached background the layout shows; setStatus only records it.
     */
    public enum STATUS {
        BLUR, COLOR, GRADIENT, TEXTURE
    }

    /** The blur is worked on a copy whose longer side has this many pixels. */
    private static final int BLUR_SIZE = 200;
    /** Texture tiles are laid out on a square of this side, then cropped like any background. */
    private static final int TEXTURE_SIZE = 1080;

    /**
     * BLUR is the starting state, so the first setBitmap shows the blurred photo.
     */
    public STATUS status = STATUS.BLUR;
    public Bitmap sourceBitmap;
    /**
     * The last bitmap getSaveBitmap produced.
     */
    public Bitmap renderBitmap;
    /**
     * The bitmap backgroundView shows and getSaveBitmap paints. previousBackground is the one the
     * next switch fades out from.
     */
    public Bitmap currentBackground;
    public Bitmap previousBackground;
    public Bitmap blurBackground;
    public Bitmap colorBackground;
    public Bitmap gradientBackground;
    public Bitmap textureBackground;
    public ImageView backgroundView;
    /**
     * Stacked above backgroundView, where it holds the outgoing background while that fades.
     */
    public ImageView overlayView;
    public int transitionDuration = 300;

    private Listener listener;
    /**
     * Kept even when there is no photo, so the next setBitmap blurs with it.
     */
    private int blurRadius = 10;
    private float ratio = 1f;
    private boolean shadowMode;
    /**
     * When set, the next onLayout refits the frame even if the view's size is unchanged.
     */
    private boolean isChangeRatio;
    /**
     * The frame's rectangle in view coordinates; it stays empty until the first layout.
     */
    private final Rect frame = new Rect();
    private final Paint photoPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SquareLayoutView(Context context) {
        this(context, null);
    }

    public SquareLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundView = new ImageView(context);
        overlayView = new ImageView(context);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        overlayView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The order of addView sets the drawing order, so the overlay is drawn over the
        // background.
        addView(backgroundView);
        addView(overlayView);
        shadowPaint.setColor(0x99000000);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Takes a new photo; the blur background is made from it. */
    public void setBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        // Clearing first lets the listener rebuild the blur at the panel's strength. The stored
        // radius is used only if the listener did not rebuild it.
        blurBackground = null;
        if (listener != null) {
            // The blur panel applies its strength through setBlurRadius.
            listener.onBlurChanged();
        }
        if (blurBackground == null) {
            blurBackground = blur(bitmap, blurRadius);
        }
        // In any other status the new blur is only cached, ready for a later switch.
        if (status == STATUS.BLUR) {
            showBackground(blurBackground);
        }
        invalidate();
        if (listener != null) {
            listener.onLoadComplete();
        }
    }

    public void setStatus(STATUS status) {
        // Doesn't redraw or change the background that is showing.
        this.status = status;
    }

    public void setBlurRadius(int radius) {
        blurRadius = radius;
        // Without a photo there is nothing to blur, and the radius waits for setBitmap.
        if (sourceBitmap == null) {
            return;
        }
        blurBackground = blur(sourceBitmap, radius);
        if (status == STATUS.BLUR) {
            // Swaps without a fade, because the bar fires on every step. Setting
            // previousBackground too makes a later switch fade from the latest blur.
            currentBackground = previousBackground = blurBackground;
            backgroundView.setImageBitmap(blurBackground);
        }
    }

    /** Paints the frame's background (not the whole view) with a solid colour. */
    @Override
    public void setBackgroundColor(int color) {
        // An 8 x 8 fill is enough: CENTER_CROP stretches it over the frame, and getSaveBitmap
        // scales it the same way.
        colorBackground = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        colorBackground.eraseColor(color);
        status = STATUS.COLOR;
        showBackground(colorBackground);
    }

    public void setBackgroundGradient(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A file that can't be decoded leaves the status and the shown background unchanged.
        if (bitmap == null) {
            return;
        }
        gradientBackground = bitmap;
        status = STATUS.GRADIENT;
        showBackground(gradientBackground);
    }

    /** Repeats the texture image over the frame. */
    public void setBackgroundTexture(String path) {
        Bitmap tile = BitmapFactory.decodeFile(path);
        if (tile == null) {
            return;
        }
        // Tiles keep their own pixel size and start at the top-left corner, so a 270-pixel tile
        // repeats 4 x 4 times. The square is then cropped to the frame like the other backgrounds.
        textureBackground = Bitmap.createBitmap(TEXTURE_SIZE, TEXTURE_SIZE, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        new Canvas(textureBackground).drawRect(0, 0, TEXTURE_SIZE, TEXTURE_SIZE, paint);
        status = STATUS.TEXTURE;
        showBackground(textureBackground);
    }

    private void showBackground(Bitmap background) {
        currentBackground = background;
        switchBackground(previousBackground, currentBackground, transitionDuration);
        // Updated after the switch, so that the fade starts from the old background.
        previousBackground = currentBackground;
    }

    /** Shows {@code to}, fading {@code from} out over it in {@code duration} ms. */
    public void switchBackground(Bitmap from, Bitmap to, int duration) {
        backgroundView.setImageBitmap(to);
        // Cancelling first stops an unfinished fade from running on over the new images.
        overlayView.animate().cancel();
        // There is nothing to fade from for the first background, or when the same bitmap is shown
        // again, so the overlay is cleared.
        if (from == null || from == to || from.isRecycled()) {
            overlayView.setImageDrawable(null);
            return;
        }
        overlayView.setImageBitmap(from);
        // Reset to opaque, because an earlier fade leaves the overlay at alpha 0.
        overlayView.setAlpha(1f);
        overlayView.animate().alpha(0f).setDuration(duration).start();
    }

    public void setShadowMode(boolean shadow) {
        shadowMode = shadow;
        invalidate();
    }

    public float getRatio() {
        return ratio;
    }

    /** Sets the frame's width / height; the frame is fitted again when a change is pending. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        // With no change pending, the value is only stored, and fitFrame uses it at the next
        // layout that refits.
        if (isChangeRatio) {
            requestLayout();
            invalidate();
        }
    }

    /** Marks a ratio change that the next layout applies; false drops a pending one. */
    public void setIsChangeRatio(boolean changeRatio) {
        isChangeRatio = changeRatio;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Refits on a size change, on a pending ratio change, or at the first layout, when the
        // frame is still empty.
        if (changed || isChangeRatio || frame.isEmpty()) {
            fitFrame(right - left, bottom - top);
            isChangeRatio = false;
        }
        for (View child : new View[] {backgroundView, overlayView}) {
            // Both children are measured and placed to fit the frame, not the whole view, so the
            // background covers only the frame.
            child.measure(MeasureSpec.makeMeasureSpec(frame.width(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(frame.height(), MeasureSpec.EXACTLY));
            child.layout(frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    private void fitFrame(int width, int height) {
        int frameWidth = width;
        // e.g. a 1000 x 500 view at ratio 1: the height would be 1000, which is too tall. It
        // becomes 500 and the width 500, giving left 250 and top 0.
        int frameHeight = Math.round(width / ratio);
        if (frameHeight > height) {
            frameHeight = height;
            frameWidth = Math.round(height * ratio);
        }
        // The halves centre the frame; an odd leftover pixel goes to the right or the bottom.
        int left = (width - frameWidth) / 2;
        int top = (height - frameHeight) / 2;
        frame.set(left, top, left + frameWidth, top + frameHeight);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children draw first, so the photo and its shadow land on top of the background.
        super.dispatchDraw(canvas);
        canvas.save();
        canvas.translate(frame.left, frame.top);
        // Clipping keeps the shadow inside the frame. The translation lets drawPhoto work from 0,
        // 0, just as it does inside getSaveBitmap.
        canvas.clipRect(0, 0, frame.width(), frame.height());
        drawPhoto(canvas, frame.width(), frame.height());
        canvas.restore();
    }

    private void drawPhoto(Canvas canvas, int width, int height) {
        if (sourceBitmap == null || sourceBitmap.isRecycled() || width <= 0 || height <= 0) {
            return;
        }
        // The smaller scale fits the whole photo. A 4000 x 3000 photo in 1080 x 1080 gets 0.27, so
        // it becomes 1080 x 810, placed 135 pixels down.
        float scale = Math.min(width * 1f / sourceBitmap.getWidth(), height * 1f / sourceBitmap.getHeight());
        float photoWidth = sourceBitmap.getWidth() * scale;
        float photoHeight = sourceBitmap.getHeight() * scale;
        RectF photo = new RectF((width - photoWidth) / 2, (height - photoHeight) / 2,
                (width + photoWidth) / 2, (height + photoHeight) / 2);
        if (shadowMode) {
            // 3 % of the shorter side, at least 2, so 32.4 for a 1080 frame. The shadow shifts
            // right by half that and down by all of it. It is drawn before the photo, so the photo
            // hides its centre.
            float radius = Math.max(2f, Math.min(width, height) * 0.03f);
            shadowPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
            RectF shadow = new RectF(photo);
            shadow.offset(radius / 2, radius);
            canvas.drawRect(shadow, shadowPaint);
        }
        canvas.drawBitmap(sourceBitmap, null, photo, photoPaint);
    }

    /** Renders the frame (background, shadow, photo) at its size on screen. */
    public Bitmap getSaveBitmap() {
        int width = frame.width();
        int height = frame.height();
        // Before the first layout the frame is empty, so the size comes from the photo's width and
        // the ratio: width 1200 at ratio 0.8 gives 1200 x 1500.
        if (width <= 0 || height <= 0) {
            width = sourceBitmap.getWidth();
            height = Math.round(width / ratio);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (currentBackground != null && !currentBackground.isRecycled()) {
            // The larger scale covers the whole frame and centres the overflow, matching
            // CENTER_CROP on screen.
            float scale = Math.max(width * 1f / currentBackground.getWidth(), height * 1f / currentBackground.getHeight());
            float backgroundWidth = currentBackground.getWidth() * scale;
            float backgroundHeight = currentBackground.getHeight() * scale;
            canvas.drawBitmap(currentBackground, null, new RectF((width - backgroundWidth) / 2, (height - backgroundHeight) / 2,
                    (width + backgroundWidth) / 2, (height + backgroundHeight) / 2), photoPaint);
        }
        // An unfinished overlay fade is not part of the saved picture.
        drawPhoto(canvas, width, height);
        renderBitmap = bitmap;
        return bitmap;
    }

    /** A blurred copy of the photo, worked on a small scale (three box-blur passes). */
    private static Bitmap blur(Bitmap source, int radius) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        // Never enlarges. The longer side is brought down to 200 pixels, so 4000 x 3000 becomes
        // 200 x 150 at scale 0.05.
        float scale = Math.min(1f, BLUR_SIZE * 1f / Math.max(source.getWidth(), source.getHeight()));
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        // copy gives a mutable ARGB_8888 bitmap, so setPixels can write into it.
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        // The radius shrinks with the picture: at scale 0.05, 20 gives 1 and 40 gives 2. Below 1
        // the small copy comes back unblurred.
        int r = Math.round(radius * scale);
        if (r < 1) {
            return small;
        }
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        // Three box passes in each direction approximate a Gaussian blur.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, width, height, r, true);
            boxBlur(pixels, width, height, r, false);
        }
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        return small;
    }

    /** One box-blur pass along rows (horizontal) or columns, edges clamped. */
    private static void boxBlur(int[] pixels, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // Each line is copied out first, so values written back into pixels don't feed the sums
        // for later pixels on the same line.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * width + i : i * width + l];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0;
                for (int k = i - r; k <= i + r; k++) {
                    // Positions past either end reuse the edge pixel, so every sum has exactly 2r
                    // + 1 samples.
                    int p = line[Math.max(0, Math.min(length - 1, k))];
                    a += p >>> 24;
                    red += (p >> 16) & 0xFF;
                    green += (p >> 8) & 0xFF;
                    blue += p & 0xFF;
                }
                int n = 2 * r + 1;
                // Each channel is averaged on its own and truncated. A sum is at most 255 x (2r +
                // 1), far inside int range for these radii.
                pixels[horizontal ? l * width + i : i * width + l] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | blue / n;
            }
        }
    }
}
