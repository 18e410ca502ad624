/*
 * A photo picker built on albums and a four-column grid. Albums load only once storage permission
 * is granted, either at once in onCreate or later in onRequestPermissionsResult (request 17). The
 * loaded albums arrive in a callback and are applied on the UI thread. showAlbum fills the grid
 * and clears any selection. A tap on a grid item returns its path through returnPaths, which
 * subclasses also use. The album list sits over the grid: the title toggles it, and back closes it
 * before closing the screen.
 */
package com.gallery.editimagesingleselector;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.image.singleselector.AppResources;
import com.image.singleselector.adapter.AlbumListAdapter;
import com.image.singleselector.adapter.ImageGridAdapter;
import com.image.singleselector.entry.Album;
import com.image.singleselector.entry.Image;
import com.image.singleselector.loader.AlbumLoader;

import java.util.ArrayList;

/**
 * Picks one photo from the gallery's albums and grid; returns RESULT_OK with its absolute path
 * in the "select_result" list. Back returns RESULT_CANCELED.
 */
public class ImageSingleSelectorActivity extends AppCompatActivity {
    /**
     * Protected so subclasses such as ImageSelectorActivity can switch on select mode and read the
     * selection.
     */
    protected ImageGridAdapter gridAdapter;
    protected TextView doneButton;
    private TextView titleText;
    private RecyclerView albumList;
    private ArrayList<Album> albums;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImageSingleSelectorActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_image_selector);
        titleText = findViewById(AppResources.IdRes.tv_folder_name);
        doneButton = findViewById(AppResources.IdRes.btn_done);
        albumList = findViewById(AppResources.IdRes.album_list);
        albumList.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView grid = findViewById(AppResources.IdRes.grid);
        gridAdapter = new ImageGridAdapter(this);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 0 take a whole row of four columns; every other item fills
                // one column.
                return gridAdapter.getItemViewType(position) == 0 ? 4 : 1;
            }
        });
        grid.setLayoutManager(layoutManager);
        grid.setAdapter(gridAdapter);
        gridAdapter.itemClickListener = new ImageGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ArrayList<String> paths = new ArrayList<>();
                // position indexes gridAdapter.images, the list the grid is showing.
                paths.add(gridAdapter.images.get(position).path);
                returnPaths(paths);
            }
        };
        findViewById(AppResources.IdRes.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title toggles the album list over the grid.
                albumList.setVisibility(albumList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadAlbums();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 17);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array counts as refusal and cancels the picker.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadAlbums();
        } else {
            onBackPressed();
        }
    }

    private void loadAlbums() {
        AlbumLoader.loadAlbums(this, new AlbumLoader.AlbumLoadCallback() {
            @Override
            public void onAlbumsLoaded(final ArrayList<Album> loaded) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Views may only change on the UI thread, so the callback's work is posted
                        // there.
                        albums = loaded;
                        // Opens on the album at index 1 of the loaded list, so that list needs at
                        // least two entries.
                        showAlbum(albums.get(1));
                        AlbumListAdapter adapter = new AlbumListAdapter(ImageSingleSelectorActivity.this, albums, false, 1);
                        adapter.onAlbumClickListener = new AlbumListAdapter.OnAlbumClickListener() {
                            @Override
                            public void onAlbumClick(Album album) {
                                albumList.setVisibility(View.GONE);
                                showAlbum(album);
                            }
                        };
                        albumList.setAdapter(adapter);
                    }
                });
            }
        });
    }

    /** Shows the photos of an album; videos are left out, since the editors take photos. */
    void showAlbum(Album album) {
        // The title shows the album's name and is also the toggle for the album list.
        titleText.setText(album.name);
        ArrayList<Image> photos = new ArrayList<>();
        for (Image image : album.images) {
            // A plain substring test: any path containing ".mp4" anywhere is dropped.
            if (!image.path.contains(".mp4")) {
                photos.add(image);
            }
        }
        // Clears the previous album's picks so they don't carry over, then reports a count of 0;
        // in ImageSelectorActivity that disables Done.
        gridAdapter.selectedImages.clear();
        gridAdapter.selectionTracker.clear();
        gridAdapter.selectedPositions = null;
        if (gridAdapter.selectionCountListener != null) {
            gridAdapter.selectionCountListener.onSelectionChanged(0);
        }
        // Fills the grid from the filtered photos rather than from album.images.
        new ImageGridAdapter.GroupByDayTask(gridAdapter, photos).execute();
    }

    protected void returnPaths(ArrayList<String> paths) {
        // Uses the same "select_result" key the callers read back.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the album list is open, back only closes it and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && albumList.getVisibility() == View.VISIBLE) {
            albumList.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Also reached from the back button and from a refused permission.
        setResult(RESULT_CANCELED);
        finish();
    }
}
