package com.sylaren.faceswap;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class FaceDetectionCache<T> {
    /**
     * Starts false; the maps below are plain HashMaps with no locking of their own.
     */
    private final AtomicBoolean busy = new AtomicBoolean(false);

    public HashMap<Bitmap, com.google.firebasex.ml.vision.common.a_2> imageCache = new HashMap<>();

    public HashMap<com.google.firebasex.ml.vision.common.a_2, com.google.firebasex.ml.vision.face.a_2> faceCache = new HashMap<>();
}
