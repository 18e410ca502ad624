/*
 * Lists albums in a RecyclerView, one row each with the album's first item as the cover, its name
 * and its item count. The row at selectedIndex is marked selected only when isAlbumSelected is
 * true. AlbumHolder sends taps to onAlbumClickListener with the tapped Album. The adapter keeps
 * the caller's list object itself, so both share it.
 */
package com.image.singleselector.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.image.singleselector.AppResources;
import com.image.singleselector.entry.Album;

import java.io.File;
import java.util.ArrayList;

/**
 * The album page: one row per album with its newest item, its name and its count. The album
 * shown in the grid is highlighted.
 */
public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.AlbumHolder> {

    public interface OnAlbumClickListener {
        void onAlbumClick(Album album);
    }

    private final Context context;
    private final ArrayList<Album> albums;
    private final boolean isAlbumSelected;
    private final int selectedIndex;
    /**
     * Public and may be null; until it is set, taps do nothing.
     */
    public OnAlbumClickListener onAlbumClickListener;

    public AlbumListAdapter(Context context, ArrayList<Album> albums, boolean isAlbumSelected, int selectedIndex) {
        this.context = context;
        this.albums = albums;
        this.isAlbumSelected = isAlbumSelected;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(context).inflate(AppResources.LayoutRes.item_gallery_album, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        Album album = albums.get(position);
        holder.name.setText(album.name);
        holder.count.setText(String.valueOf(album.images.size()));
        // An empty album clears the recycled cover, so it doesn't keep the picture of a row bound
        // earlier.
        if (album.images.isEmpty()) {
            holder.cover.setImageDrawable(null);
        } else {
            // The cover is the first entry, which is the newest when the album is kept newest
            // first.
            Glide.with(context).load(new File(album.images.get(0).path)).centerCrop().into(holder.cover);
        }
        // This is set on every bind, true or false, so a recycled row never keeps an old
        // highlight.
        holder.itemView.setSelected(isAlbumSelected && position == selectedIndex);
    }

    final class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView cover;
        final TextView name;
        final TextView count;

        AlbumHolder(View view) {
            super(view);
            cover = view.findViewById(AppResources.IdRes.album_cover);
            name = view.findViewById(AppResources.IdRes.album_name);
            count = view.findViewById(AppResources.IdRes.album_count);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION while the row is being removed or laid out again; such
            // taps are dropped.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && onAlbumClickListener != null) {
                onAlbumClickListener.onAlbumClick(albums.get(position));
            }
        }
    }
}
