/*
 * Shows one sticker for each path in stickerPaths, decoding each bitmap through load on the
 * calling thread at bind time. fromAssets picks the source for every path: names opened from the
 * asset manager, or file paths decoded directly. Both fields must be set before the list is bound.
 * A tap decodes the same path again and hands that new bitmap to listener.
 */
package io.s21camera.galaxyx.UI.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.s21camera.galaxyx.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The stickers of one category, read from the app's assets or from a downloaded folder. A tap
 * reports the decoded sticker and its position.
 */
public final class StickerAdapter extends RecyclerView.Adapter {
    public interface OnStickerClickListener {
        void onStickerClick(Bitmap sticker, int index);
    }

    public OnStickerClickListener listener;
    /**
     * Read on every load, so changing it between binds changes where every later decode looks.
     */
    public boolean fromAssets;
    public List<String> stickerPaths;
    private final Context context;

    public StickerAdapter(Context context) {
        this.context = context;
    }

    /** The sticker at that path, or null when it can't be read. */
    Bitmap load(String path) {
        if (!fromAssets) {
            return BitmapFactory.decodeFile(path);
        }
        // try-with-resources closes the asset stream after decoding or on failure. An asset that
        // can't be opened yields null, which leaves the ImageView empty.
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final String path = stickerPaths.get(position);
        ((ImageView) holder.itemView.findViewById(R.id.iv_sticker)).setImageBitmap(load(path));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStickerClick(load(path), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before paths arrive.
        return stickerPaths == null ? 0 : stickerPaths.size();
    }
}
