/*
 * Starts the single-image selector. If it returns OK with data, the first path in "select_result"
 * goes to the blur screen. The activity finishes after any result, so it never shows a screen of
 * its own.
 */
package com.blur.blurphoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gallery.editimagesingleselector.ImageSingleSelectorActivity;

/**
 * The blur editor's entry: asks for the photo, then opens the blur screen.
 */
public class BlurStartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start, so a recreated activity doesn't open a second selector.
        if (savedInstanceState == null) {
            ImageSingleSelectorActivity.start(this, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            BlurMainActivity.start(this, data.getStringArrayListExtra("select_result").get(0));
        }
        finish();
    }
}
