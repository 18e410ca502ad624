/*
 * Keeps the stickers in bank, draws them in its order, and turns touches into moving, scaling or
 * removing currentItem. A touch-down picks the gesture mode from where it lands. Move events then
 * act on currentItem by the step since lastX and lastY, and up or cancel ends the gesture; while a
 * gesture runs, the MainActivity's touchBlocked flag is set. merge paints each sticker's bitmap
 * through its matrix, scaled from view pixels to photo pixels.
 */
package io.s21camera.galaxyx.Sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import io.s21camera.galaxyx.MainActivity;
import io.s21camera.galaxyx.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The stickers placed on the camera preview. A sticker is dragged by its body, scaled by a corner
 * handle and removed by its close handle; a tap on it shows its handles. While a sticker is
 * dragged the pager keeps still. A photo taken meanwhile gets the stickers drawn into it.
 */
public class StickerView extends View {
    /**
     * NONE leaves the touch to other views, MOVE drags currentItem, and SCALE resizes it.
     */
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int SCALE = 2;

    public Context context;
    public StickerItem currentItem;
    /**
     * Insertion order is drawing order, so later stickers lie on top.
     */
    public LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<>();
    public int imageCount;
    private int mode = NONE;
    /**
     * The previous touch point; each move applies only the change since it.
     */
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The handle image is static, so it is decoded once and shared by every StickerView.
        if (StickerItem.buttonBitmap == null) {
            StickerItem.buttonBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_handle);
        }
    }

    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (StickerItem item : bank.values()) {
            item.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                // Only the selected sticker's handles count, and only while they show; the close
                // handle wins over the scale handle.
                if (currentItem != null && currentItem.helpBoxVisible && currentItem.closeDetectRect.contains(x, y)) {
                    remove(currentItem);
                    return true;
                }
                if (currentItem != null && currentItem.helpBoxVisible && currentItem.onScaleHandle(x, y)) {
                    mode = SCALE;
                } else {
                    // A miss hides every sticker's handles but leaves currentItem set, so its
                    // handles stop answering until it is tapped again.
                    StickerItem hit = itemAt(x, y);
                    for (StickerItem item : bank.values()) {
                        item.helpBoxVisible = item == hit;
                    }
                    currentItem = hit != null ? hit : currentItem;
                    mode = hit != null ? MOVE : NONE;
                }
                invalidate();
                // Returning false on down keeps the rest of this gesture away, so it passes to the
                // views beneath.
                if (mode == NONE) {
                    return false;
                }
                lastX = x;
                lastY = y;
                setPagerBlocked(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    currentItem.move(x - lastX, y - lastY);
                } else if (mode == SCALE) {
                    // Scaling uses the ratio of the finger's distances from the centre; e.g. 100
                    // px before and 120 px now gives scale(1.2). A last point exactly on the
                    // centre gives 0 and is skipped.
                    float cx = currentItem.dstRect.centerX();
                    float cy = currentItem.dstRect.centerY();
                    float before = (float) Math.hypot(lastX - cx, lastY - cy);
                    if (before > 0) {
                        currentItem.scale((float) Math.hypot(x - cx, y - cy) / before);
                    }
                } else {
                    return false;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The event counts as handled only if a gesture ran.
                boolean handled = mode != NONE;
                mode = NONE;
                setPagerBlocked(false);
                return handled;
            default:
                return mode != NONE;
        }
    }

    private void setPagerBlocked(boolean blocked) {
        if (context instanceof MainActivity) {
            ((MainActivity) context).touchBlocked = blocked;
        }
    }

    /** The topmost sticker under the point, or null. */
    public StickerItem itemAt(float x, float y) {
        // Walks a copy of the bank newest first, so of overlapping stickers the one drawn on top
        // is returned.
        List<StickerItem> items = new ArrayList<>(bank.values());
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).contains(x, y)) {
                return items.get(i);
            }
        }
        return null;
    }

    public void remove(StickerItem item) {
        bank.values().remove(item);
        // Cleared so that no later event acts on a removed sticker.
        if (currentItem == item) {
            currentItem = null;
        }
        invalidate();
    }

    public void clear() {
        bank.clear();
        currentItem = null;
        invalidate();
    }

    /**
     * Draws the stickers into a photo of this view's proportions or wider or taller: the photo is
     * taken as the view's picture cropped to its centre, as the preview shows it.
     */
    public Bitmap merge(Bitmap photo) {
        // A mutable copy is drawn on; the photo passed in stays unchanged.
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        if (getWidth() == 0 || getHeight() == 0) {
            return result;
        }
        // The larger ratio makes the view fill the photo, and the translate centres it. E.g. a
        // 1080x1920 view over a 3000x4000 photo gives a scale of about 2.78, an x offset of 0 and
        // a y offset of about -667, so the view's top and bottom strips fall outside the photo.
        float scale = Math.max((float) photo.getWidth() / getWidth(), (float) photo.getHeight() / getHeight());
        Canvas canvas = new Canvas(result);
        canvas.translate((photo.getWidth() - getWidth() * scale) / 2, (photo.getHeight() - getHeight() * scale) / 2);
        canvas.scale(scale, scale);
        for (StickerItem item : bank.values()) {
            canvas.drawBitmap(item.bitmap, item.matrix, null);
        }
        return result;
    }

    /** Rewrites the JPEG at that path with the stickers drawn in; nothing to do without stickers. */
    public void mergeInto(String jpegPath) throws IOException {
        if (bank.isEmpty()) {
            return;
        }
        Bitmap photo = BitmapFactory.decodeFile(jpegPath);
        if (photo == null) {
            throw new IOException("can't read " + jpegPath);
        }
        Bitmap merged = merge(photo);
        // The stream closes even if compress throws.
        try (FileOutputStream out = new FileOutputStream(jpegPath)) {
            merged.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }
}
