/*
 * Stand-in for Firebase ML Vision's detected face (the ML service is not served here): its
 * bounds and its contour points.
 */
package com.google.firebase.ml.vision.face;

import android.graphics.Rect;

import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import java.util.List;

public final class FirebaseVisionFace {
    private final Rect boundingBox;
    private final List<FirebaseVisionPoint> allPoints;

    FirebaseVisionFace(Rect boundingBox, List<FirebaseVisionPoint> allPoints) {
        this.boundingBox = boundingBox;
        this.allPoints = allPoints;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    /** Only ALL_POINTS is asked for; any other type answers an empty contour. */
    public FirebaseVisionFaceContour getContour(int contourType) {
        return new FirebaseVisionFaceContour(contourType == FirebaseVisionFaceContour.ALL_POINTS
                ? allPoints : java.util.Collections.<FirebaseVisionPoint>emptyList());
    }
}
