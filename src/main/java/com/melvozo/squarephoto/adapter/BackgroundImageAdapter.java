/*
 * Shows image files by path and turns a tap into a local broadcast. The constructor builds one
 * click listener that all rows share. It reads the row's position from the view tag, stores it as
 * selectedPosition, and sends action with "position" and the path under the extra key the caller
 * chose.
 */
package com.melvozo.squarephoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melvozo.squarephoto.R;

import java.io.File;
import java.util.List;

/**
 * A list of background images (gradients or textures) read from a downloaded pack; a tap marks
 * the image and sends the given action with the image's path.
 */
public class BackgroundImageAdapter extends RecyclerView.Adapter<BackgroundImageAdapter.Holder> {
    public Context context;
    public List<String> items;
    public View.OnClickListener listener;
    /**
     * -1 means no row is selected; on bind, the matching row's view is marked selected.
     */
    public int selectedPosition = -1;

    BackgroundImageAdapter(Context context, List<String> items, final String action, final String extra) {
        this.context = context;
        this.items = items;
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is reset to the position on every bind, so a recycled view always
                // reports its current row.
                int position = (Integer) view.getTag();
                // A tag past the end of the current list, as after items is replaced by a shorter
                // list, is ignored.
                if (BackgroundImageAdapter.this.items == null || position >= BackgroundImageAdapter.this.items.size()) {
                    return;
                }
                // selectedPosition is updated before the broadcast is sent, so a receiver that
                // rebinds the list sees the new selection.
                selectedPosition = position;
                Intent intent = new Intent(action);
                intent.putExtra("position", position);
                intent.putExtra(extra, BackgroundImageAdapter.this.items.get(position));
                LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);
            }
        };
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_square_image, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Glide.with(holder.itemView.getContext()).load(new File(items.get(position))).into(holder.image);
        // Set on every bind, true or false, so a recycled view doesn't keep another row's mark.
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
        }
    }
}
