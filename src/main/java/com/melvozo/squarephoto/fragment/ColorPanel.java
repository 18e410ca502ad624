/*
 * Puts the shared ColorAdapter into a horizontal list for the colour panel.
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
import com.melvozo.squarephoto.adapter.ColorAdapter;

public class ColorPanel extends Fragment {
    public RecyclerView recyclerView;
    /**
     * Created with the fragment, not with the view, so the adapter and its selectedPosition
     * outlive a destroyed and rebuilt view.
     */
    public ColorAdapter adapter = new ColorAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_square_list, container, false);
        recyclerView = view.findViewById(R.id.panel_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        return view;
    }
}
