package image.beauty.com.imagebeauty.layout;

import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Builds two rects of equal size from contour points; the list is only read.
 */
public final class RegionSplitter {

    /**
     * 根据轮廓点计算两个 FaceRect；该包名下关键点编号不同，分别处理。
     */
    public static FaceRect[] split(ArrayList<CoordPoint> contourPoints, String modelName) {
        // A null modelName takes the else branch. This branch reads indices up to 130 and the
        // other up to 97, so a shorter list throws IndexOutOfBoundsException.
        if (android.text.TextUtils.equals(modelName, "io.s21camera.galaxyx")) {
            // Simplified, left = p128.x + p130.x - p7.x and right = p128.x. This is the right cheek's
            // rect moved by p128.x - p7.x, with the same height. For example, p128=100, p130=120 and
            // p7=200 give the right cheek 120..200 and the left cheek 20..100.
            RectF leftCheek = new RectF(
                    (float) (contourPoints.get(130).x - (contourPoints.get(130).x - contourPoints.get(128).x) - (contourPoints.get(7).x - contourPoints.get(130).x)),
                    (float) contourPoints.get(84).y,
                    (float) (contourPoints.get(7).x - (contourPoints.get(130).x - contourPoints.get(128).x) - (contourPoints.get(7).x - contourPoints.get(130).x)),
                    (float) contourPoints.get(10).y);
            RectF rightCheek = new RectF(
                    (float) contourPoints.get(130).x,
                    (float) contourPoints.get(84).y,
                    (float) contourPoints.get(7).x,
                    (float) contourPoints.get(10).y);
            // The array holds the left cheek first, then the right one.
            return new FaceRect[]{ new FaceRect(leftCheek), new FaceRect(rightCheek) };
        } else {
            // Same shift with points 80 and 82: left = p80.x + p82.x - p7.x, right = p80.x.
            RectF leftCheek = new RectF(
                    (float) (contourPoints.get(82).x - (contourPoints.get(82).x - contourPoints.get(80).x) - (contourPoints.get(7).x - contourPoints.get(82).x)),
                    (float) contourPoints.get(97).y,
                    (float) (contourPoints.get(7).x - (contourPoints.get(82).x - contourPoints.get(80).x) - (contourPoints.get(7).x - contourPoints.get(82).x)),
                    (float) contourPoints.get(10).y);
            RectF rightCheek = new RectF(
                    (float) contourPoints.get(82).x,
                    (float) contourPoints.get(97).y,
                    (float) contourPoints.get(7).x,
                    (float) contourPoints.get(10).y);
            return new FaceRect[]{ new FaceRect(leftCheek), new FaceRect(rightCheek) };
        }
    }
}
