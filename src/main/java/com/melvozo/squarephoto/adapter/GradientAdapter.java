/*
 * Binds the gradient list, passing the fixed strings "set_background_gradient" and "gradient" to
 * BackgroundImageAdapter.
 */
package com.melvozo.squarephoto.adapter;

import android.content.Context;

import java.util.List;

public class GradientAdapter extends BackgroundImageAdapter {
    public GradientAdapter(Context context, List<String> items) {
        super(context, items, "set_background_gradient", "gradient");
    }
}
