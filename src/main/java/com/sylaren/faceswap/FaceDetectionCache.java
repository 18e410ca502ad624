package com.sylaren.faceswap;

import android.graphics.Bitmap;

import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class FaceDetectionCache<T> {
    /**
     * Starts false; the maps below are plain HashMaps with no locking of their own.
     */
    private final AtomicBoolean busy = new AtomicBoolean(false);

    public HashMap<Bitmap, com.google.firebase.ml.vision.common.FirebaseVisionImage> imageCache = new HashMap<>();

    public HashMap<com.google.firebase.ml.vision.common.FirebaseVisionImage, com.google.firebase.ml.vision.face.FirebaseVisionFace> faceCache = new HashMap<>();

    /**
     * The first face on the bitmap, detected once and then kept; null when the photo shows no face
     * or while another detection runs.
     */
    public FirebaseVisionFace detect(Bitmap bitmap) {
        if (!busy.compareAndSet(false, true)) {
            return null;
        }
        try {
            FirebaseVisionImage image = imageCache.get(bitmap);
            if (image == null) {
                image = FirebaseVisionImage.fromBitmap(bitmap);
                imageCache.put(bitmap, image);
            }
            if (!faceCache.containsKey(image)) {
                List<FirebaseVisionFace> faces = detectInImage(image);
                faceCache.put(image, faces.isEmpty() ? null : faces.get(0));
            }
            return faceCache.get(image);
        } finally {
            busy.set(false);
        }
    }

    /** Asks the detector for the faces on the image. */
    protected abstract List<FirebaseVisionFace> detectInImage(FirebaseVisionImage image);
}
