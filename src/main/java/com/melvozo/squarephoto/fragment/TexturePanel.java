package com.melvozo.squarephoto.fragment;

import com.brinelin.imageeditlibrary.editimage.data.download.EditImageResources;
import com.melvozo.squarephoto.adapter.TextureAdapter;

import java.io.File;
import java.util.List;

public class TexturePanel extends BackgroundImagePanel<TextureAdapter> {
    @Override
    File packDir() {
        return new File(EditImageResources.getTextureDir(getContext()), EditImageResources.extractDirs[2]);
    }

    @Override
    TextureAdapter createAdapter(List<String> items) {
        return new TextureAdapter(getContext(), items);
    }
}
