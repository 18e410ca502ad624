/*
 * Wraps one RectF in a final field, so the wrapper can't be repointed, though the rectangle itself
 * stays mutable.
 */
package image.beauty.com.imagebeauty.layout;

import android.graphics.RectF;

/**
 * A makeup region of the face, in photo pixels.
 */
public final class FaceRect {
    public final RectF rect;

    public FaceRect(RectF rect) {
        this.rect = rect;
    }
}
