/*
 * Builds emoji sticker pack URLs by appending a zipNames entry to baseUrl, and builds the local
 * sticker directory under the app's internal files directory.
 */
package com.brinelin.editlibrary;

import android.content.Context;

import com.base.common.helper.DesDecryptor;

import java.io.File;

public final class EmojiResources {
	public static final String stickerDir =
			File.separator + "Scamera" + File.separator + "Sticker";
	public static final String baseUrl =
			DesDecryptor.decryptDes("http://203.0.113.1/camera/s20_camera/emoji/");

	public static final String[] zipNames = {"null", "emojis.zip", "face.zip",
			"glass.zip","heart.zip","shines.zip","stars.zip"};

	/**
	 * which indexes zipNames, so only 0 to 6 are valid; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getEmojiUrl(int which) {
		return baseUrl + zipNames[which];
	}

	public static String getStickerDir(Context ctx) {
		return ctx.getFilesDir() + stickerDir;
	}

}
