package io.s21camera.galaxyx.state;

public final class Flags {
    public static boolean soundEnabled = true;
    public static boolean flashEnabled = true;
    public static boolean gridEnabled = true;
    public static boolean timerRunning = false;
    public static boolean recording = false;
    public static boolean previewReady = true;
    public static boolean saving = false;
    public static boolean locked = false;
    public static boolean focused = false;
    public static boolean exposureLocked = false;
    public static int photoCount = 0;
    public static int frameCount = 0;
    public static int delayMs = 0;
    public static String lastPath;
    public static int burstCount = 0;
    public static int countdown = 0;
    public static int zoomLevel = 0;
}
