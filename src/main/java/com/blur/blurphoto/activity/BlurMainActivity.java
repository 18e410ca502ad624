/*
 * Decodes the chosen photo to at most 1080 pixels on its longer side and keeps it as the unchanged
 * source. Every bar move rebuilds the blurred copy from that source, so blurs never stack. Save
 * writes whichever copy is showing as a new JPEG and finishes on success. A photo that can't be
 * decoded shows an error and closes the screen.
 */
package com.blur.blurphoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.base.common.helper.EditorPhoto;
import com.base.common.toast.ToastUtil;

import io.s21camera.galaxyx.R;

import java.io.File;

/**
 * The blur editor: blurs the photo in "file_path" by the amount of the strength bar (0 leaves it
 * as it is) and saves it as a new photo.
 */
public class BlurMainActivity extends AppCompatActivity {
    /**
     * The decoded photo; every blur starts from it.
     */
    Bitmap source;
    /**
     * What the preview shows and what save writes; it starts as the source itself.
     */
    Bitmap blurred;
    SeekBar strengthBar;
    /**
     * The last file written, or null when writing failed.
     */
    File savedFile;
    private ImageView preview;

    public static void start(Activity activity, String path) {
        Intent intent = new Intent(activity, BlurMainActivity.class);
        intent.putExtra("file_path", path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor);
        source = EditorPhoto.decode(getIntent().getStringExtra("file_path"), 1080);
        if (source == null) {
            ToastUtil.makeText(this, R.string.error).show();
            finish();
            return;
        }
        blurred = source;
        preview = findViewById(R.id.editor_image);
        preview.setImageBitmap(source);
        strengthBar = findViewById(R.id.editor_strength);
        strengthBar.setVisibility(View.VISIBLE);
        strengthBar.setMax(25);
        strengthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The radius is the bar's progress times width/540, at least 1. A 1080-wide photo
                // at 25 gives 50, a 500-wide one gives 25, and 0 leaves the photo as it is.
                blurred = blur(source, progress * Math.max(1, source.getWidth() / 540));
                preview.setImageBitmap(blurred);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.editor_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes without saving.
                finish();
            }
        });
        findViewById(R.id.editor_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A photo that was never blurred saves the decoded copy.
                savedFile = EditorPhoto.save(BlurMainActivity.this, blurred, false);
                ToastUtil.makeText(BlurMainActivity.this, savedFile != null ? R.string.tool_saved : R.string.error).show();
                // On failure the screen stays open, so the save can be tried again.
                if (savedFile != null) {
                    finish();
                }
            }
        });
    }

    /** A box blur of the given radius, across and then down; radius 0 returns the photo. */
    static Bitmap blur(Bitmap bitmap, int radius) {
        // Zero or less returns the same bitmap, not a copy.
        if (radius <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Two buffers: rows go from pixels into pass, then columns go from pass back into pixels,
        // which ends up holding the finished image.
        int[] pixels = new int[width * height];
        int[] pass = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Row pass: each line is a row, with pixels one apart and rows width apart.
        boxBlur(pixels, pass, width, height, radius, 1, width);
        // Column pass: the lengths and steps are swapped, so each line is a column whose pixels
        // are width apart.
        boxBlur(pass, pixels, height, width, radius, width, 1);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel with its neighbours within radius along lines of length "length"
     * (step between pixels of a line, lineStep between lines), clamping at the ends.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        // The window holds 2*radius+1 pixels, and each channel sum is divided by it, dropping the
        // remainder.
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            // Running channel sums reach at most 255 times the window, far below int overflow at
            // these radii.
            int a = 0, r = 0, g = 0, b = 0;
            // Fills the first window for pixel 0, repeating the edge pixel for positions before
            // the start. With radius 2 it sums indices 0, 0, 0, 1, 2.
            for (int i = -radius; i <= radius; i++) {
                int p = in[base + Math.min(Math.max(i, 0), length - 1) * step];
                // Alpha is shifted unsigned so it stays within 0..255; the other channels are
                // masked to 8 bits.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Writes the current average, then slides the window one step: it subtracts the
                // pixel leaving on the left and adds the one entering on the right, both clamped
                // to the line's ends.
                out[base + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window);
                // With radius 2 at i = 0, the window moves from 0,0,0,1,2 to 0,0,1,2,3: index 0
                // leaves and index 3 comes in.
                int gone = in[base + Math.max(i - radius, 0) * step];
                int come = in[base + Math.min(i + radius + 1, length - 1) * step];
                a += (come >>> 24) - (gone >>> 24);
                r += ((come >> 16) & 0xff) - ((gone >> 16) & 0xff);
                g += ((come >> 8) & 0xff) - ((gone >> 8) & 0xff);
                b += (come & 0xff) - (gone & 0xff);
            }
        }
    }
}
