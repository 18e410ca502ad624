package com.multitype.recycler.adapter.base;

/**
 * Draws one kind of row of an ItemDelegateAdapter: its layout and how an item is bound to it.
 */
public interface ItemDelegate<T> {
    int getLayoutId();

    void bind(ItemViewHolder holder, T item, int position);
}
