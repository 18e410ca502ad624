/*
 * A row of markers that follows a ViewPager's selected page by listening for page changes. Only
 * onPageSelected does work: it resets the previously selected marker, shows the selected image on
 * the new one and remembers its index.
 */
package io.s21camera.galaxyx.UI;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import io.s21camera.galaxyx.R;

import java.util.ArrayList;

public class PageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    ArrayList<PageIndicatorMarker> markers = new ArrayList<>();
    /**
     * Stays at -1 until the first valid selection, so nothing is deselected the first time.
     */
    private int currentPosition = -1;
    LayoutInflater inflater;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        // Positions past the end of markers are ignored and leave currentPosition unchanged, so
        // markers must already hold one entry per page for selection to show.
        if (position <= markers.size() - 1) {
            if (currentPosition >= 0) {
                PageIndicatorMarker marker = markers.get(currentPosition);
                if (marker != null)
                    marker.deselect();
            }
            PageIndicatorMarker marker = markers.get(position);
            if (marker != null) {
                if (marker.activeImage != null)
                    marker.activeImage.setImageResource(R.drawable.camera2_viewpager_indicator_sel);
                // Updated only when the new marker is non-null, so a null entry leaves the old
                // index in place even though that marker was already deselected.
                currentPosition = position;
            }
        }

    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }
}
