/*
 * Builds a timestamped JPEG path in a Camera or "Camera S21 " folder under the public DCIM
 * directory, falling back to the external storage root. Only the directory may be created, never
 * the file itself. The two methods run the same steps. One tests the package name from
 * ImageUtil.packageName and the other tests Context.getPackageName(). Both package branches pick
 * the same folder names, so the folder depends only on ImageUtil.useDefaultCameraFolder().
 */
package com.base.common.helper;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class PhotoFileHelper {
    /**
     * Names have one-second resolution, so two calls within the same second return the same path.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    public static File createPhotoFile() {
        String imgFileName = "IMG_" + dateFormat.format(new Date()) + ".jpg";
        File imgFileDir = null;
        // getExternalStoragePublicDirectory exists only from FROYO on, so older devices use the
        // storage root.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            imgFileDir = Environment.getExternalStorageDirectory();
        } else {
            imgFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        }
        if (imgFileDir != null) {
            File customImgFileDir = null;
            if (PackageChecker.isMainPackage(ImageUtil.packageName)) {
                if (ImageUtil.useDefaultCameraFolder()) {
                    customImgFileDir = new File(imgFileDir, "Camera");
                } else {
                    // The folder name keeps its trailing space exactly as written, and existing
                    // folders are matched by that name.
                    customImgFileDir = new File(imgFileDir, "Camera S21 ");
                }
            } else {
                if (ImageUtil.useDefaultCameraFolder()) {
                    customImgFileDir = new File(imgFileDir, "Camera");
                } else {
                    customImgFileDir = new File(imgFileDir, "Camera S21 ");
                }
            }
            if (!customImgFileDir.exists()) {
                if (customImgFileDir.isFile()) {
                    customImgFileDir.delete();
                }
                // If the folder cannot be made, the photo goes to the external storage root
                // instead.
                if (!customImgFileDir.mkdirs()) {
                    customImgFileDir = Environment.getExternalStorageDirectory();
                }
            }
            imgFileDir = customImgFileDir;
        } else {
            imgFileDir = Environment.getExternalStorageDirectory();
        }
        // Returns null when the chosen directory does not exist, for example when storage is
        // unavailable, so callers must check.
        if (imgFileDir != null && imgFileDir.exists()) {
            return new File(imgFileDir, imgFileName);
        }
        return null;
    }

    public static File createPhotoFileForPackage(Context context) {
        String imgFileName = "IMG_" + dateFormat.format(new Date()) + ".jpg";
        File imgFileDir = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            imgFileDir = Environment.getExternalStorageDirectory();
        } else {
            imgFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        }
        if (imgFileDir != null) {
            File customImgFileDir = null;

            // Same folder logic as createPhotoFile, but the package name comes from the Context,
            // not from ImageUtil.
            if (context.getPackageName().equals("io.s21camera.galaxyx")) {
                if (ImageUtil.useDefaultCameraFolder()) {
                    customImgFileDir = new File(imgFileDir, "Camera");
                } else {
                    customImgFileDir = new File(imgFileDir, "Camera S21 ");
                }
            } else {
                if (ImageUtil.useDefaultCameraFolder()) {
                    customImgFileDir = new File(imgFileDir, "Camera");
                } else {
                    customImgFileDir = new File(imgFileDir, "Camera S21 ");
                }
            }

            if (!customImgFileDir.exists()) {
                if (customImgFileDir.isFile()) {
                    customImgFileDir.delete();
                }
                if (!customImgFileDir.mkdirs()) {
                    customImgFileDir = Environment.getExternalStorageDirectory();
                }
            }
            imgFileDir = customImgFileDir;
        } else {
            imgFileDir = Environment.getExternalStorageDirectory();
        }
        if (imgFileDir != null && imgFileDir.exists()) {
            return new File(imgFileDir, imgFileName);
        }
        return null;
    }

}
