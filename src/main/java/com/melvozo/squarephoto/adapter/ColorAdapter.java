/*
 * Shows one swatch per entry of BackgroundColors.colors in the colour panel's list. On a tap it
 * records the swatch as selected and broadcasts the swatch's position and colour through
 * LocalBroadcastManager. Whatever receives that intent changes the background; this adapter only
 * reports the choice.
 */
package com.melvozo.squarephoto.adapter;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvozo.squarephoto.BackgroundColors;
import com.melvozo.squarephoto.R;

/**
 * The colour panel's list; a tap marks the colour and sends set_background_color.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.Holder> {
    /**
     * -1 means no colour is selected yet, so no row starts highlighted.
     */
    public int selectedPosition = -1;

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_square_color, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.color.setBackgroundColor(BackgroundColors.colors[position]);
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the holder's position at click time rather than the bound one, because the
                // row may have moved since it was bound.
                int position = holder.getAdapterPosition();
                selectedPosition = position;
                // Both extras are ints: the row index, and the colour taken from the same array at
                // that index.
                Intent intent = new Intent("set_background_color");
                intent.putExtra("position", position);
                intent.putExtra("color", BackgroundColors.colors[position]);
                LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return BackgroundColors.colors.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final View color;

        Holder(View itemView) {
            super(itemView);
            color = itemView.findViewById(R.id.item_color);
        }
    }
}
