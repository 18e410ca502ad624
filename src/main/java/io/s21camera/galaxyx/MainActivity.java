package io.s21camera.galaxyx;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The camera screen: a pager of the home page, the camera and the gallery.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
