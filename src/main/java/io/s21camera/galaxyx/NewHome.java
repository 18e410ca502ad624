/*
 * Runs MainActivity's setup, then replaces its content view with the activity_swap layout.
 */
package io.s21camera.galaxyx;

import android.os.Bundle;

public class NewHome extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_swap);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
