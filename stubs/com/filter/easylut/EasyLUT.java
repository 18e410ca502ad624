/*
 * Stand-in for the EasyLUT library that the app repackaged under com.filter.easylut (served by no
 * registry): a colour lookup table image turned into a filter for bitmaps.
 */
package com.filter.easylut;

import android.graphics.Bitmap;

import com.filter.easylut.filter.Filter;
import com.filter.easylut.filter.LutFilter;

public final class EasyLUT {
    public static FromBitmap fromBitmap() {
        return new FromBitmap();
    }

    public static final class FromBitmap {
        private Bitmap lut;

        public FromBitmap withBitmap(Bitmap lut) {
            this.lut = lut;
            return this;
        }

        public Filter createFilter() {
            return new LutFilter(lut);
        }
    }
}
