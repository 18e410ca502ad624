package com.brinelin.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The photo editor: filters and stickers on one photo, saved to the output path.
 */
public class EditImageActivity extends AppCompatActivity {
    public static void start(Activity activity, String srcPath, String outputPath, int requestCode, String from) {
        Intent intent = new Intent(activity, EditImageActivity.class);
        intent.putExtra("file_path", srcPath);
        intent.putExtra("extra_output", outputPath);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
