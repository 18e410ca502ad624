/*
 * Keeps one sticker's geometry in step. dstRect is the unturned frame and angle is the turn about
 * its centre. Every change (rotate, move, scale) ends in updateSrcRectList, which rebuilds
 * helpBox, the handle boxes and the drawing matrix from those two values. Hit tests either undo
 * the turn or use the rebuilt boxes, and draw uses the same matrix and angle. dstRect and bitmap
 * must be set, and updateSrcRectList called once, before draw or onScaleHandle, because matrix and
 * the handle boxes start out null.
 */
package io.s21camera.galaxyx.Sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * One sticker on the camera preview: its bitmap drawn into dstRect, turned by its angle about the
 * centre, and, while its help box shows, a close handle at the top-right corner and scale handles
 * at the other three.
 */
public class StickerItem {
    /** The handle image, shared by every sticker; StickerView loads it. */
    public static Bitmap buttonBitmap;
    /**
     * Each handle is a 60 by 60 square centred on a turned corner of dstRect.
     */
    private static final float HANDLE_HALF = 30f;
    /**
     * The lower bound scale applies to the width; the height follows from the aspect ratio.
     */
    private static final float MIN_WIDTH = 40f;

    public Bitmap bitmap;
    public Rect srcRect;
    /**
     * The source area of buttonBitmap drawn for both handles. It must be set before draw, since
     * Canvas draws the whole bitmap for a null source rectangle.
     */
    public Rect closeRect;
    public RectF dstRect;
    public RectF originRect;
    public RectF helpBox;
    public RectF closeDstRect;
    public RectF scaleDstRect;
    /**
     * The scale handle and the two extra corners around it; onScaleHandle tests all three.
     */
    public RectF scaleDetectRect;
    public RectF upperDetectRect;
    public RectF sideDetectRect;
    public RectF closeDetectRect;
    public Matrix matrix;
    public float initWidth;
    public float angle;
    public boolean helpBoxVisible;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint();

    public StickerItem(Context context) {
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setColor(0xFFFFFFFF);
        boxPaint.setStrokeWidth(2f * context.getResources().getDisplayMetrics().density);
        // The scale handle is the close handle's image tinted green, so the two tell apart.
        scalePaint.setColorFilter(new PorterDuffColorFilter(0xFF4CAF50, PorterDuff.Mode.SRC_IN));
    }

    /**
     * Places the help box and the four handles on the corners of dstRect as turned by angle, and
     * maps the bitmap onto dstRect.
     */
    public void updateSrcRectList() {
        helpBox = new RectF(dstRect);
        // The pairs are, in order, top-right, bottom-left, top-left and bottom-right, before the
        // turn.
        float[] corners = {dstRect.right, dstRect.top, dstRect.left, dstRect.bottom, dstRect.left, dstRect.top,
                dstRect.right, dstRect.bottom};
        Matrix turn = new Matrix();
        turn.setRotate(angle, dstRect.centerX(), dstRect.centerY());
        turn.mapPoints(corners);
        // Close sits at the turned top-right corner and scale at the bottom-left. The top-left and
        // bottom-right get detect boxes only.
        closeDstRect = handleAt(corners[0], corners[1]);
        scaleDstRect = handleAt(corners[2], corners[3]);
        closeDetectRect = new RectF(closeDstRect);
        scaleDetectRect = new RectF(scaleDstRect);
        upperDetectRect = handleAt(corners[4], corners[5]);
        sideDetectRect = handleAt(corners[6], corners[7]);
        matrix = new Matrix();
        // FILL stretches the whole bitmap to dstRect without keeping its aspect ratio. The turn is
        // applied after the fit so that it pivots on dstRect's centre.
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), dstRect, Matrix.ScaleToFit.FILL);
        matrix.postRotate(angle, dstRect.centerX(), dstRect.centerY());
    }

    private static RectF handleAt(float x, float y) {
        return new RectF(x - HANDLE_HALF, y - HANDLE_HALF, x + HANDLE_HALF, y + HANDLE_HALF);
    }

    /** Turns the sticker by the given degrees about its centre. */
    public void rotate(int degrees) {
        // The remainder keeps angle inside (-360, 360): 350 + 20 gives 10, and 10 - 30 gives -20.
        angle = (angle + degrees) % 360;
        updateSrcRectList();
    }

    /** Moves the sticker by dx, dy. */
    public void move(float dx, float dy) {
        dstRect.offset(dx, dy);
        updateSrcRectList();
    }

    /** Scales the sticker about its centre, keeping it at least MIN_WIDTH wide. */
    public void scale(float factor) {
        float width = Math.max(MIN_WIDTH, dstRect.width() * factor);
        // The height is taken from the old ratio before dstRect changes. For a 100 by 50 frame and
        // factor 0.3, the width 30 is raised to 40 and the height becomes 40 * 50 / 100 = 20.
        float height = width * dstRect.height() / dstRect.width();
        float cx = dstRect.centerX();
        float cy = dstRect.centerY();
        dstRect.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
        updateSrcRectList();
    }

    /** Whether the point lies on the sticker itself, its turn taken into account. */
    public boolean contains(float x, float y) {
        float[] point = {x, y};
        Matrix back = new Matrix();
        // Turning the touch point back by -angle puts it in dstRect's unturned frame, so a plain
        // rectangle test works.
        back.setRotate(-angle, dstRect.centerX(), dstRect.centerY());
        back.mapPoints(point);
        return dstRect.contains(point[0], point[1]);
    }

    public boolean onScaleHandle(float x, float y) {
        // The close box is left out here, so a touch there never counts as scaling.
        return scaleDetectRect.contains(x, y) || upperDetectRect.contains(x, y) || sideDetectRect.contains(x, y);
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
        if (helpBoxVisible) {
            canvas.save();
            // The box is drawn in the unturned frame under a turned canvas. The handles already
            // sit at turned corners, so they are drawn after restore without a second turn.
            canvas.rotate(angle, dstRect.centerX(), dstRect.centerY());
            canvas.drawRect(helpBox, boxPaint);
            canvas.restore();
            if (buttonBitmap != null) {
                canvas.drawBitmap(buttonBitmap, closeRect, closeDstRect, null);
                canvas.drawBitmap(buttonBitmap, closeRect, scaleDstRect, scalePaint);
            }
        }
    }
}
