/*
 * Replacement for the tab strip library com.lhh.apst.library (not served by any registry): one
 * icon tab per page of a ViewPager whose adapter provides the icons; a tap on a tab shows its
 * page, and the tab of the page shown has its selected icon.
 */
package com.lhh.apst.library;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class AdvancedPagerSlidingTabStrip extends LinearLayout {

    /** An adapter that gives each tab an icon (drawable resource ids) instead of a title. */
    public interface IconTabProvider {
        Rect getPageIconBounds(int position);

        Object getPageSelectIcon(int position);

        Object getPageIcon(int position);
    }

    private ViewPager pager;

    public AdvancedPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // Only icon tabs are built. An adapter that is not an IconTabProvider gets empty tabs
        // here, where the library shows page titles as text.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Rect bounds = adapter instanceof IconTabProvider ? ((IconTabProvider) adapter).getPageIconBounds(i) : null;
            FrameLayout.LayoutParams iconParams = bounds == null
                    ? new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
                    : new FrameLayout.LayoutParams(bounds.width(), bounds.height(), Gravity.CENTER);
            tab.addView(icon, iconParams);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1F));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIcons();
            }
        });
        updateIcons();
    }

    private void updateIcons() {
        PagerAdapter adapter = pager.getAdapter();
        if (!(adapter instanceof IconTabProvider)) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            IconTabProvider provider = (IconTabProvider) adapter;
            Object icon = i == pager.getCurrentItem() ? provider.getPageSelectIcon(i) : provider.getPageIcon(i);
            ImageView iconView = (ImageView) ((FrameLayout) getChildAt(i)).getChildAt(0);
            iconView.setImageResource((Integer) icon);
            iconView.setSelected(i == pager.getCurrentItem());
        }
    }
}
