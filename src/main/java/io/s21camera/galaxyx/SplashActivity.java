/*
 * Entry screen that either offers the prime upgrade or forwards straight to MainActivity. onCreate
 * reads the "is_prime_month" preference. When it is false, the screen shows the prime layout,
 * sizes the logo to the screen width, and wires a close button that goes to MainActivity and a try
 * button that opens PrimeActivity and records "splash_to_prime". When it is true, MainActivity is
 * launched and the splash finishes at once. The back key is consumed, so the user leaves only
 * through those buttons.
 */
package io.s21camera.galaxyx;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.camera.Analytics;
import com.camera.utilcode.util.ScreenUtils;

import io.s21camera.galaxyx.billing.PrimeActivity;

public class SplashActivity extends AppCompatActivity {
    public float aspectRatio;
    private RelativeLayout primeLayout;
    private FrameLayout noPrimeLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        final float width = (float)getResources().getDisplayMetrics().widthPixels * 1.0F;
        // The ratio is height over width. A 1080×2340 screen gives 2340 / 1080 ≈ 2.17, which is
        // above 1.9.
        this.aspectRatio = (float)getResources().getDisplayMetrics().heightPixels * 1.0F / width;
        if((double)this.aspectRatio > 1.9D) {
            this.setContentView(R.layout.activity_splash);
        } else {
            this.setContentView(R.layout.activity_splash);
        }

        primeLayout = (RelativeLayout)findViewById(R.id.prime_layout);
        noPrimeLayout =(FrameLayout)findViewById(R.id.no_prime_layout);

        // A missing key reads as false, so a fresh install takes the prime path.
        if(!PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).getBoolean("is_prime_month", false)) {
            // The layout params are changed in place during onCreate, before the first layout
            // pass, so the new size applies when the view is first measured.
            final LinearLayout.LayoutParams logoParams = (LinearLayout.LayoutParams) ((ImageView) this.findViewById(R.id.logo_bg)).getLayoutParams();
            logoParams.width = ScreenUtils.getScreenWidth();
            // The logo is kept just taller than it is wide: a 1080-pixel-wide screen gives
            // round(1080 × 1.0111111) = 1092 pixels.
            logoParams.height = Math.round((float) ScreenUtils.getScreenWidth() * 1.0111111F);
            primeLayout.setVisibility(View.VISIBLE);
            noPrimeLayout.setVisibility(View.GONE);

            ((FrameLayout) this.findViewById(R.id.close)).setOnClickListener(new CloseClickListener(this));

            final TextView start = (TextView) this.findViewById(R.id.try_prime);
            // createFromAsset throws if the font file is absent from the assets.
            start.setTypeface(Typeface.createFromAsset(getAssets(), "google_font/Roboto-Regular.ttf"));
            start.setOnClickListener(new TryPrimeClickListener(this));
        }else {
            // Finishing right after startActivity removes the splash from the back stack.
            this.startActivity(new Intent(SplashActivity.this, MainActivity.class));
            this.finish();
        }

        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("SplashActivity");
        Analytics.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("SplashActivity");
        Analytics.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the splash from being dismissed; other keys get default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        else
            return super.onKeyDown(keyCode,event);
    }

    /**
     * Holds an explicit reference to the activity it acts on.
     */
    static final class CloseClickListener implements View.OnClickListener {
        final SplashActivity activity;

        CloseClickListener(SplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view){

            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }
    }

    static final class TryPrimeClickListener implements View.OnClickListener {
        final SplashActivity activity;

        TryPrimeClickListener(SplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view){

            // The splash is not finished here, so leaving PrimeActivity returns to it.
            activity.startActivity(new Intent(activity, PrimeActivity.class));
            activity.overridePendingTransition(R.anim.activity_in,0);

            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("splash_to_prime", true).apply();
        }
    }
}
