package image.beauty.com.colordemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The blur editor.
 */
public class BlurPhotoActivity extends AppCompatActivity {
    public static void start(Activity activity, String path) {
        Intent intent = new Intent(activity, BlurPhotoActivity.class);
        intent.putExtra("file_path", path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
