/*
 * Keeps a list of bitmap stickers, each with its own matrix from bitmap to view coordinates, and
 * one selected sticker that is drawn with a frame and two handles. A touch down decides what the
 * gesture does: delete, scale, move or deselect. Later moves apply the finger's change to the
 * selected sticker's matrix. drawStickers paints the same stickers onto another canvas through an
 * extra matrix, without handles.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's sticker layer over the photo: stickers are placed in the middle, dragged to move,
 * the handle at the lower right scales them and the one at the upper left deletes the selected one.
 */
public class StickerLayerView extends View {
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private Sticker selected;
    /**
     * What the current gesture does: NONE, MOVE or SCALE, chosen on touch down; lastX and lastY
     * hold the previous touch point that moves are measured from.
     */
    private int mode;
    private float lastX, lastY;

    private static final int NONE = 0, MOVE = 1, SCALE = 2;

    static final class Sticker {
        final Bitmap bitmap;
        final Matrix matrix = new Matrix();

        Sticker(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * Axis-aligned box of the mapped bitmap, built fresh on each call; the handles and hit
         * tests use its corners.
         */
        RectF bounds() {
            RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(rect);
            return rect;
        }
    }

    public StickerLayerView(Context context) {
        this(context, null);
    }

    public StickerLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 14dp radius: at density 2 this is 28px, and near() accepts touches up to 42px from a
        // handle centre.
        handleRadius = 14 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(0xFFE53935);
        scalePaint.setColor(0xFF1E88E5);
    }

    /** Places the sticker in the middle at a third of the layer's width, selected. */
    public void addSticker(Bitmap bitmap) {
        Sticker sticker = new Sticker(bitmap);
        // Needs the layer to be laid out, because a width of 0 gives scale 0. Example: a width of
        // 900 and a 300px bitmap give scale 1, centred at x = (900 - 300) / 2 = 300. The max(1,
        // ...) keeps a zero-width bitmap from dividing by zero.
        float scale = getWidth() / 3f / Math.max(1, bitmap.getWidth());
        sticker.matrix.postScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        stickers.add(sticker);
        selected = sticker;
        invalidate();
    }

    /** Draws the stickers (without handles) through the given view-to-target matrix. */
    public void drawStickers(Canvas canvas, Matrix viewToTarget) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        for (Sticker sticker : stickers) {
            Matrix m = new Matrix(sticker.matrix);
            // The sticker matrix applies first and viewToTarget after it; onDraw passes the
            // identity, so there the stickers are drawn in view space, with later stickers
            // covering earlier ones.
            m.postConcat(viewToTarget);
            canvas.drawBitmap(sticker.bitmap, m, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawStickers(canvas, new Matrix());
        if (selected != null) {
            RectF r = selected.bounds();
            canvas.drawRect(r, framePaint);
            canvas.drawCircle(r.left, r.top, handleRadius, deletePaint);
            canvas.drawCircle(r.right, r.bottom, handleRadius, scalePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                if (selected != null) {
                    RectF r = selected.bounds();
                    // The delete handle is tested before the scale handle, so on a sticker small
                    // enough for both to be in reach, delete wins.
                    if (near(x, y, r.left, r.top)) {
                        stickers.remove(selected);
                        selected = null;
                        invalidate();
                        return true;
                    }
                    if (near(x, y, r.right, r.bottom)) {
                        mode = SCALE;
                    }
                }
                // A down that is not on a handle starts over: the topmost sticker under the finger
                // is selected for moving, or nothing is selected on empty space. The loop runs
                // from the end of the list to match paint order.
                if (mode == NONE) {
                    selected = null;
                    for (int i = stickers.size() - 1; i >= 0; i--) {
                        if (stickers.get(i).bounds().contains(x, y)) {
                            selected = stickers.get(i);
                            mode = MOVE;
                            break;
                        }
                    }
                }
                lastX = x;
                lastY = y;
                invalidate();
                // The gesture is kept only while a sticker is selected, so touches on empty space
                // pass to the views below.
                return selected != null;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    return false;
                }
                if (mode == MOVE) {
                    selected.matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE) {
                    RectF r = selected.bounds();
                    float cx = r.centerX(), cy = r.centerY();
                    // Scales about the box centre by the ratio of the finger's distances from it:
                    // 100px before and 150px after gives a factor of 1.5.
                    float before = (float) Math.hypot(lastX - cx, lastY - cy);
                    float after = (float) Math.hypot(x - cx, y - cy);
                    // Skipped when the finger is within one handle radius of the centre, which
                    // keeps the sticker from collapsing to nothing.
                    if (before > 0 && after > handleRadius) {
                        selected.matrix.postScale(after / before, after / before, cx, cy);
                    }
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                // Up, cancel and every other action, including a second finger going down, end the
                // gesture without deselecting.
                mode = NONE;
                return selected != null;
        }
    }

    private boolean near(float x, float y, float hx, float hy) {
        return Math.hypot(x - hx, y - hy) <= handleRadius * 1.5f;
    }
}
