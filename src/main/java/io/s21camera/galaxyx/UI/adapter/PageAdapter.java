/*
 * Serves a list of fragments supplied by the caller to a pager, one per position.
 */
package io.s21camera.galaxyx.UI.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The main pager's pages: the home page, the clear camera page and the gallery.
 */
public final class PageAdapter extends FragmentPagerAdapter {
    /**
     * The list is kept, not copied. Its order is the page order and its size is the page count.
     */
    private final ArrayList<Fragment> pages;

    public PageAdapter(FragmentManager fragmentManager, ArrayList<Fragment> pages) {
        super(fragmentManager);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for each position once and keeps the fragment in the
        // FragmentManager afterwards, so later changes to the list do not replace pages that
        // already exist.
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
