package com.b.a.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.multitype.recycler.adapter.base.ItemDelegate;
import com.multitype.recycler.adapter.base.ItemDelegateManager;
import com.multitype.recycler.adapter.base.ItemViewHolder;

import java.util.List;

/**
 * Adapter whose rows are drawn by registered ItemDelegates. Delegates live in
 * delegateManager.delegates, keyed by view type.
 */
public class ItemDelegateAdapter<T> extends RecyclerView.Adapter {
    protected Context context;
    protected List<T> items;
    protected ItemDelegateManager delegateManager;

    public ItemDelegateAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        delegateManager = new ItemDelegateManager<>();
    }

    @Override
    public final int getItemViewType(int position) {
        // With at least one delegate, the view type is the key of the last added delegate that
        // takes the item. With none, the RecyclerView default is used.
        if (delegateManager.delegates.size() > 0) {
            T item = items.get(position);
            int index = delegateManager.delegates.size() - 1;
            while (index >= 0 && !((ItemDelegate<T>) delegateManager.delegates.valueAt(index)).isForViewType(item, position)) {
                index--;
            }
            if (index < 0) {
                throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position
                        + " in data source");
            }
            return delegateManager.delegates.keyAt(index);
        }
        return super.getItemViewType(position);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * 添加 delegate
     */
    public final ItemDelegateAdapter addItemDelegate(ItemDelegate<T> delegate) {
        // The new view type is the value of delegates.size() before insertion, so delegates get
        // successive types in the order they are added. Returns the adapter so calls can be
        // chained.
        int viewType = delegateManager.delegates.size();
        delegateManager.delegates.put(viewType, delegate);
        return this;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        T item = items.get(position);
        int adapterPosition = holder.getAdapterPosition();
        // Binding with no delegates is rejected. Otherwise the delegate of the holder's view type,
        // whose layout the row was inflated from, binds the item.
        if (delegateManager.delegates.size() <= 0) {
            throw new IllegalArgumentException("No ItemViewDelegateManager added that matches position=" + adapterPosition
                    + " in data source");
        }
        ((ItemDelegate) delegateManager.delegates.get(holder.getItemViewType())).bind(holder, item, adapterPosition);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ItemViewHolder holder;
        // viewType must be a key that addItemDelegate stored. The lookup default is null.
        int layoutId = ((ItemDelegate) delegateManager.delegates.get(viewType, null)).getLayoutId();
        holder = ItemViewHolder.create(context, parent, layoutId);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time, because a reused holder may show a
                    // different item than when it was created.
                    int position = holder.getAdapterPosition();
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    holder.getAdapterPosition();
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
                return false;
            }
        });
        return holder;
    }

    protected ItemDelegateAdapter.OnItemClickListener onItemClickListener;

    public final void setOnItemClickListener(ItemDelegateAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
