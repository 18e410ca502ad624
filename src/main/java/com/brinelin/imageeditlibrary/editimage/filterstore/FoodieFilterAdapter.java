/*
 * Supplies the foodie_a filter set to the shared filter-shop base. Names come from a string-array
 * resource, and paths are built by FilterShop under the app's internal files directory. A chosen
 * filter is forwarded to the callback given to the constructor.
 */
package com.brinelin.imageeditlibrary.editimage.filterstore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;

public final class FoodieFilterAdapter extends FilterShopBase {

    public FoodieFilterAdapter(Context context, Bitmap bitmap, com.brinelin.imageeditlibrary.editimage.fliter.FilterCallback callback) {
        super(context, bitmap, callback);
    }

    @Override
    public String[] getFilterNames(Resources resources) {
        return resources.getStringArray(com.brinelin.imageeditlibrary.R.array.foodie_a_filters);
    }

    @Override
    public String[] getFilterPaths(Context context) {
        // The paths are rooted at the absolute path of getFilesDir() and scoped by the "foodie_a"
        // set name.
        return FilterShop.getFilterPaths(context.getFilesDir().getAbsolutePath(), "foodie_a");
    }

    @Override
    public void applyFilter(com.filter.easylut.filter.Filter lookup, int index, String path) {
        // With no callback set, the selection is dropped silently.
        if (callback != null) {
            callback.onFilterSelected(lookup, index, path);
        }
    }
}
