package io.s21camera.galaxyx;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import io.s21camera.galaxyx.billing.PrimeActivity;

final class SplashActivity$2 implements View.OnClickListener {
    final SplashActivity activity;

    SplashActivity$2(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view){

        // The purchase screen opens on top; the splash stays open beneath it.
        activity.startActivity(new Intent(activity, PrimeActivity.class));
        activity.overridePendingTransition(R.anim.activity_in,0);

        // Records that the purchase screen was reached from the splash.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("splash_to_prime", true).apply();
    }
}
