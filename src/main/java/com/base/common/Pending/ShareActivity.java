/*
 * A temporary start of the share screen, which the square editor opens after a
 * save (with the extras "file_path" and "extra_output"). The first commit's own
 * src/main/java/com/base/common/ShareActivity.java belongs to the issue "Settings screens, share
 * screen and rating" and does not compile yet, so it stays excluded; this file (outside its
 * package folder, so that the exclusion misses it and it sorts before that file) is deleted when
 * that one compiles.
 */
package com.base.common;

import android.support.v7.app.AppCompatActivity;

public class ShareActivity extends AppCompatActivity {
}
