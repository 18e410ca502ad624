/*
 * Adds nothing to LinearLayoutManager, so it lays items out vertically unless the caller sets
 * another orientation.
 */
package com.image.singleselector.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The viewer's list layout: one page per item.
 */
public class PhotoLinearLayoutManager extends LinearLayoutManager {
    public PhotoLinearLayoutManager(Context context) {
        super(context);
    }
}
