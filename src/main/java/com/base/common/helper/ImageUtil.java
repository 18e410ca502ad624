/*
 * Static app-wide state for the edit flow, plus image helpers. The helpers list share targets,
 * read the save-location preference and the storage state, and turn a photo upright from its EXIF
 * orientation. getRotationDegrees and rotateBitmap work as a pair: the first gives the angle and
 * the second applies it.
 */
package com.base.common.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.base.common.AppInfo;

import io.s21camera.galaxyx.CameraApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ImageUtil {
    /** The app's package name, set when the app starts. */
    public static String packageName;
    /** The edit flow was started from the home page, so it returns there when it ends. */
    public static boolean showHomeTab;
    /** The square editor's result has been saved. */
    public static boolean saved;
    public static boolean rotationAllowed;
    /** The apps that take a shared image, as last loaded. */
    public static List<AppInfo> shareApps;

    /**
     * Asks the package manager for every activity that accepts ACTION_SEND with any image type.
     * Each activity gives one entry, so an app with two such activities is listed twice. Returns a
     * new list on each call.
     */
    public static List<AppInfo> loadShareApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        List<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(intent, 0)) {
            AppInfo appInfo = new AppInfo();
            appInfo.packageName = resolveInfo.activityInfo.packageName;
            apps.add(appInfo);
        }
        return apps;
    }

    /**
     * New photos go to DCIM/Camera when the save location is the system camera's own folder.
     */
    public static boolean useDefaultCameraFolder() {
        Context context = CameraApplication.getContext();
        // A missing setting reads as "" and a missing context gives false, so either case returns
        // false.
        return context != null && "Camera".equals(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("preference_save_location", ""));
    }

    public static boolean isExternalStorageReady() {
        // Only MEDIA_MOUNTED counts; read-only media gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The clockwise rotation in degrees that the photo's EXIF orientation asks for.
     */
    public static int getRotationDegrees(String path) {
        try {
            // A photo with no orientation tag reads as normal, giving 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored orientations (flips, transpose, transverse) also give 0, so only pure
                // rotations are turned.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file gives 0 instead of failing the decode.
            return 0;
        }
    }

    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        // No rotation, or no bitmap, returns the argument itself, so callers can pass a failed
        // decode straight through.
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Builds a new bitmap whose width and height are swapped for 90 and 270; filtering smooths
        // the rotated pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
