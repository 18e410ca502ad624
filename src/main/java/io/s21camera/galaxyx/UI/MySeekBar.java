/*
 * A seek bar that paints a title string above its track, centred over the thumb and optionally
 * turned 90 degrees. The constructor reads text colour and size from styled attributes and pads
 * the view to leave room for the label and thumb. Each onDraw recomputes the label position from
 * the progress drawable's bounds, and each touch invalidates so the label follows a drag.
 */
package io.s21camera.galaxyx.UI;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.camera.utilcode.util.DensityUtil;

import io.s21camera.galaxyx.AppResources;

public class MySeekBar extends AppCompatSeekBar {

    private int labelWidth;
    private Paint textPaint;
    private float textWidth;
    private Rect progressBounds;
    private float textSize;
    private Drawable thumb;
    private String titleText = "";
    private int textColor;
    public boolean vertical = false;

    public MySeekBar(Context context) {
        this(context, null);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only attributes present in the XML are visited, so when an index is absent its field
        // keeps its default of 0 rather than the fallback given to getColor or getDimension.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, AppResources.Styleable.MySeekBar, defStyleAttr, 0);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0:
                    textColor = typedArray.getColor(attr, Color.WHITE);
                    break;
                case 1:
                    textSize = typedArray.getDimension(attr, 15);
                    break;
                default:
                    break;
            }
        }
        typedArray.recycle();
        thumb = getThumb();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        // The width of the sample text "x 0.00" is reserved label space; it feeds both the top
        // padding and the label baseline height.
        labelWidth = (int) textPaint.measureText("x 0.00");
        // Side padding of half the thumb width plus 5dp keeps the thumb fully visible at 0 and at
        // max; top padding holds the label row plus 20 px.
        setPadding(thumb.getMinimumWidth() / 2 + DensityUtil.dpToPx(5f), (int) textSize + labelWidth + 20, thumb.getMinimumWidth() / 2 + DensityUtil.dpToPx(5f), 0);
    }

    public void setTitleTextColor(int color) {
        textPaint.setColor(color);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textWidth = textPaint.measureText(titleText);
        progressBounds = getProgressDrawable().getBounds();
        // The thumb offset along the track is computed in int arithmetic. A 400 px track at
        // progress 25 of max 100 gives 100, and with 30 px left padding and 40 px text, x = 100 +
        // 30 - 20 = 110, which centres the label over the thumb.
        float leftPercent = progressBounds.width() * getProgress() / getMax();
        float x = leftPercent + getPaddingLeft() - textWidth / 2;
        if(vertical) {
            canvas.save();
            canvas.rotate(90f,x+textWidth/2,labelWidth+textSize/2);
            canvas.drawText(titleText, x, labelWidth + textSize - 5, textPaint);
            canvas.restore();
        }
        else
            canvas.drawText(titleText, x, labelWidth + textSize, textPaint);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Redraws on every touch event so the label moves with the thumb; setTitleText and
        // setTitleTextColor do not invalidate, so their changes appear on the next redraw.
        invalidate();
        return super.onTouchEvent(event);
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }
}
