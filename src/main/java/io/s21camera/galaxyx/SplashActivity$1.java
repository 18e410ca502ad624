package io.s21camera.galaxyx;

import android.content.Intent;
import android.view.View;

final class SplashActivity$1 implements View.OnClickListener {
    final SplashActivity activity;

    SplashActivity$1(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view){

        // Close skips the offer and drops the splash from the back stack.
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
