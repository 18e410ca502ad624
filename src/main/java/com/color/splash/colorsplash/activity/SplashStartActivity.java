package com.color.splash.colorsplash.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The colour-splash editor's entry: asks for the photo, then opens the splash screen.
 */
public class SplashStartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
