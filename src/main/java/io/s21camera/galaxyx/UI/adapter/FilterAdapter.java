/*
 * Binds one row per entry of filters. Each bind reads "preference_filter" to decide the highlight,
 * and a click writes that preference, rebinds every row and then calls the listener. getPosition
 * maps a stored name back to a row.
 */
package io.s21camera.galaxyx.UI.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seu.magicfilter.filter.helper.MagicFilterType;

import io.s21camera.galaxyx.R;

/**
 * The camera's filter strip: one thumbnail per filter, named under it. The filter stored in
 * "preference_filter" is highlighted; a tap stores the new one and reports it.
 */
public final class FilterAdapter extends RecyclerView.Adapter {
    public interface OnFilterChangeListener {
        void onFilterChanged(MagicFilterType filterType, int position);
    }

    /**
     * Optional; clicks still store the choice while it is null.
     */
    public OnFilterChangeListener listener;
    private final Context context;
    private final MagicFilterType[] filters;

    public FilterAdapter(Context context, MagicFilterType[] filters) {
        this.context = context;
        this.filters = filters;
    }

    /** The position of the filter of that name, or 0 when the strip has none of that name. */
    public int getPosition(String filterName) {
        for (int i = 0; i < filters.length; i++) {
            if (filters[i].name().equals(filterName)) {
                return i;
            }
        }
        // An unknown name, such as one no longer in filters, falls back to the first row rather
        // than failing.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        FilterHolder holder = (FilterHolder) viewHolder;
        // Hues step evenly around the wheel by position, e.g. with 10 filters row 3 gets 108
        // degrees; NONE stays grey.
        final MagicFilterType filter = filters[position];
        // Read on every bind, so the highlight always follows the stored value; NONE is the
        // default.
        String current = PreferenceManager.getDefaultSharedPreferences(context).getString("preference_filter", MagicFilterType.NONE.name());
        // Each filter gets its own hue, so the placeholder thumbnails tell the filters apart.
        holder.thumbnail.setImageDrawable(new ColorDrawable(filter == MagicFilterType.NONE
                ? Color.GRAY : Color.HSVToColor(new float[]{position * 360f / filters.length, 0.6f, 0.9f})));
        holder.name.setText(filter == MagicFilterType.NONE ? context.getString(R.string.filter_original) : filter.name());
        // Compared by enum name, the same form the click stores.
        holder.name.setTextColor(filter.name().equals(current) ? 0xFFFFD900 : 0xFFFFFFFF);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply updates the in-memory value at once, so the rebind just below already sees
                // the new choice.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("preference_filter", filter.name()).apply();
                // Rebinding every row clears the old highlight as well as drawing the new one.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onFilterChanged(filter, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filters.length;
    }

    /**
     * Looks up the thumbnail and name views once per holder rather than on every bind.
     */
    static final class FilterHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView name;

        FilterHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.iv_filter);
            name = (TextView) view.findViewById(R.id.tv_filter);
        }
    }
}
