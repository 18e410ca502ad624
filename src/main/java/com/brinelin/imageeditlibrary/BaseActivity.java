/*
 * A plain AppCompat activity base, with one helper that builds a new, unshown loading dialog on
 * each call.
 */
package com.brinelin.imageeditlibrary;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.progress.loading.LoadingDialog;

/**
 * The editors' base screen.
 */
public class BaseActivity extends AppCompatActivity {
    public static LoadingDialog createLoadingDialog(Context context) {
        return new LoadingDialog(context);
    }
}
