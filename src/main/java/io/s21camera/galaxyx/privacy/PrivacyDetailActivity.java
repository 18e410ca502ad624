package io.s21camera.galaxyx.privacy;

import io.s21camera.galaxyx.billing.PrimeDetailActivity;

/**
 * The privacy policy: the detail screen that shows privacy.html when it is not asked for the
 * subscription details.
 */
public class PrivacyDetailActivity extends PrimeDetailActivity {
}
