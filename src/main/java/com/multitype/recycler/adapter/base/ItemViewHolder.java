/*
 * Holder with a factory that inflates a layout id as a list row.
 */
package com.multitype.recycler.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.recycler.adapter.holder.ViewHolder;

/**
 * The holder that ItemDelegateAdapter inflates for a delegate's layout.
 */
public class ItemViewHolder extends ViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public static ItemViewHolder create(Context context, ViewGroup parent, int layoutId) {
        // Passing false leaves attaching to the RecyclerView, while the parent still supplies the
        // layout parameters.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }
}
