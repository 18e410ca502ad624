/*
 * Holds row delegates in a SparseArrayCompat keyed by integer view type.
 */
package com.multitype.recycler.adapter.base;

import android.support.v4.util.SparseArrayCompat;

/**
 * The delegates of an ItemDelegateAdapter, keyed by view type.
 */
public class ItemDelegateManager<T> {
    /**
     * Public and mutable, so delegates are registered by writing into it directly.
     */
    public SparseArrayCompat<ItemDelegate<T>> delegates = new SparseArrayCompat<>();
}
