/*
 * Replacement for the loading dialog of the loading library the app uses (com.progress.loading,
 * not served by any registry): a spinner on a clear window.
 */
package com.progress.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.progress.loading.rotate.RotateLoading;

public class LoadingDialog extends Dialog {
    public RotateLoading progressView;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int size = Math.round(48 * context.getResources().getDisplayMetrics().density);
        progressView = new RotateLoading(context);
        setContentView(progressView, new ViewGroup.LayoutParams(size, size));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    /**
     * Places the dialog over the given view instead of the middle of the screen.
     */
    public void attach(View container) {
        int[] location = new int[2];
        container.getLocationOnScreen(location);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = location[0] + (container.getWidth() - progressView.getLayoutParams().width) / 2;
        params.y = location[1] + (container.getHeight() - progressView.getLayoutParams().height) / 2;
        getWindow().setAttributes(params);
    }

    @Override
    public void show() {
        super.show();
        progressView.start();
    }

    @Override
    public void dismiss() {
        progressView.stop();
        super.dismiss();
    }
}
