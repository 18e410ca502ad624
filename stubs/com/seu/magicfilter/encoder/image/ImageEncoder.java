package com.seu.magicfilter.encoder.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Stand-in for the GL filter library's image encoder (com.seu.magicfilter): the real one reads each
 * rendered camera frame back from GL; a renderer is not rebuilt here, so this one turns a camera
 * preview frame (NV21) into an upright ARGB Bitmap.
 */
public class ImageEncoder {

    /** Receives each encoded camera frame, on the main thread. */
    public interface OnImageEncoderListener {
        void onImageEncoded(Bitmap bitmap);
    }

    /**
     * nv21 holds width x height luma bytes, then interleaved V/U bytes for each 2x2 block; the
     * picture is turned clockwise by rotation degrees (the camera's mounting angle).
     */
    public static Bitmap encode(byte[] nv21, int width, int height, int rotation) {
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            int uv = width * height + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int luma = Math.max((nv21[y * width + x] & 0xff) - 16, 0) * 1192;
                int v = (nv21[uv + (x & ~1)] & 0xff) - 128;
                int u = (nv21[uv + (x & ~1) + 1] & 0xff) - 128;
                int r = clamp(luma + 1634 * v);
                int g = clamp(luma - 833 * v - 400 * u);
                int b = clamp(luma + 2066 * u);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        if (rotation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private static int clamp(int value) {
        return Math.min(Math.max(value, 0), 262143) >> 10;
    }
}
