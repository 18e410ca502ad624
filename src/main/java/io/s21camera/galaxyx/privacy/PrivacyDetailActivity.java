package io.s21camera.galaxyx.privacy;

import io.s21camera.galaxyx.billing.PrimeDetailActivity;

/**
 * The privacy policy page: PrimeDetailActivity started without the "is_prime_detail" extra shows
 * privacy.html.
 */
public class PrivacyDetailActivity extends PrimeDetailActivity {
}
