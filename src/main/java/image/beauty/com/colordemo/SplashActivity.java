package image.beauty.com.colordemo;

import com.color.splash.colorsplash.activity.SplashMainActivity;

/**
 * The colour-splash editor under the home page's second name: SplashActivity.start opens
 * SplashMainActivity.
 */
public class SplashActivity extends SplashMainActivity {
}
