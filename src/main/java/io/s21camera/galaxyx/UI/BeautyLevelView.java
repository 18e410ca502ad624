/*
 * Draws a round level button: an outlined ring in the highlight colour when selected or the normal
 * colour otherwise. Inside the ring it shows either the level as a centred number or, for level 0,
 * a small circle crossed by a diagonal line. One stroke Paint is reused for every shape, so its
 * colour and stroke width are reset before each part, and a second Paint copies it to fill the
 * digits. The setters store their value and invalidate, so the next onDraw shows the change.
 */
package io.s21camera.galaxyx.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.camera.utilcode.util.DensityUtil;

import io.s21camera.galaxyx.ThemeColors;

public class BeautyLevelView extends View{
    private Paint paint,fillPaint;
    /**
     * Stroke width of a freshly created Paint, kept so the text pass can undo the 1dp ring width
     * set in onDraw.
     */
    private float baseStrokeWidth;
    private boolean selected;
    private int beautyLevel=0;
    /**
     * Reused each frame to hold the measured bounds of the glyph "0", which sizes both the digit
     * centring and the level-0 symbol.
     */
    private Rect textBounds;

    public BeautyLevelView(Context context) {
        super(context);
        initPaints();
    }

    public BeautyLevelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }
    private void initPaints() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint=new Paint();

        if (TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
            paint.setStyle(Paint.Style.STROKE);
            baseStrokeWidth = paint.getStrokeWidth();
        }
        textBounds=new Rect();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Adds anti-aliasing and bitmap filtering to every paint drawn on this canvas, which
        // covers fillPaint even though it was built without the anti-alias flag.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        if (TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
            paint.setStrokeWidth(DensityUtil.dpToPx(1f));
        }
        int w=canvas.getWidth();
        int h=canvas.getHeight();
        if(selected) {
            if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
                paint.setColor(ThemeColors.selected);
            } else {
                paint.setColor(ThemeColors.highlight);
            }
        }
        else
            paint.setColor(ThemeColors.normal);
        // The ring is drawn as one stroked circle of radius w/2 - 3 px, inset so the 1dp stroke,
        // which straddles the path, is not clipped at the view edge.
        if(!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
            canvas.drawCircle(w / 2, h / 2, w / 2, paint);
            paint.setColor(ThemeColors.background);
            canvas.drawCircle(w / 2, h / 2, w / 2 - 2, paint);
        }
        else
            canvas.drawCircle(w / 2, h / 2, w / 2 - 3, paint);
        paint.setTextSize(DensityUtil.dpToPx(14f));
        // Measured each frame after the 14dp text size is set, since the bounds depend on that
        // size.
        paint.getTextBounds("0",0,1,textBounds);
        int textWidth=textBounds.width();
        int textHeight=textBounds.height();
        if(beautyLevel==0) {
            canvas.save();
            // Rotating the canvas -45 degrees about the centre turns the vertical line drawn below
            // into a diagonal through the small circle; restore undoes the rotation.
            canvas.rotate(-45, w / 2, h / 2);
            if (selected) {
                if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
                    paint.setColor(ThemeColors.selected);
                } else {
                    paint.setColor(ThemeColors.highlight);
                }
            } else
                paint.setColor(ThemeColors.normal);
            // The radius is half the digit height plus 2 px, so the level-0 symbol comes out about
            // the size of a digit.
            canvas.drawCircle(w / 2, h / 2, textHeight / 2 + 2, paint);
            if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
                paint.setColor(ThemeColors.background);
                canvas.drawCircle(w / 2, h / 2, textHeight / 2, paint);
            }
            if (selected) {
                if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
                    paint.setColor(ThemeColors.selected);
                } else {
                    paint.setColor(ThemeColors.highlight);
                }
            } else
                paint.setColor(ThemeColors.normal);
            canvas.drawLine(w / 2, (h - textHeight) / 2, w / 2, (h + textHeight) / 2, paint);
            canvas.restore();
        }
        else {
            if (selected) {
                if (!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
                    paint.setColor(ThemeColors.selected);
                } else {
                    paint.setColor(ThemeColors.highlight);
                }
            } else
                paint.setColor(ThemeColors.normal);
            if(TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
                // Undoes the 1dp width set at the start of onDraw before the settings are copied
                // into fillPaint.
                paint.setStrokeWidth(baseStrokeWidth);
            }
            // fillPaint takes the current colour and text size, then switches to FILL so the digit
            // is solid rather than outlined by the STROKE style set in initPaints.
            fillPaint.set(paint);
            fillPaint.setStyle(Paint.Style.FILL);
            // Any non-zero level, negatives included, is drawn as decimal text. The x offset
            // centres the width of one "0", and the baseline at (h + textHeight) / 2 centres the
            // glyph vertically: with h = 100 and textHeight = 30 the baseline is 65, so the digit
            // spans 35 to 65.
            canvas.drawText(String.valueOf(beautyLevel), (w-textWidth) / 2, (h + textHeight) / 2, fillPaint);
        }
    }

    /**
     * Any int is accepted; 0 selects the crossed-circle symbol and every other value is shown as a
     * number.
     */
    public void setBeautyLevel(int beautyLevel) {
        this.beautyLevel = beautyLevel;
        invalidate();
    }

    /**
     * Switches the ring, symbol and digit between the highlight and normal colours on the next
     * redraw.
     */
    public void setIsSelect(boolean selected) {
        this.selected=selected;
        invalidate();
    }
}
