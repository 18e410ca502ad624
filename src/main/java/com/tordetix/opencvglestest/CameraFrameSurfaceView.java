/*
 * Precomputes, for each of the 26 frames, the hole's outline path and placement in view pixels
 * whenever the view is resized, and routes drawing through a bitmap buffer instead of straight to
 * the surface. onSizeChanged calls hole() once per frame; hole() leaves its results in shared
 * scratch fields, which are copied into that frame's fields straight away.
 * BufferedHolder.lockCanvas hands out a cleared canvas on the buffer, and unlockCanvasAndPost
 * copies the buffer onto the real surface, so getDrawBitmap can return what was last shown.
 * Nothing can be drawn until the view has a non-zero size.
 */
package com.tordetix.opencvglestest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The picture-in-picture surface. PIPActivity draws on it through surfaceHolder: the blurred
 * camera picture over the whole view, then the camera picture inside the hole of the chosen frame
 * (framePosition 0 to 25). The holes match the transparent holes of pip_camera_frame_1 to 26,
 * which lie stretched over this view: each is given as left, top, width and height fractions of
 * the view. Frames with a ratio crop the camera picture to the hole's shape; the others (square
 * holes) take its top square.
 */
public class CameraFrameSurfaceView extends SurfaceView {
    /** Shape (0 rectangle, 1 oval, 2 rounded rectangle), left, top, width, height. */
    static final float[][] HOLES = {
            {0, .1f, .1f, .8f, .6f},
            {1, .15f, .2f, .7f, .525f},
            {2, .25f, .1f, .5f, .375f},
            {1, .1f, .3f, .8f, .4f},
            {0, .35f, .1f, .3f, .7f},
            {1, .1f, .1f, .3f, .7f},
            {2, .6f, .2f, .3f, .7f},
            {0, .1f, .5f, .5f, .375f},
            {2, .1f, .05f, .8f, .5f},
            {0, .05f, .25f, .3f, .7f},
            {1, .45f, .05f, .5f, .375f},
            {1, .05f, .35f, .9f, .45f},
            {2, .65f, .05f, .3f, .7f},
            {1, .35f, .25f, .3f, .7f},
            {0, .4f, .05f, .25f, .6f},
            {2, .2f, .35f, .6f, .45f},
            {1, .05f, .05f, .28f, .65f},
            {0, .05f, .55f, .6f, .4f},
            {1, .3f, .05f, .65f, .5f},
            {2, .05f, .3f, .9f, .4f},
            {0, .2f, .2f, .6f, .55f},
            {1, .1f, .45f, .8f, .5f},
            {2, .35f, .5f, .6f, .45f},
            {0, .05f, .05f, .9f, .45f},
            {1, .15f, .15f, .7f, .65f},
            {2, .1f, .25f, .8f, .5f}};
    /**
     * Per frame: h crops the camera height from the ratio (width / height), w crops the camera
     * width from the ratio (height / width), s takes a square.
     */
    private static final String CROPS = "hsshwwwshwshwwwswhhhhhhhhh";

