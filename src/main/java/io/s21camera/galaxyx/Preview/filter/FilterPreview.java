/*
 * A GL preview view that takes everything from MagicBaseView except a string entry point for the
 * beauty level.
 */
package io.s21camera.galaxyx.Preview.filter;

import android.content.Context;
import android.util.AttributeSet;

import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.seu.magicfilter.widget.base.MagicBaseView;

/**
 * The GL camera preview that shows the chosen colour filter and beauty level. It hands both on to
 * the filter library's renderer.
 */
public class FilterPreview extends MagicBaseView {

    public FilterPreview(Context context) {
        super(context);
    }

    public FilterPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * level is "0" (off) to "5".
     */
    public void setBeauty(String level) {
        // Integer.parseInt throws NumberFormatException for text that is not a decimal integer.
        // The parsed number goes to the inherited setBeautyLevel with no range check here.
        setBeautyLevel(Integer.parseInt(level));
    }
}
