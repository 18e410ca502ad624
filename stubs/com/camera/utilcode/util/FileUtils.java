/*
 * Replacement for the file helpers of the utility library that the app repackaged under
 * com.camera.utilcode (not served by any registry): unpacking the downloaded packs.
 */
package com.camera.utilcode.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class FileUtils {

    /** Unpacks the zip archive into destDir, keeping its folders; entries that leave destDir are refused. */
    public static void unzip(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir).getCanonicalFile();
        if (!dest.isDirectory() && !dest.mkdirs()) {
            throw new IOException("cannot create " + dest);
        }
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dest, entry.getName()).getCanonicalFile();
                if (!out.getPath().startsWith(dest.getPath() + File.separator)) {
                    throw new IOException("entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(zip, os);
                }
            }
        }
    }

    /**
     * Copies a downloaded file into the folder destDir; a zip archive (the packs) is unpacked
     * there instead.
     */
    public static void copyFile(String srcPath, String destDir) throws IOException {
        if (isZip(srcPath)) {
            unzip(srcPath, destDir);
            return;
        }
        File src = new File(srcPath);
        File dir = new File(destDir);
        dir.mkdirs();
        if (src.getCanonicalFile().equals(new File(dir, src.getName()).getCanonicalFile())) {
            return;
        }
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(new File(dir, src.getName()))) {
            copy(in, os);
        }
    }

    private static boolean isZip(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return in.read() == 'P' && in.read() == 'K';
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
