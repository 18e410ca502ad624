/*
 * Static helper that returns the display's full pixel size, taken from WindowManager through
 * getRealSize.
 */
package io.s21camera.galaxyx;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class ScreenUtil {
    /**
     * The real size of the screen in pixels, system bars included: {width, height}.
     */
    public static int[] getScreenSize(Context context) {
        Point size = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealSize reports the size in the current orientation, so width and height swap when
        // the device turns.
        windowManager.getDefaultDisplay().getRealSize(size);
        return new int[]{size.x, size.y};
    }
}
