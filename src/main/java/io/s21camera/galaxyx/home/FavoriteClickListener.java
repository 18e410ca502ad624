/*
 * Adds the item currently shown to the shared FavoriteStore list, or removes it when it is already
 * there, and updates the fragment's heart icon and favorited flag to match. A new entry is an
 * Image carrying the path and the MediaStore date_added, plus the duration for videos. Every
 * change sends reload_image_from_sdcard. The list only lives in memory here; the fragment's onStop
 * writes it to the favourites table.
 */
package io.s21camera.galaxyx.home;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.image.singleselector.entry.Image;
import com.image.singleselector.util.FavoriteStore;

import io.s21camera.galaxyx.R;

import java.io.File;

public final class FavoriteClickListener implements View.OnClickListener {

    final ProductionImageShowFragment fragment;

    public FavoriteClickListener(ProductionImageShowFragment fragment_) {
        this.fragment = fragment_;
    }

    @Override
    public final void onClick(View v) {
        try {
            if (System.currentTimeMillis() - fragment.lastClickTime > 500) {
                // A fresh Image on every accepted tap; it is only stored when the item turns out
                // not to be a favourite already.
                Image image = new Image();
                int curSelected = fragment.snapHelper.position;
                if (curSelected >= 0 && curSelected < fragment.imagePaths.size()) {
                    fragment.selectedPath = fragment.imagePaths.get(curSelected);
                    image.path = fragment.selectedPath;
                    // A path containing .mp4 anywhere uses the video table and also records the
                    // duration.
                    if (fragment.selectedPath.contains(".mp4")) {

                        String[] mediaColumns = new String[]{"_data", "duration",
                                "date_added"};
                        Cursor videoCursor =
                                fragment.getContext().getContentResolver()
                                        .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                mediaColumns, null, null, null);
                        File file = new File(fragment.selectedPath);
                        // These stay 0 when no MediaStore row has this path, so such a favourite
                        // is stored with 0 for both values.
                        long dateAdded = 0L;
                        long duration = 0L;
                        if (videoCursor != null) {
                            // No break: every row is compared and the last match wins. date_added
                            // is kept as read, in the seconds MediaStore uses.
                            while (videoCursor.moveToNext()) {
                                if (file.getPath().equals(videoCursor.getString(videoCursor
                                        .getColumnIndexOrThrow(
                                                "_data")))) {
                                    dateAdded =
                                            videoCursor.getLong(videoCursor
                                                    .getColumnIndexOrThrow(
                                                            "date_added"));
                                    duration =
                                            videoCursor
                                                    .getLong(videoCursor.getColumnIndexOrThrow("duration"));
                                }

                            }
                            videoCursor.close();
                        }

                        // The size check only skips the search. When no entry matches, both
                        // branches add the item in exactly the same way.
                        if (FavoriteStore.favorites.size() > 0) {
                            int size = FavoriteStore.favorites.size();
                            // The method returns on the first match, so at most one entry is
                            // removed, and the size taken before the loop is never used after a
                            // removal.
                            for (int i = 0; i < size; i++) {
                                if (FavoriteStore.favorites.get(i).path.equals(fragment.selectedPath)) {
                                    FavoriteStore.favorites.remove(i);
                                    fragment.favoriteIcon.setImageResource(R.drawable.ic_favorite_default);
                                    fragment.favorited = false;
                                    LocalBroadcastManager
                                            .getInstance(fragment.getActivity())
                                            .sendBroadcast(new Intent("reload_image_from_sdcard"));
                                    // Returning here also skips the lastClickTime update at the
                                    // end, so the next tap is not held by the 500 ms gate.
                                    return;
                                }
                            }

                            image.dateAdded = dateAdded;
                            image.duration = duration;
                            FavoriteStore.favorites.add(image);
                            fragment.favoriteIcon.setImageResource(R.drawable.ic_favorite_select);
                            fragment.favorited = true;
                            LocalBroadcastManager
                                    .getInstance(fragment.getActivity())
                                    .sendBroadcast(new Intent("reload_image_from_sdcard"));
                        } else {
                            image.dateAdded = dateAdded;
                            image.duration = duration;
                            FavoriteStore.favorites.add(image);
                            fragment.favoriteIcon.setImageResource(R.drawable.ic_favorite_select);
                            fragment.favorited = true;
                            LocalBroadcastManager
                                    .getInstance(fragment.getActivity())
                                    .sendBroadcast(new Intent("reload_image_from_sdcard"));
                        }


                    } else {
                        // Images read no duration column, and image.duration is not set on this
                        // path.
                        String[] mediaColumns = new String[]{"_data",
                                "date_added"};
                        Cursor imageCursor =
                                fragment.getContext().getContentResolver()
                                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                mediaColumns, null, null, null);
                        File file = new File(fragment.selectedPath);
                        long dateAdded = 0;
                        if (imageCursor != null) {
                            while (imageCursor.moveToNext()) {
                                if (file.getPath().equals(imageCursor.getString(imageCursor
                                        .getColumnIndexOrThrow(
                                                "_data")))) {
                                    // As in the video branch, the last row with this exact path
                                    // provides date_added.
                                    dateAdded =
                                            imageCursor.getLong(imageCursor
                                                    .getColumnIndexOrThrow(
                                                            "date_added"));
                                }

                            }
                            imageCursor.close();
                        }
                        if (FavoriteStore.favorites.size() > 0) {
                            int size = FavoriteStore.favorites.size();
                            for (int i = 0; i < size; i++) {
                                if (FavoriteStore.favorites.get(i).path.equals(fragment.selectedPath)) {
                                    FavoriteStore.favorites.remove(i);
                                    fragment.favoriteIcon.setImageResource(R.drawable.ic_favorite_default);
                                    fragment.favorited = false;
                                    LocalBroadcastManager
                                            .getInstance(fragment.getActivity())
                                            .sendBroadcast(new Intent("reload_image_from_sdcard"));
                                    // As with videos, a removal returns before the gate time is
                                    // updated.
                                    return;
                                }
                            }

                            image.dateAdded = dateAdded;
                            FavoriteStore.favorites.add(image);
                            fragment.favoriteIcon.setImageResource(R.drawable.ic_favorite_select);
                            fragment.favorited = true;
                            LocalBroadcastManager
                                    .getInstance(fragment.getActivity())
                                    .sendBroadcast(new Intent("reload_image_from_sdcard"));
                        } else {
                            image.dateAdded = dateAdded;
                            FavoriteStore.favorites.add(image);
                            fragment.favoriteIcon.setImageResource(R.drawable.ic_favorite_select);
                            fragment.favorited = true;
                            LocalBroadcastManager
                                    .getInstance(fragment.getActivity())
                                    .sendBroadcast(new Intent("reload_image_from_sdcard"));
                        }
                    }
                }
                // Reached after an add or an out-of-range position; a removal returned before this
                // line.
                fragment.lastClickTime = System.currentTimeMillis();
            }
        } catch (Exception e) {

        }
    }

}
