package com.seu.magicfilter;

import com.seu.magicfilter.utils.MagicParams;
import com.seu.magicfilter.widget.MagicCameraView;

/**
 * Stand-in for the GL filter library's engine (com.seu.magicfilter), the front of its camera view.
 * The picture-in-picture screen builds one for its camera view (after setting MagicParams) and has
 * it start the camera frames again after a pause; the camera work itself is done by
 * widget.MagicCameraView.
 */
public class MagicEngine {

    /** Hands the camera view's preview frames to its listener again. */
    public static void startEncoding() {
        if (MagicParams.magicBaseView instanceof MagicCameraView) {
            ((MagicCameraView) MagicParams.magicBaseView).encoding = true;
        }
    }

    /** The engine's builder; the screen keeps one beside its engine. */
    public static class Builder {
    }
}
