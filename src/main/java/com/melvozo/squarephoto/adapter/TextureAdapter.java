/*
 * Binds the texture list, passing the fixed strings "set_background_texture" and "texture" to
 * BackgroundImageAdapter.
 */
package com.melvozo.squarephoto.adapter;

import android.content.Context;

import java.util.List;

public class TextureAdapter extends BackgroundImageAdapter {
    public TextureAdapter(Context context, List<String> items) {
        super(context, items, "set_background_texture", "texture");
    }
}
