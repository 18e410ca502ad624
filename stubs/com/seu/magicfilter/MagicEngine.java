package com.seu.magicfilter;

/**
 * Stand-in for the GL filter library's engine (com.seu.magicfilter), the front of its camera view.
 * The picture-in-picture screen builds one for its camera view (after setting MagicParams) and
 * asks for it again later; the camera work itself is done by widget.MagicCameraView.
 */
public class MagicEngine {
    private static MagicEngine instance;

    public MagicEngine() {
        instance = this;
    }

    /** The engine built last, or null before any. */
    public static MagicEngine getInstance() {
        return instance;
    }

    /** The engine's builder; the screen keeps one beside its engine. */
    public static class Builder {
    }
}
