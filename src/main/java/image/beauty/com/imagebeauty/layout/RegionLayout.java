/*
 * Builds two padded rectangles, each paired with an anchor point, from fixed indices in a list of
 * landmark points. Each public method first computes the screen's height-to-width ratio. It then
 * picks one of four branches: the model string decides which landmark indices are read, and the
 * ratio decides how much dp padding is added. Nothing is cached between calls, and each call
 * returns a new two-element array with the left entry first.
 */
package image.beauty.com.imagebeauty.layout;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;

import java.util.ArrayList;

import com.camera.utilcode.util.DensityUtil;

/**
 * Computes two landmark-based regions, each paired with an anchor point, from a face's point list.
 * The landmark indices depend on the given package name; the padding around the regions
 * is larger on tall screens (height / width greater than 1.9).
 */
public final class RegionLayout {

    /**
     * @return 2 AnchoredRect entries: [first anchor + first region, second anchor + second region]
     */
    public static AnchoredRect[] computeRegions(Context context, ArrayList<CoordPoint> coords, String model) {
        // Multiplying by 1.0f makes this float division, so a 1080x2340 display gives 2.1667
        // rather than the integer 2.
        float screenRatio = (context.getResources().getDisplayMetrics().heightPixels * 1.0f)
                / (context.getResources().getDisplayMetrics().widthPixels * 1.0f);

        // TextUtils.equals tolerates a null model, which falls through to the general indices
        // below. The list must hold at least 85 points here and at least 98 below, or
        // ArrayList.get throws IndexOutOfBoundsException.
        if (TextUtils.equals(model, "io.s21camera.galaxyx")) {
            // The comparison is strict. A 1080x2340 screen (2.17) gets the larger padding, while
            // 1080x1920 (1.78), or a ratio of exactly 1.9, takes the smaller branch after this
            // block.
            if (screenRatio > 1.9) {
                // Each edge comes from a different landmark: left from 56, top from 60, right from
                // 64 and bottom from 68. Each is pushed outward by 25dp horizontally and 30dp
                // vertically. RectF keeps the edges as given, so the box is well-formed only if
                // those landmarks lie in that order.
                RectF rectF1 = new RectF(
                        (float) (coords.get(56).x - DensityUtil.dpToPx(25.0f)),
                        (float) (coords.get(60).y - DensityUtil.dpToPx(30.0f)),
                        (float) (coords.get(64).x + DensityUtil.dpToPx(25.0f)),
                        (float) (coords.get(68).y + DensityUtil.dpToPx(30.0f)));

                // Same construction for the second box, using landmarks 72, 76, 80 and 84.
                RectF rectF2 = new RectF(
                        (float) (coords.get(72).x - DensityUtil.dpToPx(25.0f)),
                        (float) (coords.get(76).y - DensityUtil.dpToPx(30.0f)),
                        (float) coords.get(80).x + DensityUtil.dpToPx(25.0f),
                        (float) (coords.get(84).y + DensityUtil.dpToPx(30.0f)));

                AnchoredRect left = new AnchoredRect(
                        new CoordPoint(coords.get(60).x, coords.get(60).y),
                        rectF1);
                // The right anchor takes its x from landmark 76 but its y from landmark 60, so
                // both anchors sit at the same height.
                AnchoredRect right = new AnchoredRect(
                        new CoordPoint(coords.get(76).x, coords.get(60).y),
                        rectF2);
                return new AnchoredRect[]{left, right};
            }
            // Non-tall screens use the smaller padding of 15dp horizontally and 20dp vertically,
            // with the same landmarks as above.
            RectF rectF1 = new RectF(
                    (float) (coords.get(56).x - DensityUtil.dpToPx(15.0f)),
                    (float) (coords.get(60).y - DensityUtil.dpToPx(20.0f)),
                    (float) (coords.get(64).x + DensityUtil.dpToPx(15.0f)),
                    (float) (coords.get(68).y + DensityUtil.dpToPx(20.0f)));

            RectF rectF2 = new RectF(
                    (float) (coords.get(72).x - DensityUtil.dpToPx(15.0f)),
                    (float) (coords.get(76).y - DensityUtil.dpToPx(20.0f)),
                    (float) (coords.get(80).x + DensityUtil.dpToPx(15.0f)),
                    (float) (coords.get(84).y + DensityUtil.dpToPx(20.0f)));

            AnchoredRect left = new AnchoredRect(
                    new CoordPoint(coords.get(60).x, coords.get(60).y),
                    rectF1);
            // As in the tall branch, this anchor's y comes from landmark 60 so that it lines up
            // with the left anchor.
            AnchoredRect right = new AnchoredRect(
                    new CoordPoint(coords.get(76).x, coords.get(60).y),
                    rectF2);
            return new AnchoredRect[]{left, right};
        }

        // General indices: the first box uses 36, 40, 44 and 48, and the second uses 85, 89, 93
        // and 97. The same strict 1.9 threshold applies.
        if (screenRatio > 1.9) {
            RectF rectF1 = new RectF(
                    (float) (coords.get(36).x - DensityUtil.dpToPx(25.0f)),
                    (float) (coords.get(40).y - DensityUtil.dpToPx(30.0f)),
                    (float) (coords.get(44).x + DensityUtil.dpToPx(25.0f)),
                    (float) (coords.get(48).y + DensityUtil.dpToPx(30.0f)));
            RectF rectF2 = new RectF(
                    (float) (coords.get(85).x - DensityUtil.dpToPx(25.0f)),
                    (float) (coords.get(89).y - DensityUtil.dpToPx(30.0f)),
                    (float) coords.get(93).x + DensityUtil.dpToPx(25.0f),
                    (float) (coords.get(97).y + DensityUtil.dpToPx(30.0f)));

            AnchoredRect left = new AnchoredRect(
                    new CoordPoint(coords.get(40).x, coords.get(40).y),
                    rectF1);
            // The y comes from landmark 40, not 89, which keeps both anchors on one horizontal
            // line.
            AnchoredRect right = new AnchoredRect(
                    new CoordPoint(coords.get(89).x, coords.get(40).y),
                    rectF2);
            return new AnchoredRect[]{left, right};
        }
        // Smaller 15dp/20dp padding for screens whose ratio is at most 1.9.
        RectF rectF1 = new RectF(
                (float) (coords.get(36).x - DensityUtil.dpToPx(15.0f)),
                (float) (coords.get(40).y - DensityUtil.dpToPx(20.0f)),
                (float) (coords.get(44).x + DensityUtil.dpToPx(15.0f)),
                (float) (coords.get(48).y + DensityUtil.dpToPx(20.0f)));
        RectF rectF2 = new RectF(
                (float) (coords.get(85).x - DensityUtil.dpToPx(15.0f)),
                (float) (coords.get(89).y - DensityUtil.dpToPx(20.0f)),
                (float) (coords.get(93).x + DensityUtil.dpToPx(15.0f)),
                (float) (coords.get(97).y + DensityUtil.dpToPx(20.0f)));

        AnchoredRect left = new AnchoredRect(
                new CoordPoint(coords.get(40).x, coords.get(40).y),
                rectF1);
        AnchoredRect right = new AnchoredRect(
                new CoordPoint(coords.get(89).x, coords.get(40).y),
                rectF2);
        // Callers receive the left pair at index 0 and the right pair at index 1.
        return new AnchoredRect[]{left, right};
    }

