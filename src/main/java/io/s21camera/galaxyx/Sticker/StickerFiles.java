/*
 * Maps sticker pack positions to download URLs on the content server and checks whether a pack's
 * folder already holds files. Position is the shared key across getUrl and the type list, and the
 * pack name chooses the folder under the sticker directory.
 */
package io.s21camera.galaxyx.Sticker;

import android.content.Context;

import com.brinelin.editlibrary.EmojiResources;

import java.io.File;

/**
 * The camera's sticker packs: their zips on the content server and their folders under the
 * sticker directory, indexed like the sticker type list (0 is the built-in pack).
 */
public final class StickerFiles {
    /**
     * Array order is the position order that getUrl uses. A position outside 0 to 8 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] zipNames = {"stamp.zip", "plant.zip", "article.zip", "emojis.zip",
            "face.zip", "glass.zip", "heart.zip", "shines.zip", "stars.zip"};

    public static String getUrl(int position) {
        // No separator is added between baseUrl and the file name. getUrl(2) is baseUrl followed
        // directly by "article.zip".
        return EmojiResources.baseUrl + zipNames[position];
    }

    public static String getStickerDir(Context context) {
        return EmojiResources.getStickerDir(context);
    }

    /** A pack is there when its folder under the sticker directory holds at least one file. */
    public static boolean isStickerDownloaded(Context context, String name) {
        // File.list returns null when the folder is missing or is not a directory, and that counts
        // as not downloaded.
        String[] files = new File(getStickerDir(context), name).list();
        return files != null && files.length > 0;
    }
}
