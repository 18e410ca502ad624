/*
 * Mutable static ARGB ints that any code may reassign at run time; by default bars are opaque
 * black and the full-screen bar is fully transparent.
 */
package io.s21camera.galaxyx;

/**
 * Colours of the camera screen's bars: the letterbox around a 4:3 or 1:1 preview, and the bar over
 * a full-screen preview.
 */
public final class AppColors {
    public static int barColor = 0xFF000000;
    public static int fullscreenBarColor = 0x00000000;
}
