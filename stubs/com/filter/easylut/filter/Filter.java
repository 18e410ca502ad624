/*
 * Stand-in for EasyLUT's filter type (see com.filter.easylut.EasyLUT).
 */
package com.filter.easylut.filter;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface Filter {
    Bitmap applyFilterToBitmap(Bitmap src);

    void applyFilterToImageView(ImageView imageView);
}
