package com.collage.photolib.collage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import java.util.ArrayList;

/**
 * The collage editor: the picked photos in one grid.
 */
public class PuzzleActivity extends AppCompatActivity {
    public static void start(Activity activity, ArrayList<String> paths) {
        Intent intent = new Intent(activity, PuzzleActivity.class);
        intent.putStringArrayListExtra("select_result", paths);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
