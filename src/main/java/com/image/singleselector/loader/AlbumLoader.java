/*
 * Builds the album list from MediaStore. query adds image rows and then video rows to one list,
 * which is sorted newest first and split by parent folder name into albums in first-seen order, so
 * the newest item's folder comes first. The favourites album copies FavoriteStore.favorites but
 * keeps only files that still exist. The all-items album reuses the sorted list itself. The public
 * entry point does the work on a new thread and calls back on that thread.
 */
package com.image.singleselector.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.image.singleselector.AppResources;
import com.image.singleselector.entry.Album;
import com.image.singleselector.entry.Image;
import com.image.singleselector.util.FavoriteStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * Reads the photos and mp4 videos of MediaStore on a worker thread and groups them into albums:
 * index 0 is the favourites, index 1 every item, then one album per folder. Each album is newest
 * first.
 */
public final class AlbumLoader {

    public interface AlbumLoadCallback {
        /** Called on the worker thread. */
        void onAlbumsLoaded(ArrayList<Album> albums);
    }

    /**
     * The callback runs on this new thread, so any UI work has to be posted to the main thread.
     */
    public static void loadAlbums(final Context context, final AlbumLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onAlbumsLoaded(loadAlbums(context));
            }
        }).start();
    }

    static ArrayList<Album> loadAlbums(Context context) {
        ArrayList<Image> all = new ArrayList<>();
        query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, all);
        query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, all);
        // b is compared before a, which gives descending order by dateAdded.
        Collections.sort(all, new Comparator<Image>() {
            @Override
            public int compare(Image a, Image b) {
                return Long.compare(b.dateAdded, a.dateAdded);
            }
        });
        LinkedHashMap<String, Album> folders = new LinkedHashMap<>();
        for (Image image : all) {
            // Albums are keyed by the folder's name alone, so two folders with the same name in
            // different places share one album.
            String folder = new File(image.path).getParentFile().getName();
            Album album = folders.get(folder);
            if (album == null) {
                album = new Album(folder);
                folders.put(folder, album);
            }
            album.images.add(image);
        }
        Album favorites = new Album(context.getString(AppResources.StringRes.my_favorite));
        // Loops over a copy of the shared static list and checks each file on disk.
        for (Image favorite : new ArrayList<>(FavoriteStore.favorites)) {
            if (new File(favorite.path).exists()) {
                favorites.images.add(favorite);
            }
        }
        Album everything = new Album(context.getString(AppResources.StringRes.all_photos));
        // This is the same list object that was sorted and grouped, not a copy.
        everything.images = all;
        ArrayList<Album> albums = new ArrayList<>();
        albums.add(favorites);
        albums.add(everything);
        albums.addAll(folders.values());
        return albums;
    }

    /**
     * Appends rows from one MediaStore table. A query that throws or returns a null cursor leaves
     * out unchanged.
     */
    private static void query(Context context, android.net.Uri uri, boolean video, ArrayList<Image> out) {
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED};
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
        } catch (Exception e) {
            return;
        }
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Skips rows with no path, paths that aren't existing files, and videos whose path
            // lacks ".mp4".
            if (path == null || !new File(path).isFile() || (video && !path.contains(".mp4"))) {
                continue;
            }
            Image image = new Image();
            image.path = path;
            image.dateAdded = cursor.getLong(1);
            // DURATION is read only for videos, where it is column 2 of the projection; photos get
            // 0.
            image.duration = video ? cursor.getLong(2) : 0L;
            out.add(image);
        }
        cursor.close();
    }
}
