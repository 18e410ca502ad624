/*
 * A mutable pair of double coordinates whose public fields can be moved in place after
 * construction.
 */
package image.beauty.com.imagebeauty.layout;

/**
 * One face contour point, in the pixels of the photo being edited.
 */
public final class CoordPoint {
    public double x;
    public double y;

    public CoordPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
