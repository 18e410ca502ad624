/*
 * The fields are static and non-final, so any code may recolour them; highlight and selected start
 * out equal.
 */
package io.s21camera.galaxyx;

/**
 * Colours of the beauty level buttons: the ring of a level, the chosen level, and the ground.
 */
public final class ThemeColors {
    public static int normal = 0xFFFFFFFF;
    public static int highlight = 0xFFFFD900;
    public static int selected = 0xFFFFD900;
    public static int background = 0xFF000000;
}
