/*
 * Builds the ratio list and handles a tap. The chosen ratio is stored in both the panel and the
 * adapter, then pushed to the activity's layoutView.
 */
package com.melvozo.squarephoto.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.common.helper.ImageUtil;
import com.melvozo.squarephoto.R;
import com.melvozo.squarephoto.SquarePhotoActivity;
import com.melvozo.squarephoto.adapter.RatioAdapter;

/**
 * The ratio panel: a tap on a ratio gives the editor's layout that width : height.
 */
public class RatioPanel extends Fragment {
    /**
     * Must be assigned before the first tap, because the click handler uses it without a null
     * check.
     */
    public SquarePhotoActivity activity;
    public float ratio = 1f;
    public RatioAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_square_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.panel_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new RatioAdapter();
        adapter.listener = new View.OnClickListener() {
            @Override
            public void onClick(View item) {
                // RatioAdapter.onBindViewHolder stores each row's position as its tag.
                int position = (Integer) item.getTag();
                adapter.selectedPosition = position;
                ratio = adapter.currentRatio = adapter.ratios[position];
                // Marking the change first makes setRatio request a new layout. Without it, the
                // frame would keep its old shape until the view's size changed.
                activity.layoutView.setIsChangeRatio(true);
                activity.layoutView.setRatio(ratio);
                // Rebinds every row, so the old highlight clears and the new one shows.
                adapter.notifyDataSetChanged();
                ImageUtil.saved = false;
            }
        };
        recyclerView.setAdapter(adapter);
        return view;
    }
}
