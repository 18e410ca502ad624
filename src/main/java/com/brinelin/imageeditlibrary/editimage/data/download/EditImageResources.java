/*
 * Holds the download addresses and local folders of the two background packs and tells whether
 * each pack is ready. A pack counts as ready when its extracted folder exists and lists at least
 * one entry. prepare only creates both parent folders; it fetches nothing.
 */
package com.brinelin.imageeditlibrary.editimage.data.download;

import android.content.Context;

import com.base.common.helper.DesDecryptor;

import java.io.File;

/**
 * The square editor's background packs on the content server: index 1 the gradients
 * (ByTypeThree.zip), index 2 the textures (ByTypeFour.zip); index 0 is not used. Each zip holds
 * one folder, extractDirs[i], that unpacks under getGradientDir / getTextureDir.
 */
public final class EditImageResources {
    public static final String baseUrl =
            DesDecryptor.decryptDes("http://203.0.113.1/camera/s20_camera/background/");
    /**
     * Indexed like extractDirs, so downloadUrls[i] unpacks to extractDirs[i].
     */
    public static final String[] downloadUrls = {null, baseUrl + "ByTypeThree.zip", baseUrl + "ByTypeFour.zip"};
    public static final String[] extractDirs = {null, "gradient", "texture"};

    public static String getGradientDir(Context context) {
        return context.getFilesDir() + File.separator + "EditImage" + File.separator + "ByTypeThree";
    }

    public static String getTextureDir(Context context) {
        return context.getFilesDir() + File.separator + "EditImage" + File.separator + "ByTypeFour";
    }

    public static boolean isGradientReady(Context context) {
        return hasFiles(new File(getGradientDir(context), extractDirs[1]));
    }

    public static boolean isTextureReady(Context context) {
        return hasFiles(new File(getTextureDir(context), extractDirs[2]));
    }

    public static void prepare(Context context) {
        new File(getGradientDir(context)).mkdirs();
        new File(getTextureDir(context)).mkdirs();
    }

    /**
     * list() returns null when the folder is missing or is not a folder, so a missing folder and
     * an empty folder both read as not ready.
     */
    private static boolean hasFiles(File dir) {
        String[] files = dir.list();
        return files != null && files.length > 0;
    }
}
