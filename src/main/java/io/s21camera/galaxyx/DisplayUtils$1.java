package io.s21camera.galaxyx;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.content.res.Resources;

final class DisplayUtils$1 implements ComponentCallbacks {
    @Override
    public final void onConfigurationChanged(Configuration newConfig){
        // A null config or non-positive font scale leaves the cached scaledDensity unchanged.
        if(newConfig == null) {
        }else if(newConfig.fontScale <= 0) {

        }else {
            // Reads system metrics so a font-size change updates the cached value.
            DisplayUtils.scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
        }
    }

    @Override
    public final void onLowMemory(){

    }
}
