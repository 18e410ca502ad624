/*
 * A mutable value for one save size; the constructor sets every public field, and getResolution
 * joins width and height with an x.
 */
package com.base.common.save;

/**
 * One size a picture can be saved at: its name ("Original", "High", ...) and its pixel size.
 */
public class QualityOption {
    public String name;
    public int width;
    public int height;

    public QualityOption(String name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    /** The size as shown beside the name, for example "1080x1350". */
    public String getResolution() {
        return width + "x" + height;
    }
}
