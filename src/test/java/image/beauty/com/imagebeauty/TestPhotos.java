/*
 * Draws the pictures the beauty tests use, entirely in code and the same on every call. face()
 * paints a blue background, a dark hair oval, a skin oval, seeded grain inside the skin, then
 * brows, eyes and a mouth on top in that order, so later shapes cover earlier ones. plain() is the
 * skin colour alone, with nothing to detect. save writes any bitmap as PNG and returns its
 * absolute path.
 */
package image.beauty.com.imagebeauty;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Photos that the beauty and face-swap tests draw: a face (hair, skin with some grain, brows, eyes,
 * mouth) on a sky-blue ground, and a plain one with no face.
 */
public final class TestPhotos {
    public static final int WIDTH = 300;
    public static final int HEIGHT = 400;

    /** Face oval centre (150, 200), 170 x 220; eyes at (115, 180) and (185, 180); mouth at (150, 262). */
    public static Bitmap face() {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(170, 200, 235));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(60, 40, 30));
        // The hair oval is painted first, and the skin oval drawn next covers its lower part.
        canvas.drawOval(new RectF(40, 40, 260, 260), paint);
        paint.setColor(Color.rgb(224, 172, 138));
        canvas.drawOval(new RectF(65, 90, 235, 310), paint);
        // A fixed seed gives the same grain on every call, so a test can compare a saved result
        // with a fresh face().
        Random random = new Random(7);
        for (int i = 0; i < 3000; i++) {
            int x = 80 + random.nextInt(140);
            int y = 110 + random.nextInt(180);
            // Grain is kept inside an ellipse with semi-axes 70 and 95 around (150, 200). That
            // ellipse lies within the skin oval (semi-axes 85 and 110), so no grain lands on hair
            // or background.
            if (((x - 150) * (x - 150)) / (70.0 * 70) + ((y - 200) * (y - 200)) / (95.0 * 95) < 1) {
                // d runs from -12 to 12; green and blue move by d and red by d/2, so d=-12 gives
                // (218, 160, 126).
                int d = random.nextInt(25) - 12;
                bitmap.setPixel(x, y, Color.rgb(224 + d / 2, 172 + d, 138 + d));
            }
        }
        for (int x : new int[]{115, 185}) {
            paint.setColor(Color.rgb(60, 55, 60));
            // A brow bar across y 154-162, above the white of the eye (y 172-188) and a pupil of
            // radius 6 at y 180.
            canvas.drawOval(new RectF(x - 20, 154, x + 20, 162), paint);
            paint.setColor(Color.WHITE);
            canvas.drawOval(new RectF(x - 16, 172, x + 16, 188), paint);
            paint.setColor(Color.rgb(40, 30, 20));
            canvas.drawCircle(x, 180, 6, paint);
        }
        paint.setColor(Color.rgb(170, 70, 90));
        canvas.drawOval(new RectF(122, 252, 178, 272), paint);
        return bitmap;
    }

    public static Bitmap plain() {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        // The same skin colour as the face, with no features at all.
        bitmap.eraseColor(Color.rgb(224, 172, 138));
        return bitmap;
    }

    public static String save(Bitmap bitmap, File file) throws IOException {
        // Creates missing parent folders; the result of mkdirs is not checked.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect and the source reads back pixel
            // for pixel.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
