/*
 * Model record of two ints and a face rectangle, held in final fields and flattened into a Parcel
 * in a fixed field order.
 */
package com.sylaren.faceswap;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One face-swap model: its cover in the lists, its picture, and where the face goes on that
 * picture (as fractions of its width and height). Parcelable, so that the lists can go into
 * fragment arguments.
 */
public final class Bean implements Parcelable {
    private final int cover;
    private final int model;
    /**
     * Fractions of the model picture's size: e.g. left 0.25 on an 800-pixel-wide picture is 200
     * pixels in.
     */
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

    public static final Creator<Bean> CREATOR = new Creator<Bean>() {
        @Override
        public Bean createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads follow the write order of
            // writeToParcel: cover, model, then the rectangle's floats.
            return new Bean(in.readInt(), in.readInt(), RectF.CREATOR.createFromParcel(in));
        }

        @Override
        public Bean[] newArray(int size) {
            return new Bean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors go into the parcel, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(cover);
        out.writeInt(model);
        // faceArea must not be null here. The RectF writes its own floats after the two ints.
        faceArea.writeToParcel(out, flags);
    }
}
