/*
 * Static helpers for resizing, cropping and saving bitmaps and for adding saved images to the
 * system media library. decodeSampledBitmap re-encodes a bitmap as JPEG and decodes it again with
 * a power-of-two sample size from calculateInSampleSize. saveBitmapToFile and
 * insertImageToMediaStore write or register a file and then have the media scanner index it; the
 * latter uses the nested MediaScanner client, which connects, scans one path and disconnects.
 * Failures while saving or inserting are swallowed rather than thrown.
 */
package com.sylaren.faceswap;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class ImageUtils {
    private static int counter;

    /**
     * 等比例缩放
     *
     * @param image     源图片
     * @param reqWidth  需要缩放到的宽度
     * @param reqHeight 需要缩放到的高度
     * @return 缩放后的Bitmap
     */
    public static Bitmap decodeSampledBitmap(Bitmap image, int reqWidth, int reqHeight) {
        if (isEmptyBitmap(image)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bitmap is compressed to JPEG at quality 100 in memory because BitmapFactory samples
        // only encoded data; the first decode, with inJustDecodeBounds, only fills outWidth and
        // outHeight.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, os);
        byte[] byteArray = os.toByteArray();
        BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // Halves both sides until each fits, doubling the sample size each time: 4000x3000 with a
        // request of 1000x1000 goes to 2000x1500, then 1000x750, giving 4. A request at or above
        // the source size gives 1. Requests must not be negative, because halving stops at zero
        // and the loop would not end.
        while ((height > reqHeight) || (width > reqWidth)) {
            height >>= 1;
            width >>= 1;
            inSampleSize <<= 1;
        }
        return inSampleSize;
    }

    private static boolean isEmptyBitmap(final Bitmap image) {
        return (image == null || image.getWidth() == 0 || image.getHeight() == 0);
    }

    /**
     * 保存图片到指定文件
     *
     * @param context 上下文
     * @param file    输出文件
     * @return whether the whole picture was written
     */
    public static boolean saveBitmapToFile(Activity context, final File file, final Bitmap bitmap) {
        try {
            OutputStream outputStream = new FileOutputStream(file);
            // compress reports whether the whole image was encoded; that result is returned only
            // after the stream is closed and the scan broadcast is sent, and the broadcast goes
            // out even when it is false.
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();

            Intent mediaCallIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaCallIntent.setData(Uri.fromFile(file));
            context.sendBroadcast(mediaCallIntent);
            return written;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Scale the input bitmap to specify width and height
     *
     * @param input        the source bitmap
     * @param width        the target width
     * @param height       the target height
     * @return the scaled bitmap
     */
    public static Bitmap scaleBitmap(final Bitmap input, final int width, final int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        final int inWidth = input.getWidth();
        final int inHeight = input.getHeight();
        Matrix matrix = new Matrix();
        // Each axis gets its own factor, so the aspect ratio is not kept: 200x100 scaled to
        // 100x100 gives sx 0.5 and sy 1.0. The last createBitmap argument turns on filtering.
        final float sx = width / (float) inWidth;
        final float sy = height / (float) inHeight;
        matrix.postScale(sx, sy);

        return Bitmap.createBitmap(input, 0, 0, inWidth, inHeight, matrix, true);
    }

    /**
     * 裁切图片
     *
     * @param image  原图
     * @param width  裁切范围宽度
     * @param height 裁切范围高度
     * @return 裁切到的图片
     */
    public static Bitmap cropBitmap(final Bitmap image, final int width, final int height) {
        if (isEmptyBitmap(image)) {
            return null;
        }

        // Takes the region from the top-left corner; Bitmap.createBitmap throws
        // IllegalArgumentException when width or height is not positive or exceeds the source.
        return Bitmap.createBitmap(image, 0, 0, width, height);
    }

    /**
     * 保存图片到系统媒体库
     *
     * @param context  上下文
     * @param filePath 要保存到系统媒体库的图片路径
     */
    public static void insertImageToMediaStore(final Context context, final String filePath) {
        try {
            // Null or empty paths are ignored; any other failure below is swallowed by the catch.
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            ContentValues values = new ContentValues(2);
            // The MIME type comes from the extension, so a path ending in .png gives image/png and
            // a path without one gives image/jpeg.
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/" + getFileExt(filePath));
            values.put(MediaStore.Images.ImageColumns.DATA, filePath);
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // Created only for its side effect: the constructor opens the connection and the
            // callbacks perform the scan.
            new MediaScanner(context, filePath);
        } catch (Exception ignored) {
        }
    }

    private static String getFileExt(final String path) {
        if (path != null && path.length() > 0) {
            int i = path.lastIndexOf('.');
            // A dot in the last position counts as no extension, so "photo." falls back to jpeg.
            if (i >= 0 && i < path.length() - 1) {
                return path.substring(i + 1);
            }
        }
        return "jpeg";
    }

    static final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        private String filePath;
        private MediaScannerConnection scannerConnection;

        public MediaScanner(final Context context, final String path) {
            filePath = path;
            // Connecting is asynchronous; the scan waits for onMediaScannerConnected.
            scannerConnection = new MediaScannerConnection(context, this);
            scannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer it from the file extension.
            scannerConnection.scanFile(filePath, null);
        }

        @Override
        public void onScanCompleted(final String path, final Uri uri) {
            // Each instance scans exactly one path and releases its connection once that scan
            // completes.
            scannerConnection.disconnect();
        }
    }

}
