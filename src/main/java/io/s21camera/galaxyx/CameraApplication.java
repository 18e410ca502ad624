/*
 * onCreate runs once per process, before any activity. It stores the application context in a
 * static field and sets up shared helpers: the image package name, the feedback receiver, the
 * favorites store and the activity lifecycle callbacks.
 */
package io.s21camera.galaxyx;

import android.app.Application;
import android.content.Context;

import com.base.common.UI.RateStar.FeedbackReceiver;
import com.base.common.helper.ImageUtil;
import com.facebook.adx.BaseAppLifecycle;
import com.image.singleselector.util.FavoriteStore;

/**
 * The application object: keeps the application context for code that has no other context.
 */
public class CameraApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null until this line has run.
        context = getApplicationContext();
        ImageUtil.packageName = getPackageName();
        FeedbackReceiver.register(this);
        FavoriteStore.load(this);
        registerActivityLifecycleCallbacks(new BaseAppLifecycle(this));
    }

    public static Context getContext() {
        return context;
    }
}
