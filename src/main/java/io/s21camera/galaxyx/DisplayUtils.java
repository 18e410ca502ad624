/*
 * Holds shared display-scaling state and small display helpers. The navigation-bar check starts
 * from a framework bool resource and then lets a system property, read through reflection,
 * override it. safeDivide returns 0 instead of dividing by zero. FontScaleCallbacks, once
 * registered, writes the shared scaledDensity field from system display metrics whenever the
 * configuration reports a positive font scale.
 */
package io.s21camera.galaxyx;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DisplayUtils {

    static DisplayMetrics displayMetrics;
    static float scaledDensity;
    static float density;

    /**
     * When the framework has no config_showNavigationBar resource, getIdentifier returns 0 and the
     * base answer is false. A property value of "1" forces false and "0" forces true. Any other
     * value, or any reflection failure, keeps the resource answer.
     */
    public static boolean hasNavigationBar(Context context) {
        final Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean screenSizeHasNavigationBar = id > 0 ? resources.getBoolean(id) : false;

        // The qemu.hw.mainkeys system property overrides the resource setting when present.
        try {
            // SystemProperties is not public API, so it is reached by reflection. Passing the
            // class as the receiver of invoke is harmless for a static method.
            final Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            final String navBarOverride = (String) systemPropertiesClass.getMethod("get", String.class).invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                return false;
            } else if ("0".equals(navBarOverride)) {
                return true;
            }
        } catch (Exception e) {
        }

        return screenSizeHasNavigationBar;
    }

    /**
     * safeDivide(6f, 3f) returns 2f, while safeDivide(6f, 0f) returns 0f rather than Infinity or
     * NaN. -0f also compares equal to 0, so it returns 0f too.
     */
    public static float safeDivide(float dividend, float divisor) {
        if (0 != divisor) {
            return dividend / divisor;
        } else {
            return 0f;
        }
    }

    static final class FontScaleCallbacks implements ComponentCallbacks {
        @Override
        public final void onConfigurationChanged(Configuration newConfig){
            // Null configurations and a fontScale of zero or less leave the previously stored
            // scaledDensity untouched.
            if(newConfig == null) {
            }else if(newConfig.fontScale <= 0) {

            }else {
                // System-wide metrics are read here, not the metrics of a particular context.
                DisplayUtils.scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
            }
        }

        @Override
        public final void onLowMemory(){

        }
    }
}
