/*
 * Test helpers that make JPEG fixtures, read saved images back, compare colours with a tolerance
 * and send touches to an ImageView. write draws a two-colour bitmap and stores it in the
 * application cache directory, returning the path for a test to open. read and near check what an
 * editor saved, and near absorbs JPEG rounding. touch gives the view a fixed 400 by 400 layout so
 * that its image matrix can map picture coordinates to screen coordinates before the event is
 * sent.
 */
package com.image.singleselector;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.RuntimeEnvironment;

/** Test support: photos the tests draw and write, and reading what the editors saved. */
public final class TestPhotos {

    /** A JPEG of the given size, left half one colour and right half another. */
    public static String write(String name, int width, int height, int left, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(left);
        // The split falls at width / 2 as a float, so for an odd width such as 5 the boundary
        // lands mid-pixel at 2.5 and that column blends both colours.
        canvas.drawRect(0, 0, width / 2F, height, paint);
        paint.setColor(right);
        canvas.drawRect(width / 2F, 0, width, height, paint);
        // Files go in the Robolectric application's cache directory, and a second call with the
        // same name overwrites the first.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is still lossy JPEG, so pixels read back can be a few units off the
            // drawn colours and should be compared with near rather than equality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getPath();
    }

    public static Bitmap read(File file) {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, so
        // callers get null rather than an exception.
        return BitmapFactory.decodeFile(file.getPath());
    }

    /** True when the colours differ by at most tolerance in each channel. */
    public static boolean near(int color, int expected, int tolerance) {
        // Alpha is compared as well, so an opaque colour never matches a translucent one even when
        // its RGB channels are equal.
        return Math.abs(Color.alpha(color) - Color.alpha(expected)) <= tolerance
                && Math.abs(Color.red(color) - Color.red(expected)) <= tolerance
                && Math.abs(Color.green(color) - Color.green(expected)) <= tolerance
                && Math.abs(Color.blue(color) - Color.blue(expected)) <= tolerance;
    }

    /** Touches an image view at a point of its picture. */
    public static void touch(ImageView view, int action, float x, float y) {
        // Measuring and laying out first gives the view a size, so it can compute its image
        // matrix. Before layout the matrix does not reflect the picture's placement.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        float[] point = {x, y};
        // The matrix turns a point in picture pixels into view coordinates. For example, a picture
        // scaled by 2 maps (10, 10) to (20, 20) before the view's offset is added.
        view.getImageMatrix().mapPoints(point);
        // Down and event times are both 0 and metaState is 0. The event is recycled after
        // dispatch, so the view must not keep a reference to it.
        MotionEvent event = MotionEvent.obtain(0L, 0L, action, point[0], point[1], 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
