/*
 * An image view that, when clicked, starts the activity whose fully qualified class name is in its
 * content description. The description is read once, when the view is inflated from XML. Any
 * failure while loading the class or starting the activity is only printed.
 */
package io.s21camera.galaxyx.UI.custom;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ImageViewClick extends ImageView {

    /**
     * Views built from code get no click listener.
     */
    public ImageViewClick(Context context) {
        super(context);
    }

    public ImageViewClick(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        String classPath = (String) getContentDescription();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Class<?> path = Class.forName(classPath);
                    context.startActivity(new Intent(context,path));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
