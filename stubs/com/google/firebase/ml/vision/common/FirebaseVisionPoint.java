/*
 * Stand-in for Firebase ML Vision's point (the ML service is not served here).
 */
package com.google.firebase.ml.vision.common;

public final class FirebaseVisionPoint {
    private final Float x;
    private final Float y;

    public FirebaseVisionPoint(Float x, Float y, Float z) {
        this.x = x;
        // z is dropped here; the real class keeps it for getZ.
        this.y = y;
    }

    public Float getX() {
        return x;
    }

    public Float getY() {
        return y;
    }
}
