/*
 * Serves the editor's panel fragments to a pager, from a list the caller supplies.
 */
package com.melvozo.squarephoto.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class PanelPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public PanelPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        // Keeps the caller's list itself, not a copy.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of failing.
        return fragments == null ? 0 : fragments.size();
    }
}
