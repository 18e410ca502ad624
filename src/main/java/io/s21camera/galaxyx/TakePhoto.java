/*
 * Launcher activity that starts MainActivity with a boolean take-photo extra and then finishes at
 * once. Only if it is still visible do onResume and onPause report it to Analytics.
 */
package io.s21camera.galaxyx;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.camera.Analytics;

public class TakePhoto extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this,MainActivity.class);
        // CLEAR_TOP reuses a MainActivity already in the task and removes the activities above it.
        // NEW_TASK lets the start work from outside an existing task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("net.sourceforge.opencamera.TAKE_PHOTO",true);
        startActivity(intent);
        finish();
    }
    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("TakePhoto");
        Analytics.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("TakePhoto");
        Analytics.onPause(this);
    }

}
