/*
 * Builds a multi-type adapter that holds a single item delegate. Every item therefore gets the
 * same layout, and binding is passed on to the subclass's bindItem.
 */
package com.base.recycler.adapter;

import android.content.Context;

import com.b.a.adapter.ItemDelegateAdapter;
import com.base.recycler.adapter.holder.ViewHolder;
import com.multitype.recycler.adapter.base.ItemDelegate;
import com.multitype.recycler.adapter.base.ItemViewHolder;

import java.util.List;

/**
 * An ItemDelegateAdapter whose rows all use one layout; subclasses bind each item.
 */
public abstract class SingleLayoutAdapter<T> extends ItemDelegateAdapter<T> {

    public SingleLayoutAdapter(Context context, final int layoutId, List items) {
        super(context, items);
        addItemDelegate(new ItemDelegate<T>() {
            @Override
            public int getLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Claims every item at every position, so this delegate is the only one ever
                // chosen.
                return true;
            }

            @Override
            public void bind(ItemViewHolder holder, T item, int position) {
                // Forwards the delegate's holder to the subclass, where the item arrives as an
                // Object.
                bindItem(holder, item, position);
            }
        });
    }

    public abstract void bindItem(ViewHolder holder, Object item, int position);
}
