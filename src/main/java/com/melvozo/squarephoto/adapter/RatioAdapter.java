/*
 * Lists fixed aspect ratios with their labels. Every row forwards its click to the one shared
 * listener field, which finds the row through the view's tag.
 */
package com.melvozo.squarephoto.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvozo.squarephoto.R;

/**
 * The ratio panel's list (width : height); a tap goes to the listener, with the position as the
 * view's tag.
 */
public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.Holder> {
    /**
     * Parallel to labels: index i holds the width / height of labels[i], e.g. 4f / 5 = 0.8 for
     * "4:5". Both arrays must keep the same length and order, because getItemCount counts only
     * this one.
     */
    public final float[] ratios = {1f, 4f / 5, 5f / 4, 3f / 4, 4f / 3, 2f / 3, 3f / 2, 9f / 16, 16f / 9};
    private final String[] labels = {"1:1", "4:5", "5:4", "3:4", "4:3", "2:3", "3:2", "9:16", "16:9"};
    public float currentRatio = 1f;
    /**
     * Starts at 0, the 1:1 row, which matches the starting currentRatio.
     */
    public int selectedPosition = 0;
    /**
     * Must be set before the rows bind, since each bind hands this same object to its row.
     */
    public View.OnClickListener listener;

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_square_ratio, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.label.setText(labels[position]);
        holder.itemView.setSelected(position == selectedPosition);
        // The position is boxed as an Integer, so a click handler can cast it back to find the
        // row.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return ratios.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView label;

        Holder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.item_ratio);
        }
    }
}
