package com.sylaren.faceswap;

import android.graphics.RectF;

/**
 * One face-swap model: its cover in the lists, its picture, and where the face goes on that
 * picture (as fractions of its width and height).
 */
public final class Bean {
    private final int cover;
    private final int model;
    private final RectF faceArea;

    public Bean(int cover, int model, RectF faceArea) {
        this.cover = cover;
        this.model = model;
        this.faceArea = faceArea;
    }

    public int getCover() {
        return cover;
    }

    public int getModel() {
        return model;
    }

    public RectF getFaceArea() {
        return faceArea;
    }
}