    /**
     * Callers lock and post through this, not through getHolder(), so every picture also lands in
     * buffer.
     */
    final BufferedHolder surfaceHolder = new BufferedHolder();
    Canvas canvas;
    /**
     * When applied to a canvas, this filter adds anti-aliasing and bitmap filtering to every draw,
     * and clears no flags.
     */
    DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    Rect canvasRect = new Rect(), srcRect = new Rect(), dstRect = new Rect();
    /**
     * Sizes are in pixels; framePosition is the chosen frame's index.
     */
    int canvasWidth, canvasHeight, blurWidth, cameraWidth, cameraHeight, framePosition;
    /**
     * These are the two pictures that are painted: the blurred one over the whole view and the
     * camera one inside the hole.
     */
    Bitmap blurBitmap, cameraBitmap;
    /**
     * Per-frame hole layout: frame N uses HOLES[N-1] and CROPS character N-1. Ratio exists only
     * where that character is h or w (frames 2, 3, 8, 11 and 16 are s and have none); SrcHeight
     * goes with h and SrcWidth with w.
     */
    Path frame1Path; float frame1Left, frame1Top, frame1Ratio; int frame1Width, frame1Height, frame1SrcHeight;
    Path frame2Path; float frame2Left, frame2Top; int frame2Width, frame2Height;
    Path frame3Path; float frame3Left, frame3Top; int frame3Width, frame3Height;
    Path frame4Path; float frame4Left, frame4Top, frame4Ratio; int frame4Width, frame4Height, frame4SrcHeight;
    Path frame5Path; float frame5Left, frame5Top, frame5Ratio; int frame5Width, frame5Height, frame5SrcWidth;
    Path frame6Path; float frame6Left, frame6Top, frame6Ratio; int frame6Width, frame6Height, frame6SrcWidth;
    Path frame7Path; float frame7Left, frame7Top, frame7Ratio; int frame7Width, frame7Height, frame7SrcWidth;
    Path frame8Path; float frame8Left, frame8Top; int frame8Width, frame8Height;
    Path frame9Path; float frame9Left, frame9Top, frame9Ratio; int frame9Width, frame9Height, frame9SrcHeight;
    Path frame10Path; float frame10Left, frame10Top, frame10Ratio; int frame10Width, frame10Height, frame10SrcWidth;
    Path frame11Path; float frame11Left, frame11Top; int frame11Width, frame11Height;
    Path frame12Path; float frame12Left, frame12Top, frame12Ratio; int frame12Width, frame12Height, frame12SrcHeight;
    Path frame13Path; float frame13Left, frame13Top, frame13Ratio; int frame13Width, frame13Height, frame13SrcWidth;
    Path frame14Path; float frame14Left, frame14Top, frame14Ratio; int frame14Width, frame14Height, frame14SrcWidth;
    Path frame15Path; float frame15Left, frame15Top, frame15Ratio; int frame15Width, frame15Height, frame15SrcWidth;
    Path frame16Path; float frame16Left, frame16Top; int frame16Width, frame16Height;
    Path frame17Path; float frame17Left, frame17Top, frame17Ratio; int frame17Width, frame17Height, frame17SrcWidth;
    Path frame18Path; float frame18Left, frame18Top, frame18Ratio; int frame18Width, frame18Height, frame18SrcHeight;
    Path frame19Path; float frame19Left, frame19Top, frame19Ratio; int frame19Width, frame19Height, frame19SrcHeight;
    Path frame20Path; float frame20Left, frame20Top, frame20Ratio; int frame20Width, frame20Height, frame20SrcHeight;
    Path frame21Path; float frame21Left, frame21Top, frame21Ratio; int frame21Width, frame21Height, frame21SrcHeight;
    Path frame22Path; float frame22Left, frame22Top, frame22Ratio; int frame22Width, frame22Height, frame22SrcHeight;
    Path frame23Path; float frame23Left, frame23Top, frame23Ratio; int frame23Width, frame23Height, frame23SrcHeight;
    Path frame24Path; float frame24Left, frame24Top, frame24Ratio; int frame24Width, frame24Height, frame24SrcHeight;
    Path frame25Path; float frame25Left, frame25Top, frame25Ratio; int frame25Width, frame25Height, frame25SrcHeight;
    Path frame26Path; float frame26Left, frame26Top, frame26Ratio; int frame26Width, frame26Height, frame26SrcHeight;

    /**
     * Scratch outputs of hole(); they are valid only until its next call.
     */
    private float left, top, ratio;
    private int width, height;
    /**
     * A view-sized ARGB buffer that all drawing goes into; it is null while the view has no area.
     */
    private Bitmap buffer;
    /**
     * True once a post has happened since the last resize.
     */
    private boolean drawn;

    public CameraFrameSurfaceView(Context context) {
        super(context);
    }

    public CameraFrameSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The drawing code reads a frame's fields by this number, 0 to 25.
     */
    public void setFramePosition(int position) {
        framePosition = position;
    }

