/*
 * Static state shared across the gallery. load replaces favorites with the rows of
 * FavoriteDatabase, and currentFolderName is a plain field that callers set and read.
 */
package com.image.singleselector.util;

import android.app.Activity;
import android.content.Context;

import com.image.singleselector.ImageProductionActivity;
import com.image.singleselector.database.FavoriteDatabase;
import com.image.singleselector.entry.Image;

import java.util.ArrayList;

/**
 * The favourite photos and videos of the gallery, and the album it last showed.
 */
public final class FavoriteStore {
    public static ArrayList<Image> favorites = new ArrayList<>();
    public static String currentFolderName;

    /**
     * Reads the favourites that the gallery screens wrote to favorite_table when they stopped.
     */
    public static void load(Context context) {
        // Replaces the list object, so anyone still holding the old list keeps its old contents.
        favorites = FavoriteDatabase.getInstance(context).loadFavorites();
    }

    /**
     * Opens the gallery on its albums.
     */
    public static void openSelector(Activity activity, String folderPath) {
        ImageProductionActivity.launch(activity, folderPath);
    }
}
