/*
 * Turns the single picker into a multi-picker. After the parent's setup it switches the adapter
 * into select mode, shows Done, and ties Done's label and enabled state to the selection count.
 * Done collects the paths in gridAdapter.selectedImages, copies them into the static
 * selectedImages and returns them through the parent's returnPaths.
 */
package com.gallery.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gallery.editimagesingleselector.ImageSingleSelectorActivity;
import com.image.singleselector.AppResources;
import com.image.singleselector.adapter.ImageGridAdapter;
import com.image.singleselector.entry.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks several photos for a collage: taps check photos, and Done (two or more) returns
 * RESULT_OK with their absolute paths in the "select_result" list, also kept in selectedImages.
 */
public class ImageSelectorActivity extends ImageSingleSelectorActivity {
    /**
     * Static, so it is shared by all instances and outlives the activity; it is cleared before
     * each fill, so it holds only the latest result.
     */
    public static List<String> selectedImages = new ArrayList<>();

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, because the adapter is created there.
        gridAdapter.isSelectMode = true;
        doneButton.setVisibility(View.VISIBLE);
        gridAdapter.selectionCountListener = new ImageGridAdapter.OnSelectionCountListener() {
            @Override
            public void onSelectionChanged(int count) {
                doneButton.setText(getString(AppResources.StringRes.selector_done, count));
                // Done stays disabled until two photos are picked.
                doneButton.setEnabled(count >= 2);
            }
        };
        // Sets the initial label at once; showAlbum only reports a count after albums have loaded.
        gridAdapter.selectionCountListener.onSelectionChanged(0);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> paths = new ArrayList<>();
                for (Image image : gridAdapter.selectedImages) {
                    paths.add(image.path);
                }
                selectedImages.clear();
                selectedImages.addAll(paths);
                returnPaths(paths);
            }
        });
    }
}
