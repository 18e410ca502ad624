/*
 * Builds one collage bitmap from the photo paths in the "select_result" extra, shows it and saves
 * it on request. onCreate composes the grid once and keeps it in collage, which both the preview
 * and the save button use, so the saved image is exactly what is on screen. Save closes the screen
 * only when EditorPhoto.save returns a file; otherwise it stays open so the user can try again,
 * while back simply closes.
 */
package com.collage.photolib.collage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.base.common.helper.EditorPhoto;
import com.base.common.toast.ToastUtil;

import io.s21camera.galaxyx.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The collage editor: the picked photos side by side in one grid, saved as one JPEG.
 */
public class PuzzleActivity extends AppCompatActivity {
    /**
     * Output width in pixels; the height follows from the number of rows.
     */
    private static final int SIZE = 1080;
    /**
     * Width in pixels of the white border around and between cells.
     */
    private static final int GAP = 8;
    Bitmap collage;
    File savedFile;

    public static void start(Activity activity, ArrayList<String> paths) {
        Intent intent = new Intent(activity, PuzzleActivity.class);
        intent.putStringArrayListExtra("select_result", paths);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle);
        // Reads the same "select_result" key that start writes.
        collage = compose(getIntent().getStringArrayListExtra("select_result"));
        ((ImageView) findViewById(R.id.puzzle_image)).setImageBitmap(collage);
        findViewById(R.id.editor_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.editor_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savedFile = EditorPhoto.save(PuzzleActivity.this, collage, false);
                ToastUtil.makeText(PuzzleActivity.this, savedFile != null ? R.string.tool_saved : R.string.error).show();
                // A null file means the save failed: the error toast shows and the collage stays
                // open for another try.
                if (savedFile != null) {
                    finish();
                }
            }
        });
    }

    /** A square of columns x rows cells, each photo centre-cropped into its cell. */
    static Bitmap compose(ArrayList<String> paths) {
        // Taking the square root keeps the grid close to square: 5 photos give ceil(2.24) = 3
        // columns and ceil(5 / 3) = 2 rows.
        int columns = (int) Math.ceil(Math.sqrt(paths.size()));
        int rows = (int) Math.ceil(paths.size() / (double) columns);
        // Integer division can leave a pixel unused on the right: with 3 columns, (1080 - 32) / 3
        // = 349, so the cells end at 8 + 3 * 357 = 1079, and the height is 8 + 2 * 357 = 722.
        int cell = (SIZE - GAP * (columns + 1)) / columns;
        Bitmap result = Bitmap.createBitmap(SIZE, GAP + rows * (cell + GAP), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < paths.size(); i++) {
            Bitmap photo = EditorPhoto.decode(paths.get(i), SIZE);
            // A photo that fails to decode leaves its cell as white background, and the later
            // photos keep their own positions.
            if (photo == null) {
                continue;
            }
            // Centre crop: a 1080 x 720 photo gives side 720, left 180 and top 0, so the middle
            // square is scaled into the cell.
            int side = Math.min(photo.getWidth(), photo.getHeight());
            int left = (photo.getWidth() - side) / 2;
            int top = (photo.getHeight() - side) / 2;
            // Cells fill row by row; with 3 columns, i = 4 lands at x = 8 + 1 * 357 = 365 and y =
            // 8 + 1 * 357 = 365.
            int x = GAP + (i % columns) * (cell + GAP);
            int y = GAP + (i / columns) * (cell + GAP);
            canvas.drawBitmap(photo, new Rect(left, top, left + side, top + side), new Rect(x, y, x + cell, y + cell), null);
        }
        return result;
    }
}
