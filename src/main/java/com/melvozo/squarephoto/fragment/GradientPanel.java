/*
 * Background-image panel for gradients. Its pack folder is extractDirs[1] inside
 * EditImageResources' gradient folder, and it lists the files through a GradientAdapter.
 */
package com.melvozo.squarephoto.fragment;

import com.brinelin.imageeditlibrary.editimage.data.download.EditImageResources;
import com.melvozo.squarephoto.adapter.GradientAdapter;

import java.io.File;
import java.util.List;

public class GradientPanel extends BackgroundImagePanel<GradientAdapter> {
    @Override
    File packDir() {
        return new File(EditImageResources.getGradientDir(getContext()), EditImageResources.extractDirs[1]);
    }

    @Override
    GradientAdapter createAdapter(List<String> items) {
        return new GradientAdapter(getContext(), items);
    }
}
