/*
 * Stand-in for EasyLUT's LUT filter (see com.filter.easylut.EasyLUT). The LUT image holds N^3
 * colours as N x N tiles, blue picking the tile (left to right, then down), red running across a
 * tile and green down it; a 512x512 image holds 64 levels a channel. Each pixel takes the colour
 * of its nearest table entry.
 */
package com.filter.easylut.filter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class LutFilter implements Filter {
    private final int[] table;
    private final int width;
    private final int levels;
    private final int tilesPerRow;

    public LutFilter(Bitmap lut) {
        width = lut.getWidth();
        int height = lut.getHeight();
        levels = (int) Math.round(Math.cbrt((double) width * height));
        if (levels < 2 || (long) levels * levels * levels != (long) width * height || width % levels != 0) {
            throw new IllegalArgumentException("not a LUT image: " + width + "x" + height);
        }
        tilesPerRow = width / levels;
        table = new int[width * height];
        lut.getPixels(table, 0, width, 0, 0, width, height);
    }

    @Override
    public Bitmap applyFilterToBitmap(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = level(c >> 16 & 0xFF), g = level(c >> 8 & 0xFF), b = level(c & 0xFF);
            int x = (b % tilesPerRow) * levels + r;
            int y = (b / tilesPerRow) * levels + g;
            pixels[i] = (c & 0xFF000000) | (table[y * width + x] & 0x00FFFFFF);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private int level(int channel) {
        return (channel * (levels - 1) + 127) / 255;
    }

    @Override
    public void applyFilterToImageView(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            imageView.setImageBitmap(applyFilterToBitmap(((BitmapDrawable) drawable).getBitmap()));
        }
    }
}
