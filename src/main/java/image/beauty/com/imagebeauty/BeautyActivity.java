package image.beauty.com.imagebeauty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The beauty editor: smoothing and makeup on the face of one photo, saved to the output path.
 */
public class BeautyActivity extends AppCompatActivity {
    public static void start(Activity activity, String srcPath, String outputPath, int requestCode, String from) {
        Intent intent = new Intent(activity, BeautyActivity.class);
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
