/*
 * Settings screen. onCreate binds five clickable rows and two labels from activity_settings and
 * routes every row click to onClick. onClick dispatches on the view id to a rating dialog, closing
 * the screen, opening the app's store page, a plain-text share chooser, or the privacy-policy
 * screen. The back row and the back key both finish with the same exit animation. onResume and
 * onPause report this page to Analytics as a start/end pair.
 */
package io.s21camera.galaxyx;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.UI.RateStar.RateStarDialog;
import com.base.common.helper.MarketLauncher;
import com.camera.Analytics;

import io.s21camera.galaxyx.privacy.PrivacyDetailActivity;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener{
    private LinearLayout backUpLayout;
    private LinearLayout versionLayout;
    private LinearLayout rateLayout;
    private LinearLayout shareLayout;
    private LinearLayout privacyPolicyLayout;
    private TextView privacyPolicyTitle;
    private TextView versionCodeText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_settings);

        // The casts assume each id exists in activity_settings with this view type. A missing id
        // yields null, and the setOnClickListener calls below would then throw.
        backUpLayout = (LinearLayout)findViewById(R.id.back_up);
        versionLayout = (LinearLayout)findViewById(R.id.version);
        rateLayout = (LinearLayout)findViewById(R.id.rate);
        shareLayout = (LinearLayout)findViewById(R.id.share);
        privacyPolicyLayout =(LinearLayout)findViewById(R.id.privacy_policy);
        privacyPolicyTitle =(TextView) findViewById(R.id.privacy_policy_title);
        versionCodeText =(TextView) findViewById(R.id.version_code);

        // If the label string cannot be loaded, the exception is swallowed and the layout's own
        // text stays.
        try {
            synchronized (SettingActivity.class) {
                versionCodeText.setText(getResources().getString(R.string.version_code) + ": v6.2 (57)");
            }
        }catch (Exception e) {

        }

        privacyPolicyTitle.setText(getResources().getString(R.string.preference_privacy_policy));

        // Every row shares this activity as its listener, so each of these ids needs a case in
        // onClick.
        backUpLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);

        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.rate:
                RateStarDialog.suppressCancelLog = true;
                RateStarDialog.showRateDialog(SettingActivity.this);
                Analytics.onEvent(SettingActivity.this, "gallery_click_like");
                break;
            case R.id.back_up:
                this.finish();
                // overridePendingTransition must come right after finish(). The 0 gives the
                // revealed screen no enter animation, while activity_out plays for this one.
                this.overridePendingTransition(0 ,R.anim.activity_out);
                break;
            case R.id.version:
                // Passing getPackageName() makes the store link target whatever package this build
                // is installed as.
                MarketLauncher.openInPlayStore(this, getPackageName());
                break;
            case R.id.share:{
                // Any failure to build or start the chooser, such as no app accepting the intent,
                // is swallowed so the tap does nothing.
                try {
                    Intent share_intent = new Intent(Intent.ACTION_SEND);
                    share_intent.setType("text/plain");
                    share_intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
                    share_intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_message));
                    startActivity(Intent.createChooser(share_intent, getResources().getString(R.string.btn_share)));
                }catch (Exception e){

                }

            }
                break;
            case R.id.privacy_policy:
                startActivity(new Intent(SettingActivity.this, PrivacyDetailActivity.class));
                // Only the new screen animates in; this screen stays without an exit animation.
                this.overridePendingTransition(R.anim.activity_in,0);
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The back key mirrors the back_up row. Returning true consumes the event, so the default
        // back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            this.overridePendingTransition(0 ,R.anim.activity_out);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("SettingActivity");
        Analytics.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("SettingActivity");
        Analytics.onPause(this);
    }

}
