/*
 * A frame holding one ImageView child with id active, whose drawable shows whether this page
 * marker is selected. PageIndicator sets the selected image directly and calls deselect for the
 * unselected state.
 */
package io.s21camera.galaxyx.UI;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.s21camera.galaxyx.R;

public class PageIndicatorMarker extends FrameLayout {
    ImageView activeImage;

    public PageIndicatorMarker(@NonNull Context context) {
        super(context);
    }

    public PageIndicatorMarker(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PageIndicatorMarker(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs after XML inflation, so activeImage is set only for markers inflated from a
        // layout and stays null otherwise, a case that deselect and PageIndicator check for. Each
        // inflated marker starts out showing the selected image.
        activeImage = (ImageView) findViewById(R.id.active);
        activeImage.setImageResource(R.drawable.camera2_viewpager_indicator_sel);
    }

    public final void deselect() {
        if (activeImage != null)
            activeImage.setImageResource(R.drawable.camera2_viewpager_indicator);
    }


}