    /** A copy of what was last drawn on the surface, or null before the first camera picture. */
    public Bitmap getDrawBitmap() {
        // Returns a fresh immutable copy, so later draws into buffer do not change what the caller
        // got.
        return drawn ? buffer.copy(Bitmap.Config.ARGB_8888, false) : null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize drops the old picture: the new buffer starts empty and drawn goes false, so
        // getDrawBitmap returns null until the next post.
        buffer = w > 0 && h > 0 ? Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888) : null;
        drawn = false;
        // Each line copies hole()'s scratch fields before the next call overwrites them; moving a
        // copy after a later hole() call would store another frame's values.
        frame1Path = hole(0); frame1Left = left; frame1Top = top; frame1Width = width; frame1Height = height; frame1Ratio = ratio;
        frame2Path = hole(1); frame2Left = left; frame2Top = top; frame2Width = width; frame2Height = height;
        frame3Path = hole(2); frame3Left = left; frame3Top = top; frame3Width = width; frame3Height = height;
        frame4Path = hole(3); frame4Left = left; frame4Top = top; frame4Width = width; frame4Height = height; frame4Ratio = ratio;
        frame5Path = hole(4); frame5Left = left; frame5Top = top; frame5Width = width; frame5Height = height; frame5Ratio = ratio;
        frame6Path = hole(5); frame6Left = left; frame6Top = top; frame6Width = width; frame6Height = height; frame6Ratio = ratio;
        frame7Path = hole(6); frame7Left = left; frame7Top = top; frame7Width = width; frame7Height = height; frame7Ratio = ratio;
        frame8Path = hole(7); frame8Left = left; frame8Top = top; frame8Width = width; frame8Height = height;
        frame9Path = hole(8); frame9Left = left; frame9Top = top; frame9Width = width; frame9Height = height; frame9Ratio = ratio;
        frame10Path = hole(9); frame10Left = left; frame10Top = top; frame10Width = width; frame10Height = height; frame10Ratio = ratio;
        frame11Path = hole(10); frame11Left = left; frame11Top = top; frame11Width = width; frame11Height = height;
        frame12Path = hole(11); frame12Left = left; frame12Top = top; frame12Width = width; frame12Height = height; frame12Ratio = ratio;
        frame13Path = hole(12); frame13Left = left; frame13Top = top; frame13Width = width; frame13Height = height; frame13Ratio = ratio;
        frame14Path = hole(13); frame14Left = left; frame14Top = top; frame14Width = width; frame14Height = height; frame14Ratio = ratio;
        frame15Path = hole(14); frame15Left = left; frame15Top = top; frame15Width = width; frame15Height = height; frame15Ratio = ratio;
        frame16Path = hole(15); frame16Left = left; frame16Top = top; frame16Width = width; frame16Height = height;
        frame17Path = hole(16); frame17Left = left; frame17Top = top; frame17Width = width; frame17Height = height; frame17Ratio = ratio;
        frame18Path = hole(17); frame18Left = left; frame18Top = top; frame18Width = width; frame18Height = height; frame18Ratio = ratio;
        frame19Path = hole(18); frame19Left = left; frame19Top = top; frame19Width = width; frame19Height = height; frame19Ratio = ratio;
        frame20Path = hole(19); frame20Left = left; frame20Top = top; frame20Width = width; frame20Height = height; frame20Ratio = ratio;
        frame21Path = hole(20); frame21Left = left; frame21Top = top; frame21Width = width; frame21Height = height; frame21Ratio = ratio;
        frame22Path = hole(21); frame22Left = left; frame22Top = top; frame22Width = width; frame22Height = height; frame22Ratio = ratio;
        frame23Path = hole(22); frame23Left = left; frame23Top = top; frame23Width = width; frame23Height = height; frame23Ratio = ratio;
        frame24Path = hole(23); frame24Left = left; frame24Top = top; frame24Width = width; frame24Height = height; frame24Ratio = ratio;
        frame25Path = hole(24); frame25Left = left; frame25Top = top; frame25Width = width; frame25Height = height; frame25Ratio = ratio;
        frame26Path = hole(25); frame26Left = left; frame26Top = top; frame26Width = width; frame26Height = height; frame26Ratio = ratio;
    }

    /** Lays out hole i on this view's size: sets left, top, width, height and ratio. */
    private Path hole(int i) {
        // A row holds shape, left, top, width and height, all as fractions of this view.
        float[] hole = HOLES[i];
        // For row 0 in a 1080x1920 view this gives left 108, top 192, width 864 and height 1152.
        left = hole[1] * getWidth();
        top = hole[2] * getHeight();
        width = Math.round(hole[3] * getWidth());
        height = Math.round(hole[4] * getHeight());
        // A 'w' frame keeps height over width and every other frame width over height: row 0 (h)
        // gives 864/1152 = 0.75, and row 4 (w) in the same view gives 1344/324, about 4.15.
        ratio = CROPS.charAt(i) == 'w' ? (float) height / width : (float) width / height;
        RectF rect = new RectF(left, top, left + width, top + height);
        Path path = new Path();
        // Shape codes are compared as floats; any value other than 1 or 2 gives a plain rectangle.
        if (hole[0] == 1) {
            path.addOval(rect, Path.Direction.CW);
        } else if (hole[0] == 2) {
            // The corner radius is a sixth of the hole's width on both axes, 144 for an 864-wide
            // hole.
            path.addRoundRect(rect, width / 6f, width / 6f, Path.Direction.CW);
        } else {
            path.addRect(rect, Path.Direction.CW);
        }
        return path;
    }

    /**
     * Draws go to a bitmap the size of the view, cleared on each lock and kept for getDrawBitmap;
     * each post copies it onto the surface when the surface is there.
     */
    final class BufferedHolder {
        /**
         * Callers must handle null, because there is no buffer before the view has a size.
         */
        Canvas lockCanvas() {
            if (buffer == null) {
                return null;
            }
            // The buffer is reused between pictures, so it is cleared to transparent first;
            // otherwise anything left from the last picture would show through.
            buffer.eraseColor(Color.TRANSPARENT);
            return new Canvas(buffer);
        }

        void unlockCanvasAndPost(Canvas drawnCanvas) {
            // This is marked even when the surface is gone, so getDrawBitmap still returns the
            // buffered picture.
            drawn = true;
            SurfaceHolder holder = getHolder();
            // The real surface may not exist yet, or any more; then the buffer is kept but not
            // shown.
            Canvas surface = holder.lockCanvas();
            if (surface != null) {
                // The buffer is copied unscaled at 0,0, since buffer and view are the same size.
                surface.drawBitmap(buffer, 0, 0, null);
                holder.unlockCanvasAndPost(surface);
            }
        }
    }
}
