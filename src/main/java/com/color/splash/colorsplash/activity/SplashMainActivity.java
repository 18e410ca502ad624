/*
 * Colour-splash editing keeps the decoded photo untouched in source and the edited image in
 * result, which the preview shows and save writes. reset draws a desaturated copy of source over
 * result. Each touch draws a filled circle into result with a paint whose shader is source, so the
 * circle carries the original colours back. Source and result are the same size and the shader has
 * no matrix, so their pixels line up one to one. reset must run after preview is found, because it
 * sets the preview's bitmap.
 */
package com.color.splash.colorsplash.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.base.common.helper.EditorPhoto;
import com.base.common.toast.ToastUtil;

import io.s21camera.galaxyx.R;

import java.io.File;

/**
 * The colour-splash editor: the photo in "file_path" turns grey, and painting with a finger brings
 * its colour back under the brush; reset greys it all again; save writes a new photo.
 */
public class SplashMainActivity extends AppCompatActivity {
    Bitmap source;
    Bitmap result;
    File savedFile;
    /**
     * Its shader samples source, so any shape it fills shows source's pixels at the same
     * coordinates.
     */
    private Paint brush;
    private float brushRadius;
    ImageView preview;

    public static void start(Activity activity, String path) {
        Intent intent = new Intent(activity, SplashMainActivity.class);
        intent.putExtra("file_path", path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor);
        source = EditorPhoto.decode(getIntent().getStringExtra("file_path"), 1080);
        // Returning here leaves result, brush and preview unset and attaches no listeners to a
        // screen that is closing.
        if (source == null) {
            ToastUtil.makeText(this, R.string.error).show();
            finish();
            return;
        }
        // Same size as source, so the brush shader's coordinates match result's pixels.
        result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        brush = new Paint(Paint.ANTI_ALIAS_FLAG);
        brush.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // A twentieth of the longer side, e.g. 54 px for a 1080 x 720 photo.
        brushRadius = Math.max(source.getWidth(), source.getHeight()) / 20F;
        preview = findViewById(R.id.editor_image);
        reset();
        preview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The view may scale and offset the bitmap; inverting its image matrix maps a
                // touch from view space, measured from where padding ends, into bitmap pixels.
                Matrix toBitmap = new Matrix();
                preview.getImageMatrix().invert(toBitmap);
                float[] point = {event.getX() - preview.getPaddingLeft(), event.getY() - preview.getPaddingTop()};
                toBitmap.mapPoints(point);
                // Every event, whether down, move or up, paints one dot; returning true keeps the
                // rest of the gesture coming to this listener.
                new Canvas(result).drawCircle(point[0], point[1], brushRadius, brush);
                // result was changed in place, so the view only needs a redraw, not a new bitmap.
                preview.invalidate();
                return true;
            }
        });
        View resetButton = findViewById(R.id.editor_reset);
        resetButton.setVisibility(View.VISIBLE);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
        findViewById(R.id.editor_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.editor_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes result, the painted image, not the untouched source.
                savedFile = EditorPhoto.save(SplashMainActivity.this, result, false);
                ToastUtil.makeText(SplashMainActivity.this, savedFile != null ? R.string.tool_saved : R.string.error).show();
                if (savedFile != null) {
                    finish();
                }
            }
        });
    }

    /** Greys the whole photo. */
    void reset() {
        ColorMatrix grey = new ColorMatrix();
        // Saturation 0 maps each pixel to its grey level; drawing it over all of result erases any
        // earlier painting.
        grey.setSaturation(0F);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(grey));
        new Canvas(result).drawBitmap(source, 0F, 0F, paint);
        preview.setImageBitmap(result);
    }
}
