/*
 * Builds two padded rectangles around separate contour regions and pairs each with an anchor
 * point. The modelName selects which contour indices are read, and a screen height-to-width ratio
 * above 1.9 selects wider padding. Each rectangle comes from its own four contour points: the x of
 * a left and a right point and the y of a top and a bottom point. Both anchors share the y of the
 * first region's reference point, and the first region is always element 0.
 */
package image.beauty.com.imagebeauty.layout;

import android.content.Context;
import android.graphics.RectF;

import java.util.ArrayList;

public final class PaddedRegionBuilder {

    /**
     * Every branch returns a two-element array. A null modelName counts as unequal under
     * TextUtils.equals and takes the else branch.
     */
    public static AnchoredRect[] build(Context context, ArrayList<CoordPoint> contourPoints, String modelName) {
        // This index set reads up to point 84, so contourPoints must hold at least 85 entries or
        // get throws IndexOutOfBoundsException.
        if (android.text.TextUtils.equals(modelName, "io.s21camera.galaxyx")) {
            // Width and height are measured in the current orientation, so landscape gives a ratio
            // below 1 and the 15dp/20dp padding.
            float scaleWidth = 1f * context.getResources().getDisplayMetrics().widthPixels;
            float scaleHeight = 1f * context.getResources().getDisplayMetrics().heightPixels;
            // 按屏幕高宽比区分长屏，长屏使用更大的边距
            if ((scaleHeight / scaleWidth) > 1.9) {
                // Tall screens such as 1080x2340, with a ratio near 2.17, come here. The box runs
                // from p56.x to p64.x and from p60.y to p68.y, grown by 25dp on each side
                // horizontally and 30dp vertically.
                RectF rectF1 = new RectF(
                        (float) (contourPoints.get(56).x - com.camera.utilcode.util.DensityUtil.dpToPx(25.0F)),
                        (float) (contourPoints.get(60).y - com.camera.utilcode.util.DensityUtil.dpToPx(30.0F)),
                        (float) (contourPoints.get(64).x + com.camera.utilcode.util.DensityUtil.dpToPx(25.0F)),
                        (float) (contourPoints.get(68).y + com.camera.utilcode.util.DensityUtil.dpToPx(30.0F)));
                // The second region is built from its own points 72, 76, 80 and 84 with the same
                // padding, not by shifting rectF1.
                RectF rectF2 = new RectF(
                        (float) (contourPoints.get(72).x - com.camera.utilcode.util.DensityUtil.dpToPx(25.0F)),
                        (float) (contourPoints.get(76).y - com.camera.utilcode.util.DensityUtil.dpToPx(30.0F)),
                        (float) (contourPoints.get(80).x) + (float) (com.camera.utilcode.util.DensityUtil.dpToPx(25.0F)),
                        (float) (contourPoints.get(84).y + com.camera.utilcode.util.DensityUtil.dpToPx(30.0F)));
                
                // Anchor 1 is p60, which is also rectF1's top reference. Anchor 2 takes its x from
                // p76 and its y from p60, so both anchors sit on one horizontal line.
                CoordPoint point1 = new CoordPoint(contourPoints.get(60).x, contourPoints.get(60).y);
                CoordPoint point2 = new CoordPoint(contourPoints.get(76).x, contourPoints.get(60).y);
                return new AnchoredRect[] { new AnchoredRect(point1, rectF1), new AnchoredRect(point2, rectF2) };
            } else {
                // Screens with a ratio of 1.9 or less, such as 1080x1920 at about 1.78, use 15dp
                // of horizontal and 20dp of vertical padding instead.
                RectF rectF1 = new RectF(
                        (float) (contourPoints.get(56).x - com.camera.utilcode.util.DensityUtil.dpToPx(15.0F)),
                        (float) (contourPoints.get(60).y - com.camera.utilcode.util.DensityUtil.dpToPx(20.0F)),
                        (float) (contourPoints.get(64).x + com.camera.utilcode.util.DensityUtil.dpToPx(15.0F)),
                        (float) (contourPoints.get(68).y + com.camera.utilcode.util.DensityUtil.dpToPx(20.0F)));
                // The same 15dp/20dp padding is applied around points 72 to 84.
                RectF rectF2 = new RectF(
                        (float) (contourPoints.get(72).x - com.camera.utilcode.util.DensityUtil.dpToPx(15.0F)),
                        (float) (contourPoints.get(76).y - com.camera.utilcode.util.DensityUtil.dpToPx(20.0F)),
                        (float) (contourPoints.get(80).x + com.camera.utilcode.util.DensityUtil.dpToPx(15.0F)),
                        (float) (contourPoints.get(84).y + com.camera.utilcode.util.DensityUtil.dpToPx(20.0F)));
                
                CoordPoint point1 = new CoordPoint(contourPoints.get(60).x, contourPoints.get(60).y);
                CoordPoint point2 = new CoordPoint(contourPoints.get(76).x, contourPoints.get(60).y);
                return new AnchoredRect[] { new AnchoredRect(point1, rectF1), new AnchoredRect(point2, rectF2) };
            }
        } else {
            // The default index set reads up to point 97, so at least 98 points are needed.
            float scaleWidth = 1f * context.getResources().getDisplayMetrics().widthPixels;
            float scaleHeight = 1f * context.getResources().getDisplayMetrics().heightPixels;
            if ((scaleHeight / scaleWidth) > 1.9) {
                // Points 36, 40, 44 and 48 play the roles that 56, 60, 64 and 68 play in the other
                // branch.
                RectF rectF1 = new RectF(
                        (float) (contourPoints.get(36).x - com.camera.utilcode.util.DensityUtil.dpToPx(25.0F)),
                        (float) (contourPoints.get(40).y - com.camera.utilcode.util.DensityUtil.dpToPx(30.0F)),
                        (float) (contourPoints.get(44).x + com.camera.utilcode.util.DensityUtil.dpToPx(25.0F)),
                        (float) (contourPoints.get(48).y + com.camera.utilcode.util.DensityUtil.dpToPx(30.0F)));
                // The second region is built from points 85, 89, 93 and 97 and is padded the same
                // way as rectF1.
                RectF rectF2 = new RectF(
                        (float) (contourPoints.get(85).x - com.camera.utilcode.util.DensityUtil.dpToPx(25.0F)),
                        (float) (contourPoints.get(89).y - com.camera.utilcode.util.DensityUtil.dpToPx(30.0F)),
                        (float) (contourPoints.get(93).x) + (float) (com.camera.utilcode.util.DensityUtil.dpToPx(25.0F)),
                        (float) (contourPoints.get(97).y + com.camera.utilcode.util.DensityUtil.dpToPx(30.0F)));
                
                // The anchors are p40 and (p89.x, p40.y).
                CoordPoint point1 = new CoordPoint(contourPoints.get(40).x, contourPoints.get(40).y);
                CoordPoint point2 = new CoordPoint(contourPoints.get(89).x, contourPoints.get(40).y);
                return new AnchoredRect[] { new AnchoredRect(point1, rectF1), new AnchoredRect(point2, rectF2) };
            } else {
                // On normal-ratio screens the padding is again 15dp horizontally and 20dp
                // vertically.
                RectF rectF1 = new RectF(
                        (float) (contourPoints.get(36).x - com.camera.utilcode.util.DensityUtil.dpToPx(15.0F)),
                        (float) (contourPoints.get(40).y - com.camera.utilcode.util.DensityUtil.dpToPx(20.0F)),
                        (float) (contourPoints.get(44).x + com.camera.utilcode.util.DensityUtil.dpToPx(15.0F)),
                        (float) (contourPoints.get(48).y + com.camera.utilcode.util.DensityUtil.dpToPx(20.0F)));
                RectF rectF2 = new RectF(
                        (float) (contourPoints.get(85).x - com.camera.utilcode.util.DensityUtil.dpToPx(15.0F)),
                        (float) (contourPoints.get(89).y - com.camera.utilcode.util.DensityUtil.dpToPx(20.0F)),
                        (float) (contourPoints.get(93).x + com.camera.utilcode.util.DensityUtil.dpToPx(15.0F)),
                        (float) (contourPoints.get(97).y + com.camera.utilcode.util.DensityUtil.dpToPx(20.0F)));
                
                CoordPoint point1 = new CoordPoint(contourPoints.get(40).x, contourPoints.get(40).y);
                CoordPoint point2 = new CoordPoint(contourPoints.get(89).x, contourPoints.get(40).y);
                return new AnchoredRect[] { new AnchoredRect(point1, rectF1), new AnchoredRect(point2, rectF2) };
            }
        }
    }
}
