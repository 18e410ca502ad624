/*
 * Runs face detection on a bitmap through the vision service's face detector, plugged into
 * FaceDetectionCache, whose detect is what the beauty and swap screens call. contourPoints turns a
 * found face's contour into the CoordPoint list that those screens read by point number.
 */
package com.sylaren.faceswap;

import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceContour;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import image.beauty.com.imagebeauty.layout.CoordPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds faces with the vision service's face detector and keeps each photo's answer.
 */
public final class FaceContourDetector extends FaceDetectionCache<FirebaseVisionFace> {

    @Override
    protected List<FirebaseVisionFace> detectInImage(FirebaseVisionImage image) {
        return FirebaseVision.getInstance().getVisionFaceDetector().detectInImage(image);
    }

    /** The face's contour points (the service's ALL_POINTS order), as the makeup layout reads them. */
    public static ArrayList<CoordPoint> contourPoints(FirebaseVisionFace face) {
        ArrayList<CoordPoint> points = new ArrayList<>();
        // The order of the points is kept as given: BeautyActivity and SimpleCameraActivity read
        // fixed positions in this list (0-35 as the face outline), so the order must not change.
        for (FirebaseVisionPoint point : face.getContour(FirebaseVisionFaceContour.ALL_POINTS).getPoints()) {
            points.add(new CoordPoint(point.getX(), point.getY()));
        }
        return points;
    }
}
