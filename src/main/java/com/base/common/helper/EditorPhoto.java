/*
 * Shared by the editors. decode loads a downsampled bitmap turned upright by its EXIF orientation.
 * save writes a bitmap to a new file in the photo folder and registers it with the media scanner,
 * returning null on failure.
 */
package com.base.common.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Opening and saving the photo of the collage, blur, colour-splash and cut-out editors.
 */
public final class EditorPhoto {

    /** The photo at path, upright, with its longer side at most maxSide pixels. */
    public static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight, so no pixels are
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits. A 4000x3000 photo with maxSide 1080
        // goes 4000, 2000, 1000 and decodes at sample 4 to 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // Decoded mutable, so the bitmap can be changed in place.
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Rotation comes after downsampling, so the longer side stays within maxSide. A failed
        // decode gives null, which rotateBitmap hands back as is.
        return ImageUtil.rotateBitmap(ImageUtil.getRotationDegrees(path), bitmap);
    }

    /**
     * Saves the picture where the editors save (a new JPEG, or PNG, in the photo folder) and
     * adds it to the media store. Returns the file, or null when it could not be written.
     */
    public static File save(Context context, Bitmap bitmap, boolean png) {
        File file = PhotoFileHelper.createPhotoFile();
        if (file == null) {
            return null;
        }
        if (png) {
            // Keeps the same folder and the name made for the photo, with .jpg swapped for .png.
            file = new File(file.getParent(), file.getName().replace(".jpg", ".png"));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value; JPEG is written at 95.
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, png ? 100 : 95, out);
        } catch (IOException e) {
            return null;
        }
        // Lets the gallery and other apps see the new file without waiting for a media rescan.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getPath()}, null, null);
        return file;
    }
}
