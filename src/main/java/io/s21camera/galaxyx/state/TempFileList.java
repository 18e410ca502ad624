/*
 * Tracks one temporary file path and a shared list of paths in static fields.
 */
package io.s21camera.galaxyx.state;

import java.io.File;
import java.util.ArrayList;

public final class TempFileList {
    public static String tempFilePath;
    public static ArrayList<String> paths = new ArrayList<String>();

    /**
     * Stores the caller's list itself, so later changes the caller makes to it also show here.
     */
    public static void setPaths(ArrayList<String> list) {
        paths = list;
    }

    public static ArrayList<String> getPaths() {
        return paths;
    }

    /**
     * tempFilePath is cleared whether or not a file existed at it.
     */
    public static void deleteTempFile() {
        if (tempFilePath != null) {
            File temp = new File(tempFilePath);
            if (temp.exists()) {
                temp.delete();
            }
        }
        tempFilePath = null;
    }
}
