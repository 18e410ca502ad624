/*
 * Both references are final, so a rectangle always stays paired with the same anchor, but the
 * point and rectangle objects can still be changed in place.
 */
package image.beauty.com.imagebeauty.layout;

import android.graphics.RectF;

/**
 * A makeup region and the contour point it is placed at.
 */
public final class AnchoredRect {
    public final CoordPoint anchor;
    public final RectF rect;

    public AnchoredRect(CoordPoint anchor, RectF rect) {
        this.anchor = anchor;
        this.rect = rect;
    }
}
