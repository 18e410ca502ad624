package com.sylaren.faceswap;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The face-swap model chooser.
 */
public class FaceSwapModelActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
