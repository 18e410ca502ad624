/*
 * Contract for a renderer of one row type: its layout, a test for which items it takes, and the
 * binding step.
 */
package com.multitype.recycler.adapter.base;

/**
 * Draws one kind of row of an ItemDelegateAdapter: its layout and how an item is bound to it.
 */
public interface ItemDelegate<T> {
    /**
     * The layout resource inflated for this delegate's rows.
     */
    int getLayoutId();

    /** Whether this delegate draws the item at the position. */
    boolean isForViewType(T item, int position);

    void bind(ItemViewHolder holder, T item, int position);
}
