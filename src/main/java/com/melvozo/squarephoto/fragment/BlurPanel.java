/*
 * Holds the photo thumbnail and the blur bar. The bar drives layoutView directly, while the
 * thumbnail only broadcasts a request. progress lives in the fragment, so a rebuilt view puts the
 * bar back where it was.
 */
package com.melvozo.squarephoto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.base.common.helper.ImageUtil;
import com.melvozo.squarephoto.R;
import com.melvozo.squarephoto.view.SquareLayoutView;

/**
 * The blur panel: the photo's thumbnail (a tap sends select_image to replace the photo) and the
 * blur strength; the layout's blur radius is a third of the bar's progress.
 */
public class BlurPanel extends Fragment {
    public SeekBar seekBar;
    /**
     * 30 maps to a radius of 10 (30 / 3), which is the layout's own starting radius, so the first
     * display matches the bar.
     */
    public int progress = 30;
    /**
     * The host must assign this before the view is built. While it is null the thumbnail stays
     * empty and the bar changes nothing.
     */
    public SquareLayoutView layoutView;
    public ImageView previewView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_square_blur, container, false);
        previewView = view.findViewById(R.id.blur_preview);
        seekBar = view.findViewById(R.id.blur_seek_bar);
        if (layoutView != null && layoutView.sourceBitmap != null) {
            previewView.setImageBitmap(layoutView.sourceBitmap);
        }
        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(new Intent("select_image"));
            }
        });
        // When the value changes, this fires onProgressChanged with fromUser false: the radius is
        // applied but ImageUtil.saved is left as it is.
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                progress = value;
                if (layoutView != null) {
                    // Integer division: progress 0 to 2 gives radius 0, and 30 to 32 all give 10,
                    // so only every third step changes the blur.
                    layoutView.setBlurRadius(value / 3);
                }
                // Only a drag clears ImageUtil.saved; calls from code, such as the setProgress
                // above, leave it alone.
                if (fromUser) {
                    ImageUtil.saved = false;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        return view;
    }
}
