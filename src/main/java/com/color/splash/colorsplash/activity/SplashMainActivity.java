package com.color.splash.colorsplash.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The colour-splash editor.
 */
public class SplashMainActivity extends AppCompatActivity {
    public static void start(Activity activity, String path) {
        Intent intent = new Intent(activity, SplashMainActivity.class);
        intent.putExtra("file_path", path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
