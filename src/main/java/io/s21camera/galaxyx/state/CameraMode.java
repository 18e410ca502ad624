/*
 * Keeps camera settings in static fields shared across the process. enable and disable change
 * enabled together with mode, setting mode to 1 or 0. The checks for mode 2 and mode 4 become true
 * only when mode is assigned directly.
 */
package io.s21camera.galaxyx.state;

import io.s21camera.galaxyx.R;

public final class CameraMode {
    public static boolean enabled = false;
    public static int mode = 0;
    public static boolean gridVisible = false;
    public static boolean soundOn = false;
    public static boolean flashOn = false;
    public static boolean hdrOn = false;
    public static boolean ratioLocked = false;
    public static boolean timerOn = false;
    private static boolean pendingFlag = false;

    public static void enable() {
        enabled = true;
        mode = 1;
    }

    public static void disable() {
        enabled = false;
        mode = 0;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isModeFour() {
        return mode == 4;
    }

    public static boolean isModeTwo() {
        return mode == 2;
    }

    /**
     * Maps a ratio preference key to its icon: "preference_ratio_4x3" gives ratio_3x4,
     * "preference_ratio_1x1" gives ratio_1x1, and any other key gives ratio_none. key must not be
     * null, because equals is called on it.
     */
    public static int getRatioIcon(String key) {
        return key.equals("preference_ratio_4x3") ? R.drawable.ratio_3x4 : (key.equals("preference_ratio_1x1") ? R.drawable.ratio_1x1 : R.drawable.ratio_none);
    }

    public static void setPendingFlag(boolean pending) {
        pendingFlag = pending;
    }

    public static boolean isPendingFlag() {
        return pendingFlag;
    }
}
