/*
 * Receives the picked LUT filter, its position in the list and its LUT file path.
 */
package com.brinelin.imageeditlibrary.editimage.fliter;

import com.filter.easylut.filter.Filter;

/**
 * Told which LUT filter of a pack list was picked.
 */
public interface FilterCallback {
    void onFilterSelected(Filter lut, int index, String path);
}
