/*
 * Opens the single-photo picker with request code 3 and passes the first returned path to
 * SplashMainActivity. It closes itself whatever the outcome.
 */
package com.color.splash.colorsplash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gallery.editimagesingleselector.ImageSingleSelectorActivity;

/**
 * The colour-splash editor's entry: asks for the photo, then opens the splash screen.
 */
public class SplashStartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the picker is already open and its result still
        // arrives here.
        if (savedInstanceState == null) {
            ImageSingleSelectorActivity.start(this, 3);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            SplashMainActivity.start(this, data.getStringArrayListExtra("select_result").get(0));
        }
        // Also finishes on cancel, so backing out of the picker leaves no empty screen behind.
        finish();
    }
}
