/*
 * Re-exposes the generated R.styleable.MySeekBar array through a nested Styleable class, so views
 * can read their attributes through AppResources.
 */
package io.s21camera.galaxyx;

/**
 * The camera screen's resource arrays under the names its views use.
 */
public final class AppResources {
    public static final class Styleable {
        /** Index 0: the title colour, index 1: the title text size. */
        public static final int[] MySeekBar = R.styleable.MySeekBar;
    }
}
