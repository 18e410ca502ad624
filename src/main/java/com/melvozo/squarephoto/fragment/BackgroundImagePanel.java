/*
 * Lists the image files of a pack folder in a horizontal list; a subclass names the folder and
 * builds the adapter. onCreateView makes a fresh adapter from the folder each time the view is
 * built. show() later loads the same listing into that adapter again.
 */
package com.melvozo.squarephoto.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvozo.squarephoto.R;
import com.melvozo.squarephoto.adapter.BackgroundImageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A panel listing the images of a downloaded background pack.
 */
public abstract class BackgroundImagePanel<A extends BackgroundImageAdapter> extends Fragment {
    public RecyclerView recyclerView;
    public A adapter;

    /** The folder the pack unpacked into. */
    abstract File packDir();

    /**
     * Called once per onCreateView with the current listing.
     */
    abstract A createAdapter(List<String> items);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_square_list, container, false);
        recyclerView = view.findViewById(R.id.panel_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = createAdapter(listImages());
        recyclerView.setAdapter(adapter);
        return view;
    }

    /** Reads the pack again, after it has been downloaded. */
    public void show() {
        // Before the view exists there is no adapter, so the call does nothing; onCreateView reads
        // the folder anyway.
        if (adapter != null) {
            adapter.items = listImages();
            adapter.notifyDataSetChanged();
        }
    }

    private List<String> listImages() {
        List<String> items = new ArrayList<>();
        // Without an attached context, packDir is never called, because the subclasses build the
        // folder from getContext().
        if (getContext() == null) {
            return items;
        }
        // listFiles gives null when the folder doesn't exist yet, which leaves the list empty.
        File[] files = packDir().listFiles();
        if (files != null) {
            // Sorting gives a stable order by path name. Only plain files are kept, so sub-folders
            // are skipped.
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    items.add(file.getAbsolutePath());
                }
            }
        }
        return items;
    }
}
