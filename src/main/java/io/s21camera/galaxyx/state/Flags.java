/*
 * Static flags and layout measurements shared across the process, each with its starting value.
 * Nothing here keeps them consistent with each other, so every reader sees whatever value was last
 * stored.
 */
package io.s21camera.galaxyx.state;

public final class Flags {
    public static boolean soundEnabled = true;
    public static boolean flashEnabled = true;
    public static boolean gridEnabled = true;
    public static boolean settingsShown = false;
    public static boolean recording = false;
    public static boolean previewReady = true;
    public static boolean saving = false;
    public static boolean locked = false;
    public static boolean focused = false;
    public static boolean exposureLocked = false;
    public static int stickerTypePosition = 0;
    public static int filterAreaHeight = 0;
    public static int moreButtonLeftMargin = 0;
    public static String lastPath;
    public static int proBarTopMargin = 0;
    public static int bottomBarTopMargin = 0;
    public static int topButtonHeight = 0;
}
