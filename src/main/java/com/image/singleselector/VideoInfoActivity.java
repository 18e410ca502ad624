/*
 * Shows one video's details as labelled text rows, all taken from the path in the
 * "saved_media_file" extra. The file itself gives the name, last-modified time and size, and
 * MediaMetadataRetriever gives the width, height and length. onCreate reads the metadata first and
 * then fills each row through setRow; the back button only finishes the screen.
 */
package com.image.singleselector;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The details of the video in "saved_media_file": name, date, size, resolution, length and path.
 */
public class VideoInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_video_info);
        String path = getIntent().getStringExtra("saved_media_file");
        File file = new File(path);
        // These defaults stay if the metadata can't be read: empty width and height, and a zero
        // length that prints as 00:00.
        String width = "";
        String height = "";
        long duration = 0L;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            // Width and height are stored before the duration is parsed, so they are still shown
            // if the parse or a later step throws; any exception here is caught and ignored.
            width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();
        } catch (Exception e) {
        }
        String name = file.getName();
        // Drops everything from the last dot: "clip.v2.mp4" gives "clip.v2", and a name with no
        // dot is shown whole.
        setRow(AppResources.IdRes.title, AppResources.StringRes.image_title, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        setRow(AppResources.IdRes.time, AppResources.StringRes.image_time,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(file.lastModified())));
        // Integer division. 5,000,000 bytes give 4882 KB, which is over 1024 and so shows as 4 MB;
        // exactly 1024 KB still shows in KB.
        long kb = file.length() / 1024;
        setRow(AppResources.IdRes.size, AppResources.StringRes.image_size, kb > 1024 ? kb / 1024 + " MB" : kb + " KB");
        setRow(AppResources.IdRes.width, AppResources.StringRes.image_width, width);
        setRow(AppResources.IdRes.height, AppResources.StringRes.image_height, height);
        SimpleDateFormat durationFormat = new SimpleDateFormat("mm:ss");
        // UTC stops the local offset from shifting the millisecond length, so 75,000 ms prints as
        // 01:15.
        durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        setRow(AppResources.IdRes.duration, AppResources.StringRes.video_duration, durationFormat.format(new Date(duration)));
        setRow(AppResources.IdRes.path, AppResources.StringRes.image_path, path);
        findViewById(AppResources.IdRes.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each row reads as the label resource's text, a colon and a space, then the value.
     */
    private void setRow(int id, int label, String value) {
        ((TextView) findViewById(id)).setText(getString(label) + ": " + value);
    }
}
