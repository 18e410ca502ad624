/*
 * Base adapter for one pack's filter list; subclasses supply the names, the LUT file paths and
 * what a pick does. Names and paths are fetched on first use and kept. Each LUT filter and each
 * preview bitmap is built once per position and cached in arrays sized to the paths. A tap or a
 * call to select turns the position into its filter, records it as selected, hands it to
 * applyFilter and redraws the list.
 */
package com.brinelin.imageeditlibrary.editimage.filterstore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.fliter.FilterCallback;
import com.filter.easylut.EasyLUT;
import com.filter.easylut.filter.Filter;

/**
 * The filter list of one downloaded LUT pack in the editor: each item shows the photo preview
 * through that LUT; a tap hands the LUT filter to applyFilter.
 */
public abstract class FilterShopBase extends RecyclerView.Adapter<FilterShopBase.FilterHolder> {
    protected final Context context;
    protected final Bitmap bitmap;
    protected FilterCallback callback;
    /**
     * -1 means nothing is picked; only select changes it, and only after the filter has loaded.
     */
    public int selectedIndex = -1;
    private String[] names;
    private String[] paths;
    private Filter[] filters;
    private Bitmap[] previews;

    public FilterShopBase(Context context, Bitmap bitmap, FilterCallback callback) {
        this.context = context;
        this.bitmap = bitmap;
        this.callback = callback;
    }

    public abstract String[] getFilterNames(Resources resources);

    public abstract String[] getFilterPaths(Context context);

    public abstract void applyFilter(Filter lookup, int index, String path);

    private void load() {
        // paths serves as the loaded flag, so the subclass getters run only once per adapter;
        // names may be shorter than paths.
        if (paths == null) {
            names = getFilterNames(context.getResources());
            paths = getFilterPaths(context);
            filters = new Filter[paths.length];
            previews = new Bitmap[paths.length];
        }
    }

    /** The LUT filter at index, read from its file once; null when the file is not a LUT. */
    public Filter getFilter(int index) {
        load();
        // A failed decode or LUT build is not cached, so the next call for that index reads the
        // file again.
        if (filters[index] == null) {
            Bitmap lut = BitmapFactory.decodeFile(paths[index]);
            if (lut == null) {
                return null;
            }
            try {
                filters[index] = EasyLUT.fromBitmap().withBitmap(lut).createFilter();
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return filters[index];
    }

    /** Picks the filter at index as a tap does. */
    public void select(int index) {
        Filter filter = getFilter(index);
        // An index whose LUT cannot be read leaves both the selection and the list unchanged.
        if (filter == null) {
            return;
        }
        selectedIndex = index;
        applyFilter(filter, index, paths[index]);
        // Redraws every row, so both the old and the new selected rows update their state.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        load();
        return paths.length;
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, final int position) {
        load();
        // Rows past the end of names are labelled with their 1-based position; for example,
        // position 4 shows 5.
        holder.name.setText(position < names.length ? names[position] : String.valueOf(position + 1));
        // The preview runs the LUT over the whole source bitmap during binding, only on the first
        // bind of each position; with no source bitmap, or an unreadable LUT, the row's image
        // stays empty.
        if (previews[position] == null && bitmap != null && getFilter(position) != null) {
            previews[position] = getFilter(position).applyFilterToBitmap(bitmap);
        }
        holder.thumb.setImageBitmap(previews[position]);
        holder.itemView.setSelected(position == selectedIndex);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position);
            }
        });
    }

    public static final class FilterHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name;

        FilterHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.filter_thumb);
            name = itemView.findViewById(R.id.filter_name);
        }
    }
}
