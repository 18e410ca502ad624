/*
 * Stand-in for Firebase ML Vision's face detector (an on-device ML service that no registry here
 * serves). It finds the face in the image it is given: through android.media.FaceDetector where
 * the platform answers, else from the pixels themselves (the largest skin-coloured region that
 * holds a pair of eyes). The real service answers through a Task; this one answers at once.
 * Each face's contour is built from what was found, in the real service's ALL_POINTS order
 * (131 points, "left" being the left of the image):
 * 0-35 face oval clockwise from its top; 36-40 / 41-45 left brow top / bottom; 46-50 / 51-55 right
 * brow top / bottom (brows left to right); 56-71 left eye, 72-87 right eye (each from its left
 * corner over the top to its right corner and back below); 88-98 upper lip top, 99-107 upper lip
 * bottom, 108-116 lower lip top, 117-125 lower lip bottom (lips left to right); 126-127 nose
 * bridge (top, tip); 128-130 nose bottom (left, middle, right).
 */
package com.google.firebase.ml.vision.face;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;

import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseVisionFaceDetector {
    /** The long side, in pixels, of the copy that the pixels are searched in. */
    private static final int WORK_SIZE = 320;

    /**
     * Returns the list at once instead of a Task, and it holds at most one face, while the real
     * detector reports every face it finds.
     */
    public List<FirebaseVisionFace> detectInImage(FirebaseVisionImage image) {
        List<FirebaseVisionFace> faces = new ArrayList<>();
        Bitmap bitmap = image.getBitmap();
        if (bitmap == null || bitmap.getWidth() < 8 || bitmap.getHeight() < 8) {
            return faces;
        }
        Face face = findWithPlatform(bitmap);
        if (face == null) {
            face = findInPixels(bitmap);
        }
        if (face != null) {
            faces.add(face.toVisionFace());
        }
        return faces;
    }

    /** android.media.FaceDetector gives the eyes' midpoint and distance; null when it finds none. */
    private static Face findWithPlatform(Bitmap bitmap) {
        try {
            int w = bitmap.getWidth() & ~1;
            int h = bitmap.getHeight();
            Bitmap rgb = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            new Canvas(rgb).drawBitmap(bitmap, 0, 0, null);
            FaceDetector.Face[] found = new FaceDetector.Face[1];
            int count = new FaceDetector(w, h, 1).findFaces(rgb, found);
            if (count < 1 || found[0] == null || found[0].confidence() < FaceDetector.Face.CONFIDENCE_THRESHOLD
                    || found[0].eyesDistance() <= 0) {
                return null;
            }
            PointF mid = new PointF();
            found[0].getMidPoint(mid);
            float d = found[0].eyesDistance();
            // Only the eye positions come from the platform here. Every other contour point
            // follows from the eye distance in the Face constructor's fixed proportions, whereas
            // the real service locates each feature in the image.
            return new Face(mid.x - d / 2, mid.y, mid.x + d / 2, mid.y);
        } catch (Throwable e) {
            return null;
        }
    }

    /** The largest skin region, and inside it a pair of eyes, maybe brows above them and a mouth below. */
    private static Face findInPixels(Bitmap bitmap) {
        // This fallback judges a face by colour rules and hole shapes, not by a trained model. A
        // face whose skin falls outside isSkin's range, or that shows no two eye holes, gives no
        // face here, where the real service may still find one.
        float scale = Math.min(1f, (float) WORK_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);

        boolean[] skin = new boolean[w * h];
        for (int i = 0; i < pixels.length; i++) {
            skin[i] = isSkin(pixels[i]);
        }
        int[] skinLabels = new int[w * h];
        Blob region = null;
        for (Blob blob : blobs(skin, w, h, skinLabels)) {
            if (region == null || blob.area > region.area) {
                region = blob;
            }
        }
        if (region == null || region.area < w * h / 100) {
            return null;
        }

        // Holes: what is not skin between the region's first and last pixel of each row.
        boolean[] hole = new boolean[w * h];
        for (int y = region.minY; y <= region.maxY; y++) {
            int first = -1;
            int last = -1;
            for (int x = region.minX; x <= region.maxX; x++) {
                if (skinLabels[y * w + x] == region.id) {
                    if (first < 0) {
                        first = x;
                    }
                    last = x;
                }
            }
            for (int x = first + 1; first >= 0 && x < last; x++) {
                hole[y * w + x] = skinLabels[y * w + x] != region.id;
            }
        }
        List<Blob> holes = blobs(hole, w, h, new int[w * h]);
        float fw = region.maxX - region.minX + 1;
        float fh = region.maxY - region.minY + 1;

        Blob[] eyes = lowestPair(holes, region, fw, fh, region.minY + 0.65f * fh);
        if (eyes == null) {
            return null;
        }
        Blob[] brows = lowestPair(holes, region, fw, fh, Math.min(eyes[0].minY, eyes[1].minY));
        Blob mouth = null;
        float eyeY = (eyes[0].cy() + eyes[1].cy()) / 2;
        for (Blob blob : holes) {
            if (blob.cy() > eyeY + 0.15f * fh && blob.cx() > eyes[0].cx() && blob.cx() < eyes[1].cx()
                    && blob.width() >= 0.25f * (eyes[1].cx() - eyes[0].cx())
                    && (mouth == null || blob.area > mouth.area)) {
                mouth = blob;
            }
        }

        Face face = new Face(eyes[0].cx(), eyes[0].cy(), eyes[1].cx(), eyes[1].cy());
        face.eyeHalfWidth = (eyes[0].width() + eyes[1].width()) / 4f;
        face.eyeHalfHeight = (eyes[0].height() + eyes[1].height()) / 4f;
        if (brows != null) {
            face.browLeft.set(brows[0].cx(), brows[0].cy());
            face.browRight.set(brows[1].cx(), brows[1].cy());
            face.browHalfWidth = (brows[0].width() + brows[1].width()) / 4f;
            face.browHalfHeight = (brows[0].height() + brows[1].height()) / 4f;
        }
        if (mouth != null) {
            face.mouth.set(mouth.cx(), mouth.cy());
            face.mouthHalfWidth = mouth.width() / 2f;
            face.mouthHalfHeight = mouth.height() / 2f;
        }
        face.centerX = (region.minX + region.maxX + 1) / 2f;
        face.halfWidth = fw / 2;
        face.top = region.minY;
        face.bottom = Math.min(region.maxY + 1, face.mouth.y + 0.75f * (face.mouth.y - eyeY));
        face.scale(1 / scale);
        return face;
    }

    /**
     * The lowest pair of holes above the line: side by side, of like size, apart as eyes are, on
     * both sides of the region's middle.
     */
    private static Blob[] lowestPair(List<Blob> holes, Blob region, float fw, float fh, float above) {
        Blob[] best = null;
        float minArea = Math.max(3, fw * fh / 2000);
        float middle = (region.minX + region.maxX + 1) / 2f;
        for (Blob a : holes) {
            for (Blob b : holes) {
                if (a.cx() >= b.cx() || a.area < minArea || b.area < minArea
                        || a.cy() >= above || b.cy() >= above
                        || a.width() > 0.45f * fw || b.width() > 0.45f * fw
                        || a.height() > 0.25f * fh || b.height() > 0.25f * fh
                        || Math.max(a.area, b.area) > 4 * Math.min(a.area, b.area)) {
                    continue;
                }
                float dx = b.cx() - a.cx();
                if (dx < 0.2f * fw || dx > 0.75f * fw || Math.abs(a.cy() - b.cy()) > 0.15f * fh
                        || Math.abs((a.cx() + b.cx()) / 2 - middle) > 0.25f * fw) {
                    continue;
                }
                if (best == null || a.cy() + b.cy() > best[0].cy() + best[1].cy()) {
                    best = new Blob[]{a, b};
                }
            }
        }
        return best;
    }

    /** Skin by its chroma (YCbCr), and not too dark. */
    private static boolean isSkin(int color) {
        int r = (color >> 16) & 0xff;
        int g = (color >> 8) & 0xff;
        int b = color & 0xff;
        double y = 0.299 * r + 0.587 * g + 0.114 * b;
        double cb = 128 - 0.168736 * r - 0.331264 * g + 0.5 * b;
        double cr = 128 + 0.5 * r - 0.418688 * g - 0.081312 * b;
        return y > 80 && cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
    }

    /** The 4-connected regions of the mask; labels gets each pixel's region id (0 for none). */
    private static List<Blob> blobs(boolean[] mask, int w, int h, int[] labels) {
        List<Blob> found = new ArrayList<>();
        int[] queue = new int[w * h];
        for (int start = 0; start < mask.length; start++) {
            if (!mask[start] || labels[start] != 0) {
                continue;
            }
            Blob blob = new Blob(found.size() + 1);
            int head = 0;
            int tail = 0;
            queue[tail++] = start;
            labels[start] = blob.id;
            while (head < tail) {
                int i = queue[head++];
                int x = i % w;
                int y = i / w;
                blob.add(x, y);
                int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1};
                for (int n : next) {
                    if (n >= 0 && mask[n] && labels[n] == 0) {
                        labels[n] = blob.id;
                        queue[tail++] = n;
                    }
                }
            }
            found.add(blob);
        }
        return found;
    }

    private static final class Blob {
        final int id;
        int area;
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = -1;
        int maxY = -1;
        long sumX;
        long sumY;

        Blob(int id) {
            this.id = id;
        }

        void add(int x, int y) {
            area++;
            sumX += x;
            sumY += y;
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }

        float cx() {
            return (float) sumX / area + 0.5f;
        }

        float cy() {
            return (float) sumY / area + 0.5f;
        }

        int width() {
            return maxX - minX + 1;
        }

        int height() {
            return maxY - minY + 1;
        }
    }

    /** What was found of one face; what was not is set from the eyes in a face's usual proportions. */
    private static final class Face {
        final PointF eyeLeft;
        final PointF eyeRight;
        final PointF browLeft;
        final PointF browRight;
        final PointF mouth;
        float eyeHalfWidth;
        float eyeHalfHeight;
        float browHalfWidth;
        float browHalfHeight;
        float mouthHalfWidth;
        float mouthHalfHeight;
        float centerX;
        float halfWidth;
        float top;
        float bottom;

        Face(float leftX, float leftY, float rightX, float rightY) {
            float d = rightX - leftX;
            float eyeY = (leftY + rightY) / 2;
            eyeLeft = new PointF(leftX, leftY);
            eyeRight = new PointF(rightX, rightY);
            eyeHalfWidth = 0.22f * d;
            eyeHalfHeight = 0.11f * d;
            browLeft = new PointF(leftX, leftY - 0.38f * d);
            browRight = new PointF(rightX, rightY - 0.38f * d);
            browHalfWidth = 0.3f * d;
            browHalfHeight = 0.06f * d;
            mouth = new PointF((leftX + rightX) / 2, eyeY + d);
            mouthHalfWidth = 0.42f * d;
            mouthHalfHeight = 0.14f * d;
            centerX = (leftX + rightX) / 2;
            halfWidth = d;
            top = eyeY - d;
            bottom = eyeY + 1.65f * d;
        }

        void scale(float s) {
            for (PointF p : new PointF[]{eyeLeft, eyeRight, browLeft, browRight, mouth}) {
                p.set(p.x * s, p.y * s);
            }
            eyeHalfWidth *= s;
            eyeHalfHeight *= s;
            browHalfWidth *= s;
            browHalfHeight *= s;
            mouthHalfWidth *= s;
            mouthHalfHeight *= s;
            centerX *= s;
            halfWidth *= s;
            top *= s;
            bottom *= s;
        }

        /**
         * Each feature is drawn as an ellipse or arc about a found or assumed centre, and the oval
         * fills the returned box; the real service traces the actual outlines.
         */
        FirebaseVisionFace toVisionFace() {
            List<FirebaseVisionPoint> points = new ArrayList<>(131);
            float cy = (top + bottom) / 2;
            float halfHeight = (bottom - top) / 2;
            for (int i = 0; i < 36; i++) {
                double angle = Math.toRadians(i * 10);
                add(points, centerX + halfWidth * Math.sin(angle), cy - halfHeight * Math.cos(angle));
            }
            for (PointF brow : new PointF[]{browLeft, browRight}) {
                for (int side = -1; side <= 1; side += 2) {
                    for (int k = 0; k < 5; k++) {
                        double arch = Math.sin(Math.PI * k / 4) * browHalfHeight * 0.5;
                        add(points, brow.x - browHalfWidth + k * browHalfWidth / 2, brow.y + side * browHalfHeight - arch);
                    }
                }
            }
            for (PointF eye : new PointF[]{eyeLeft, eyeRight}) {
                for (int k = 0; k < 16; k++) {
                    double angle = Math.PI * k / 8;
                    add(points, eye.x - eyeHalfWidth * Math.cos(angle), eye.y - eyeHalfHeight * Math.sin(angle));
                }
            }
            float step = mouthHalfWidth / 5;
            for (int k = 0; k <= 10; k++) {
                add(points, mouth.x - mouthHalfWidth + k * step, mouth.y - mouthHalfHeight * Math.sin(Math.PI * k / 10));
            }
            float[] lipLines = {-0.15f, 0.15f, 1f};
            for (float line : lipLines) {
                for (int k = 1; k <= 9; k++) {
                    add(points, mouth.x - mouthHalfWidth + k * step, mouth.y + line * mouthHalfHeight * Math.sin(Math.PI * k / 10));
                }
            }
            float eyeY = (eyeLeft.y + eyeRight.y) / 2;
            float noseX = (eyeLeft.x + eyeRight.x) / 2;
            float noseY = eyeY + 0.7f * (mouth.y - mouthHalfHeight - eyeY);
            float noseHalfWidth = 0.22f * (eyeRight.x - eyeLeft.x);
            add(points, noseX, eyeY);
            add(points, noseX, noseY - 0.05f * (mouth.y - eyeY));
            add(points, noseX - noseHalfWidth, noseY);
            add(points, noseX, noseY);
            add(points, noseX + noseHalfWidth, noseY);
            Rect box = new Rect(Math.round(centerX - halfWidth), Math.round(top), Math.round(centerX + halfWidth), Math.round(bottom));
            return new FirebaseVisionFace(box, points);
        }

        private static void add(List<FirebaseVisionPoint> points, double x, double y) {
            points.add(new FirebaseVisionPoint((float) x, (float) y, null));
        }
    }
}
