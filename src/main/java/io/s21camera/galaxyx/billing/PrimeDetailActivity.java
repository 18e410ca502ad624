/*
 * Shows a bundled HTML page in a WebView: the subscription details when started with
 * "is_prime_detail" equal to "prime", and the privacy page otherwise. The WebViewClient shows a
 * spinner dialog while a page loads, and on a load error it retries once, preferring the cache.
 * The back key walks the web history before closing the activity, and onDestroy detaches and
 * destroys the WebView.
 */
package io.s21camera.galaxyx.billing;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.camera.Analytics;

import io.s21camera.galaxyx.R;

public class PrimeDetailActivity extends AppCompatActivity {

    private WebView mWebView;
    private ProgressDialog mProgressDialog;
    private String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while building the view or starting the load closes the activity rather than
        // leaving it half set up.
        try {
            setContentView(R.layout.activity_prime_detail);
            type = this.getIntent().getStringExtra("is_prime_detail");
            this.mWebView = (WebView) findViewById(R.id.webview);
            mWebView.setVisibility(View.VISIBLE);
            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            mWebView.setWebViewClient(webViewClient);
            // A missing extra is null, which TextUtils.equals treats as unequal, so the privacy
            // page loads.
            if (TextUtils.equals(type, "prime")) {
                mWebView.loadUrl("file:///android_asset/prime_detail.html");
            } else {
                mWebView.loadUrl("file:///android_asset/privacy.html");
            }
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onPageStart("PrimeDetailActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPause(this);
        Analytics.onPageEnd("PrimeDetailActivity");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
                PrimeDetailActivity.this.overridePendingTransition(0, R.anim.activity_out);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mWebView != null) {
                // The WebView is removed from its parent before it is destroyed. Any exception
                // during this teardown is ignored.
                ViewGroup parent = (ViewGroup) mWebView.getParent();
                parent.removeView(mWebView);
                mWebView.removeAllViews();
                mWebView.destroy();
                mWebView = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Initialized when the instance is constructed, so it is already set when onCreate passes it
     * to the WebView.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The spinner is created once and reused. It appears only while the cache mode is
            // still LOAD_DEFAULT, so no spinner shows after the error retry. A failure to show it
            // is ignored.
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(PrimeDetailActivity.this);
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mProgressDialog.setMessage("loading…");
                    mProgressDialog.setCancelable(true);
                }
                try {
                    mProgressDialog.show();
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On a load error, retry the page preferring the cache.
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                // Leaving LOAD_DEFAULT makes this a one-time retry. A second error no longer
                // matches the check and only dismisses the dialog.
                WebSettings setting = view.getSettings();
                setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                view.loadUrl(failingUrl);
            }
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    };
}
