/*
 * Forwards each grid tap unchanged, as an adapter position, to the confirm method of the
 * ImageProductionActivity it was created for.
 */
package com.image.singleselector;

import com.image.singleselector.adapter.ImageGridAdapter;

/**
 * A tap on a grid item outside select mode: the gallery opens it (confirm).
 */
final class ImageProductionItemClickListener implements ImageGridAdapter.OnItemClickListener {
    private final ImageProductionActivity activity;

    ImageProductionItemClickListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        activity.confirm(position);
    }
}
