/*
 * Static holder shared between screens. setImagePaths stores the caller's list object itself, so
 * later changes to that list show up through loadImagePaths.
 */
package com.image.singleselector.entry;

import java.util.ArrayList;

/**
 * The paths that the gallery hands to the full-screen viewer.
 */
public final class ImageEntries {
    private static ArrayList<String> imagePaths = new ArrayList<>();

    public static void setImagePaths(ArrayList<String> paths) {
        imagePaths = paths;
    }

    public static ArrayList<String> loadImagePaths() {
        return imagePaths;
    }
}
