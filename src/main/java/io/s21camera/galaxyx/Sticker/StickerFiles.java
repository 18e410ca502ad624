package io.s21camera.galaxyx.Sticker;

import android.content.Context;

import com.brinelin.editlibrary.EmojiResources;

import java.io.File;

/**
 * The camera's sticker packs by category position (0 stamp, 1 plant, 2 article, 3 emojis, 4 face,
 * 5 glass, 6 heart, 7 shines, 8 stars). They come from the same server and go to the same folder
 * as the editor's emoji packs (EmojiResources), whose index starts at emojis = 1.
 */
public final class StickerFiles {
    /** The pack archive of each category; the stamps are built in and have none. */
    public static final String[] zipNames = {"null", "plant.zip", "article.zip", EmojiResources.zipNames[1],
            EmojiResources.zipNames[2], EmojiResources.zipNames[3], EmojiResources.zipNames[4],
            EmojiResources.zipNames[5], EmojiResources.zipNames[6]};

    public static String getUrl(int position) {
        return EmojiResources.baseUrl + zipNames[position];
    }

    public static String getStickerDir(Context context) {
        return EmojiResources.getStickerDir(context);
    }

    /** Whether the pack of that name is unpacked and holds stickers. */
    public static boolean isStickerDownloaded(Context context, String name) {
        String[] files = new File(getStickerDir(context), name).list();
        return files != null && files.length > 0;
    }
}
