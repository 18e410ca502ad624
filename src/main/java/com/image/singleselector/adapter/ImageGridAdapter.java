/*
 * Adapter for the gallery's photo grid. GroupByDayTask turns an album's list into rows, inserting
 * a header Image of type 0 whenever the day changes, then swaps the rows into images and sends two
 * broadcasts. Binding shows a header as date text and a cell as a thumbnail with an optional video
 * length and, in select mode, a check mark. A long press starts select mode and checks the pressed
 * cell; later taps call toggle. toggle keeps selectionTracker, selectedPositions and
 * selectedImages in step and reports the new count.
 */
package com.image.singleselector.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.image.singleselector.AppResources;
import com.image.singleselector.entry.Image;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.TimeZone;

/**
 * The photo grid: date headers (itemType 0) over rows of thumbnails, with the length of each
 * video. A long press starts select mode, where taps check and uncheck items.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnSelectionCountListener {
        void onSelectionChanged(int count);
    }

    /**
     * GroupByDayTask also uses this to reach LocalBroadcastManager.
     */
    final Context context;
    /**
     * A quarter of the screen width in pixels, used as each cell's height.
     */
    private final int cellSize;
    private final SimpleDateFormat headerFormat = new SimpleDateFormat("yyyy-MM-dd");
    private final SimpleDateFormat durationFormat = new SimpleDateFormat("mm:ss");
    /**
     * Rows that mix headers and items. GroupByDayTask replaces the whole list, so every position
     * counts headers too.
     */
    public ArrayList<Image> images = new ArrayList<>();
    /**
     * Items in the order they were checked. Removal relies on Image.equals, which compares paths.
     */
    public ArrayList<Image> selectedImages = new ArrayList<>();
    /** Positions of selectedImages in images, rebuilt by the gallery when scrolling stops. */
    public ArrayList<Integer> selectedPositions;
    /** Positions checked since select mode started. */
    public HashSet<Integer> selectionTracker = new HashSet<>();
    /**
     * A long press sets this to true; this class never sets it back to false.
     */
    public boolean isSelectMode;
    /**
     * Set once GroupByDayTask has delivered rows; this class only writes it.
     */
    public boolean loaded;
    public OnItemClickListener itemClickListener;
    public OnSelectionCountListener selectionCountListener;

    public ImageGridAdapter(Context context) {
        this.context = context;
        // For example, a 1080 px wide screen gives cells 270 px tall.
        cellSize = context.getResources().getDisplayMetrics().widthPixels / 4;
        durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public int getItemViewType(int position) {
        // Headers report type 0 and items type 1, and onCreateViewHolder picks the layout from
        // that.
        return images.get(position).itemType;
    }

    @Override
    public int getItemCount() {
        // images is public, so a null list counts as empty.
        return images == null ? 0 : images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 0) {
            // A header needs no fields of its own, so an empty anonymous holder wraps the view,
            // and binding treats its root as a TextView.
            return new RecyclerView.ViewHolder(inflater.inflate(AppResources.LayoutRes.item_gallery_header, parent, false)) {
            };
        }
        View view = inflater.inflate(AppResources.LayoutRes.item_gallery_image, parent, false);
        // The layout's height is overridden before the holder is made, so every cell is cellSize
        // tall.
        view.getLayoutParams().height = cellSize;
        return new CellHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Image image = images.get(position);
        // For a header, dateAdded is in seconds, so it is multiplied by 1000 for Date; the return
        // skips the binding meant for cells.
        if (image.itemType == 0) {
            ((TextView) holder.itemView).setText(headerFormat.format(new Date(image.dateAdded * 1000L)));
            return;
        }
        CellHolder cell = (CellHolder) holder;
        Glide.with(context).load(new File(image.path)).centerCrop().into(cell.thumb);
        // A video is recognised only by ".mp4" anywhere in its path. Other cells hide the length
        // label, so a recycled video cell doesn't show a stale one.
        if (image.path.contains(".mp4")) {
            cell.duration.setVisibility(View.VISIBLE);
            cell.duration.setText(durationFormat.format(new Date(image.duration)));
        } else {
            cell.duration.setVisibility(View.GONE);
        }
        // Visibility and icon are rebound every time, so the notifyDataSetChanged on entering
        // select mode shows an empty check on every cell.
        cell.check.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);
        cell.check.setImageResource(isChecked(position) ? AppResources.DrawableRes.ic_check : AppResources.DrawableRes.ic_uncheck);
    }

    /**
     * A cell counts as checked if it was toggled on since select mode began, or if
     * selectedPositions lists it; selectedPositions may be null.
     */
    private boolean isChecked(int position) {
        return selectionTracker.contains(position) || (selectedPositions != null && selectedPositions.contains(position));
    }

    /**
     * Flips one cell. Unchecking clears the position from both position sources and removes the
     * Image by path; checking adds it only to selectionTracker and selectedImages. The method then
     * rebinds the cell and reports selectedImages.size(): three checks followed by one uncheck
     * report 2.
     */
    void toggle(int position) {
        Image image = images.get(position);
        if (isChecked(position)) {
            selectionTracker.remove(position);
            if (selectedPositions != null) {
                // Integer.valueOf makes this call remove(Object); remove(int) would drop whatever
                // element sits at that index.
                selectedPositions.remove(Integer.valueOf(position));
            }
            selectedImages.remove(image);
        } else {
            selectionTracker.add(position);
            selectedImages.add(image);
        }
        notifyItemChanged(position);
        if (selectionCountListener != null) {
            selectionCountListener.onSelectionChanged(selectedImages.size());
        }
    }

    final class CellHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final ImageView thumb;
        final TextView duration;
        final ImageView check;

        CellHolder(View view) {
            super(view);
            thumb = view.findViewById(AppResources.IdRes.thumb);
            duration = view.findViewById(AppResources.IdRes.duration);
            check = view.findViewById(AppResources.IdRes.check);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Taps on a row that is being removed or laid out again are ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // In select mode a tap only toggles; itemClickListener is called only outside select
            // mode.
            if (isSelectMode) {
                toggle(position);
            } else if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            // While select mode is on, the long press is not consumed, so Android still delivers
            // it as a click on release, and that click toggles the cell.
            if (isSelectMode || position == RecyclerView.NO_POSITION) {
                return false;
            }
            // Starts a fresh selection: earlier checks and positions are dropped, every cell is
            // rebound to show its check box, and then the pressed cell is checked.
            isSelectMode = true;
            selectedImages.clear();
            selectionTracker.clear();
            selectedPositions = null;
            notifyDataSetChanged();
            toggle(position);
            return true;
        }
    }

    /**
     * Builds the grid rows of an album: a date header before each day's items. Then it shows them
     * and tells the gallery that the grid can be shown ("show_folder_image").
     */
    public static class GroupByDayTask extends AsyncTask<Void, Void, ArrayList<Image>> {
        private final ImageGridAdapter adapter;
        private final ArrayList<Image> images;

        public GroupByDayTask(ImageGridAdapter adapter, ArrayList<Image> images) {
            this.adapter = adapter;
            this.images = images;
        }

        @Override
        protected ArrayList<Image> doInBackground(Void... voids) {
            // A formatter of its own, since this runs off the UI thread and SimpleDateFormat isn't
            // thread safe. Days are keyed in the local time zone.
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
            ArrayList<Image> rows = new ArrayList<>();
            // null differs from every formatted day, so the first item always gets a header.
            String day = null;
            for (Image image : images) {
                String imageDay = dayFormat.format(new Date(image.dateAdded * 1000L));
                // A header starts only when the day differs from the previous item's. Items from
                // days 3, 3, 2 give the rows H3, a, b, H2, c, so the input must already be grouped
                // by date.
                if (!imageDay.equals(day)) {
                    day = imageDay;
                    Image header = new Image();
                    // A header carries an empty path and the first item's dateAdded, which
                    // onBindViewHolder formats as the header text.
                    header.path = "";
                    header.dateAdded = image.dateAdded;
                    header.itemType = 0;
                    rows.add(header);
                }
                // The caller's Image objects are changed in place and then reused as rows.
                image.itemType = 1;
                rows.add(image);
            }
            return rows;
        }

        @Override
        protected void onPostExecute(ArrayList<Image> rows) {
            // onPostExecute runs on the UI thread, so the list swap and the notify happen where
            // the RecyclerView reads them.
            adapter.images = rows;
            adapter.loaded = true;
            adapter.notifyDataSetChanged();
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(adapter.context);
            manager.sendBroadcast(new Intent("show_folder_image"));
            // The broadcasts carry no extras; only the action names matter.
            manager.sendBroadcast(new Intent("dismiss_progressdialog"));
        }
    }
}
