package com.blur.blurphoto.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The blur editor's entry: asks for the photo, then opens the blur screen.
 */
public class BlurStartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
