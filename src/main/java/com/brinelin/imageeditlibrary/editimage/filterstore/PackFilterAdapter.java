/*
 * Fills in the base adapter for one named pack. Paths come from FilterShop for the pack folder
 * under the app's files dir, names are the title plus a 1-based number, and a pick is passed on to
 * the callback.
 */
package com.brinelin.imageeditlibrary.editimage.filterstore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.fliter.FilterCallback;
import com.filter.easylut.filter.Filter;

/**
 * The filter list of any downloaded pack other than foodie_a (which has FoodieFilterAdapter):
 * the pack's LUTs from FilterShop, named after the pack.
 */
public final class PackFilterAdapter extends FilterShopBase {
    private final String group;
    private final String title;

    public PackFilterAdapter(Context context, Bitmap bitmap, FilterCallback callback, String group, String title) {
        super(context, bitmap, callback);
        this.group = group;
        this.title = title;
    }

    @Override
    public String[] getFilterNames(Resources resources) {
        // The array is sized from a fresh path lookup, so there is one name per path; for example,
        // title "Life" with four paths gives "Life 1" to "Life 4".
        String[] names = new String[getFilterPaths(context).length];
        for (int i = 0; i < names.length; i++) {
            names[i] = title + " " + (i + 1);
        }
        return names;
    }

    @Override
    public String[] getFilterPaths(Context context) {
        return FilterShop.getFilterPaths(context.getFilesDir().getAbsolutePath(), group);
    }

    @Override
    public void applyFilter(Filter lookup, int index, String path) {
        // With no callback, a pick only changes the selection.
        if (callback != null) {
            callback.onFilterSelected(lookup, index, path);
        }
    }
}
