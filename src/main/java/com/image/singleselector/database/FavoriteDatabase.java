/*
 * SQLite helper for one favourites table, with one row per path plus its date and video length.
 * getInstance keeps one helper per application context, and loadFavorites turns every row into an
 * Image with the default itemType of 1.
 */
package com.image.singleselector.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.image.singleselector.entry.Image;

import java.util.ArrayList;

/**
 * Holds favorite_table, which the gallery screens rewrite from FavoriteStore.favorites when they
 * stop.
 */
public class FavoriteDatabase extends SQLiteOpenHelper {
    private static FavoriteDatabase instance;
    private final Context appContext;

    private FavoriteDatabase(Context context) {
        super(context, "favorite.db", null, 1);
        appContext = context;
    }

    /**
     * The helper holds the application context, not the caller's. A new helper is made only when
     * none exists yet or the application context has changed.
     */
    public static synchronized FavoriteDatabase getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new FavoriteDatabase(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The path is the primary key, so each path can be stored only once; SQLite doesn't
        // enforce the varchar(20) length.
        db.execSQL("CREATE TABLE favorite_table (favorite_path varchar(20) primary key, favorite_time integer, favorite_duration integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<Image> loadFavorites() {
        ArrayList<Image> favorites = new ArrayList<>();
        // There is no filter and no ORDER BY, so rows come back in whatever order SQLite returns
        // them.
        Cursor cursor = getReadableDatabase().query("favorite_table",
                new String[]{"favorite_path", "favorite_time", "favorite_duration"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            Image image = new Image();
            // Column indexes follow the projection: 0 is the path, 1 the time, 2 the duration.
            image.path = cursor.getString(0);
            image.dateAdded = cursor.getLong(1);
            image.duration = cursor.getLong(2);
            favorites.add(image);
        }
        cursor.close();
        return favorites;
    }
}
