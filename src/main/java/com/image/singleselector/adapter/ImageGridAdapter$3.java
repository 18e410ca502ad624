package com.image.singleselector.adapter;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.image.singleselector.entry.Image;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Builds the grid rows of an album: a date header before each day's items. Then it shows them
 * and tells the gallery that the grid can be shown ("show_folder_image").
 */
public class ImageGridAdapter$3 extends AsyncTask<Void, Void, ArrayList<Image>> {
    private final ImageGridAdapter adapter;
    private final ArrayList<Image> images;

    public ImageGridAdapter$3(ImageGridAdapter adapter, ArrayList<Image> images) {
        this.adapter = adapter;
        this.images = images;
    }

    @Override
    protected ArrayList<Image> doInBackground(Void... voids) {
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
        ArrayList<Image> rows = new ArrayList<>();
        String day = null;
        for (Image image : images) {
            String imageDay = dayFormat.format(new Date(image.dateAdded * 1000L));
            if (!imageDay.equals(day)) {
                day = imageDay;
                Image header = new Image();
                header.path = "";
                header.dateAdded = image.dateAdded;
                header.itemType = 0;
                rows.add(header);
            }
            image.itemType = 1;
            rows.add(image);
        }
        return rows;
    }

    @Override
    protected void onPostExecute(ArrayList<Image> rows) {
        adapter.images = rows;
        adapter.loaded = true;
        adapter.notifyDataSetChanged();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(adapter.context);
        manager.sendBroadcast(new Intent("show_folder_image"));
        manager.sendBroadcast(new Intent("dismiss_progressdialog"));
    }
}
