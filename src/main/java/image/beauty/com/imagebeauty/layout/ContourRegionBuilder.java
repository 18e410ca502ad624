/*
 * Builds two padded rectangles from face contour points and pairs each with an anchor point. The
 * modelName picks which contour indices are read, and the screen's height-to-width ratio picks the
 * padding; the four branches otherwise compute the same shape. The first rectangle spans the x of
 * a left and a right point and the y of a top and a bottom point. The second is the same box slid
 * right by the horizontal distance between two other points, so it keeps the first box's width.
 * Display metrics are read fresh on each call, and nothing is stored between calls.
 */
package image.beauty.com.imagebeauty.layout;

import android.content.Context;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Holds one static method and no state.
 */
public final class ContourRegionBuilder {

    /**
     * 根据人脸轮廓点构建两个带中心点的局部矩形；该包名下关键点编号不同，分别处理。
     */
    public static AnchoredRect[] build(Context context, ArrayList<CoordPoint> contourPoints, String modelName) {
        // TextUtils.equals treats a null modelName as unequal, so null falls to the else branch.
        // This branch reads contour indices up to 76, so the list must hold at least 77 points or
        // get throws IndexOutOfBoundsException.
        if (android.text.TextUtils.equals(modelName, "io.s21camera.galaxyx")) {
            // DisplayMetrics reports the current orientation, so in landscape the ratio drops
            // below 1 and the normal-screen branch runs.
            float scaleWidth = 1f * context.getResources().getDisplayMetrics().widthPixels;
            float scaleHeight = 1f * context.getResources().getDisplayMetrics().heightPixels;
            // 按屏幕高宽比区分长屏，边距不同
            if ((scaleHeight / scaleWidth) > 1.9) {
                // A 1080x2340 screen gives 2340/1080 ≈ 2.17 and lands here, while 1080x1920 gives
                // about 1.78 and takes the else branch. The box runs from p59.x to p67.x, widened
                // by 2dp on each side, and from p61.y to p69.y, widened by 5dp.
                RectF rectF1 = new RectF(
                        (float) (contourPoints.get(59).x - com.camera.utilcode.util.DensityUtil.dpToPx(2.0F)),
                        (float) (contourPoints.get(61).y - com.camera.utilcode.util.DensityUtil.dpToPx(5.0F)),
                        (float) (contourPoints.get(67).x + com.camera.utilcode.util.DensityUtil.dpToPx(2.0F)),
                        (float) (contourPoints.get(69).y + com.camera.utilcode.util.DensityUtil.dpToPx(5.0F)));
                // This is rectF1 shifted right by p76.x - p61.x, with the same top and bottom as
                // rectF1.
                RectF rectF2 = new RectF(
                        (float) (contourPoints.get(59).x - com.camera.utilcode.util.DensityUtil.dpToPx(2.0F) + contourPoints.get(76).x - contourPoints.get(61).x),
                        (float) (contourPoints.get(61).y - com.camera.utilcode.util.DensityUtil.dpToPx(5.0F)),
                        (float) (contourPoints.get(67).x + com.camera.utilcode.util.DensityUtil.dpToPx(2.0F) + contourPoints.get(76).x - contourPoints.get(61).x),
                        (float) (contourPoints.get(69).y + com.camera.utilcode.util.DensityUtil.dpToPx(5.0F)));
                
                // The first anchor is point 60 itself. The second takes its x from point 76 and
                // its y from point 60, so both anchors lie on one horizontal line.
                CoordPoint point1 = new CoordPoint(contourPoints.get(60).x, contourPoints.get(60).y);
                CoordPoint point2 = new CoordPoint(contourPoints.get(76).x, contourPoints.get(60).y);
                // The order is fixed: the unshifted box and its anchor come first, then the
                // shifted box and its anchor.
                return new AnchoredRect[] { new AnchoredRect(point1, rectF1), new AnchoredRect(point2, rectF2) };
            } else {
                // This box has no horizontal padding and 3dp of vertical padding. For example,
                // p59.x=100 and p67.x=160 give x 100..160.
                RectF rectF1 = new RectF(
                        (float) (contourPoints.get(59).x),
                        (float) (contourPoints.get(61).y - com.camera.utilcode.util.DensityUtil.dpToPx(3.0F)),
                        (float) (contourPoints.get(67).x),
                        (float) (contourPoints.get(69).y + com.camera.utilcode.util.DensityUtil.dpToPx(3.0F)));
                // With p61.x=130 and p76.x=330 the shift is 200, so this box spans x 300..360. Its
                // vertical padding is 2dp, not rectF1's 3dp, so it is slightly shorter than
                // rectF1.
                RectF rectF2 = new RectF(
                        (float) (contourPoints.get(59).x + contourPoints.get(76).x - contourPoints.get(61).x),
                        (float) (contourPoints.get(61).y - com.camera.utilcode.util.DensityUtil.dpToPx(2.0F)),
                        (float) (contourPoints.get(67).x + contourPoints.get(76).x - contourPoints.get(61).x),
                        (float) (contourPoints.get(69).y + com.camera.utilcode.util.DensityUtil.dpToPx(2.0F)));
                
                CoordPoint point1 = new CoordPoint(contourPoints.get(60).x, contourPoints.get(60).y);
                CoordPoint point2 = new CoordPoint(contourPoints.get(76).x, contourPoints.get(60).y);
                return new AnchoredRect[] { new AnchoredRect(point1, rectF1), new AnchoredRect(point2, rectF2) };
            }
        } else {
            // The default index set reads contour points up to 89, so the list needs at least 90
            // entries.
            float scaleWidth = 1f * context.getResources().getDisplayMetrics().widthPixels;
            float scaleHeight = 1f * context.getResources().getDisplayMetrics().heightPixels;
            if ((scaleHeight / scaleWidth) > 1.9) {
                // The box runs from p38.x to p46.x, padded 2dp on each side, and from p42.y to
                // p50.y, padded 5dp.
                RectF rectF1 = new RectF(
                        (float) (contourPoints.get(38).x - com.camera.utilcode.util.DensityUtil.dpToPx(2.0F)),
                        (float) (contourPoints.get(42).y - com.camera.utilcode.util.DensityUtil.dpToPx(5.0F)),
                        (float) (contourPoints.get(46).x + com.camera.utilcode.util.DensityUtil.dpToPx(2.0F)),
                        (float) (contourPoints.get(50).y + com.camera.utilcode.util.DensityUtil.dpToPx(5.0F)));
                // The shift is p89.x - p42.x, which plays the role that p76 - p61 plays in the
                // other branch.
                RectF rectF2 = new RectF(
                        (float) (contourPoints.get(38).x - com.camera.utilcode.util.DensityUtil.dpToPx(2.0F) + contourPoints.get(89).x - contourPoints.get(42).x),
                        (float) (contourPoints.get(42).y - com.camera.utilcode.util.DensityUtil.dpToPx(5.0F)),
                        (float) (contourPoints.get(46).x + com.camera.utilcode.util.DensityUtil.dpToPx(2.0F) + contourPoints.get(89).x - contourPoints.get(42).x),
                        (float) (contourPoints.get(50).y + com.camera.utilcode.util.DensityUtil.dpToPx(5.0F)));
                
                // The anchors are p40 and (p89.x, p40.y), again on one horizontal line.
                CoordPoint point1 = new CoordPoint(contourPoints.get(40).x, contourPoints.get(40).y);
                CoordPoint point2 = new CoordPoint(contourPoints.get(89).x, contourPoints.get(40).y);
                return new AnchoredRect[] { new AnchoredRect(point1, rectF1), new AnchoredRect(point2, rectF2) };
            } else {
                // On normal screens rectF1 gets no horizontal padding and 3dp vertically, while
                // rectF2 below uses 2dp.
                RectF rectF1 = new RectF(
                        (float) (contourPoints.get(38).x),
                        (float) (contourPoints.get(42).y - com.camera.utilcode.util.DensityUtil.dpToPx(3.0F)),
                        (float) (contourPoints.get(46).x),
                        (float) (contourPoints.get(50).y + com.camera.utilcode.util.DensityUtil.dpToPx(3.0F)));
                RectF rectF2 = new RectF(
                        (float) (contourPoints.get(38).x + contourPoints.get(89).x - contourPoints.get(42).x),
                        (float) (contourPoints.get(42).y - com.camera.utilcode.util.DensityUtil.dpToPx(2.0F)),
                        (float) (contourPoints.get(46).x + contourPoints.get(89).x - contourPoints.get(42).x),
                        (float) (contourPoints.get(50).y + com.camera.utilcode.util.DensityUtil.dpToPx(2.0F)));
                
                CoordPoint point1 = new CoordPoint(contourPoints.get(40).x, contourPoints.get(40).y);
                CoordPoint point2 = new CoordPoint(contourPoints.get(89).x, contourPoints.get(40).y);
                return new AnchoredRect[] { new AnchoredRect(point1, rectF1), new AnchoredRect(point2, rectF2) };
            }
        }
    }
}