    /**
     * Second region variant: the second region is the first one shifted horizontally
     * by the distance between two landmarks.
     */
    public static AnchoredRect[] computeAltRegions(Context context, ArrayList<CoordPoint> coords, String model) {
        // Same float ratio as computeRegions. This method needs at least 49 points for the matched
        // model and 109 otherwise.
        float screenRatio = (context.getResources().getDisplayMetrics().heightPixels * 1.0f)
                / (context.getResources().getDisplayMetrics().widthPixels * 1.0f);

        if (TextUtils.equals(model, "io.s21camera.galaxyx")) {
            if (screenRatio > 1.9) {
                // Horizontal padding is only 5dp while vertical padding is 40dp, so this box is
                // tall relative to its landmark span. Its edges come from landmarks 36 (left), 38
                // (top), 45 (right) and 43 (bottom).
                RectF rectF1 = new RectF(
                        (float) (coords.get(36).x - DensityUtil.dpToPx(5.0f)),
                        (float) (coords.get(38).y - DensityUtil.dpToPx(40.0f)),
                        (float) (coords.get(45).x + DensityUtil.dpToPx(5.0f)),
                        (float) (coords.get(43).y + DensityUtil.dpToPx(40.0f)));
                // The second box copies the first and shifts it along x by dx = point46.x -
                // point45.x. For example, 45.x = 300 and 46.x = 420 give dx = 120, moving both
                // edges 120 px to the right. A negative dx shifts it left. Top and bottom are
                // unchanged.
                RectF rectF2 = new RectF(
                        (float) (coords.get(36).x - DensityUtil.dpToPx(5.0f) + coords.get(46).x - coords.get(45).x),
                        (float) (coords.get(38).y - DensityUtil.dpToPx(40.0f)),
                        (float) (coords.get(45).x + DensityUtil.dpToPx(5.0f) + coords.get(46).x - coords.get(45).x),
                        (float) (coords.get(43).y + DensityUtil.dpToPx(40.0f)));
                AnchoredRect left = new AnchoredRect(
                        new CoordPoint(coords.get(38).x, coords.get(38).y),
                        rectF1);
                // Landmark 48 supplies only the x. The y reuses landmark 38, so both anchors share
                // a height even though the shift itself comes from 45 and 46.
                AnchoredRect right = new AnchoredRect(
                        new CoordPoint(coords.get(48).x, coords.get(38).y),
                        rectF2);
                return new AnchoredRect[]{left, right};
            }
            // Non-tall screens keep the 5dp horizontal padding but reduce the vertical padding to
            // 30dp.
            RectF rectF1 = new RectF(
                    (float) (coords.get(36).x - DensityUtil.dpToPx(5.0f)),
                    (float) (coords.get(38).y - DensityUtil.dpToPx(30.0f)),
                    (float) (coords.get(45).x + DensityUtil.dpToPx(5.0f)),
                    (float) (coords.get(43).y + DensityUtil.dpToPx(30.0f)));
            RectF rectF2 = new RectF(
                    (float) (coords.get(36).x - DensityUtil.dpToPx(5.0f) + coords.get(46).x - coords.get(45).x),
                    (float) (coords.get(38).y - DensityUtil.dpToPx(30.0f)),
                    (float) (coords.get(45).x + DensityUtil.dpToPx(5.0f) + coords.get(46).x - coords.get(45).x),
                    (float) (coords.get(43).y + DensityUtil.dpToPx(30.0f)));
            AnchoredRect left = new AnchoredRect(
                    new CoordPoint(coords.get(38).x, coords.get(38).y),
                    rectF1);
            AnchoredRect right = new AnchoredRect(
                    new CoordPoint(coords.get(48).x, coords.get(38).y),
                    rectF2);
            return new AnchoredRect[]{left, right};
        }

        // General indices: the left edge comes from 57, top from 59, right from 56 and bottom from
        // 54, so x runs from landmark 57 toward landmark 56.
        if (screenRatio > 1.9) {
            RectF rectF1 = new RectF(
                    (float) (coords.get(57).x - DensityUtil.dpToPx(5.0f)),
                    (float) (coords.get(59).y - DensityUtil.dpToPx(40.0f)),
                    (float) (coords.get(56).x + DensityUtil.dpToPx(5.0f)),
                    (float) (coords.get(54).y + DensityUtil.dpToPx(40.0f)));
            // Here the horizontal shift is point106.x - point56.x, measured from the landmark that
            // also sets the first box's right edge.
            RectF rectF2 = new RectF(
                    (float) (coords.get(57).x - DensityUtil.dpToPx(5.0f) + coords.get(106).x - coords.get(56).x),
                    (float) (coords.get(59).y - DensityUtil.dpToPx(40.0f)),
                    (float) (coords.get(56).x + DensityUtil.dpToPx(5.0f) + coords.get(106).x - coords.get(56).x),
                    (float) (coords.get(54).y + DensityUtil.dpToPx(40.0f)));
            AnchoredRect left = new AnchoredRect(
                    new CoordPoint(coords.get(59).x, coords.get(59).y),
                    rectF1);
            // The anchor's x comes from landmark 108 and its y from landmark 59, matching the left
            // anchor's height.
            AnchoredRect right = new AnchoredRect(
                    new CoordPoint(coords.get(108).x, coords.get(59).y),
                    rectF2);
            return new AnchoredRect[]{left, right};
        }

        // Smaller 30dp vertical padding when the ratio is at most 1.9. The horizontal padding
        // stays at 5dp in every branch of this method.
        RectF rectF1 = new RectF(
                (float) (coords.get(57).x - DensityUtil.dpToPx(5.0f)),
                (float) (coords.get(59).y - DensityUtil.dpToPx(30.0f)),
                (float) (coords.get(56).x + DensityUtil.dpToPx(5.0f)),
                (float) (coords.get(54).y + DensityUtil.dpToPx(30.0f)));
        // Uses the same 106-minus-56 shift as the tall branch, so the two boxes keep identical
        // sizes.
        RectF rectF2 = new RectF(
                (float) (coords.get(57).x - DensityUtil.dpToPx(5.0f) + coords.get(106).x - coords.get(56).x),
                (float) (coords.get(59).y - DensityUtil.dpToPx(30.0f)),
                (float) (coords.get(56).x + DensityUtil.dpToPx(5.0f) + coords.get(106).x - coords.get(56).x),
                (float) (coords.get(54).y + DensityUtil.dpToPx(30.0f)));
        AnchoredRect left = new AnchoredRect(
                new CoordPoint(coords.get(59).x, coords.get(59).y),
                rectF1);
        AnchoredRect right = new AnchoredRect(
                new CoordPoint(coords.get(108).x, coords.get(59).y),
                rectF2);
        // As in computeRegions, index 0 holds the unshifted box and index 1 holds the shifted
        // copy.
        return new AnchoredRect[]{left, right};
    }
}
