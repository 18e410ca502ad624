/*
 * Holds a RenderScript context, input and output allocations, a blur script and a source bitmap in
 * static fields shared across the process. It creates and releases nothing itself.
 */
package io.s21camera.galaxyx.state;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public final class BlurState {
    public static RenderScript renderScript;
    public static Allocation inputAllocation;
    public static Allocation outputAllocation;
    public static ScriptIntrinsicBlur blurScript;
    public static Bitmap blurSource;
}
