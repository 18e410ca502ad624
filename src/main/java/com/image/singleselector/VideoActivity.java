/*
 * Plays one video file, whose path comes in the "saved_media_file" extra, with ExoPlayer on a
 * SurfaceView sized to the video's aspect ratio, and offers play/pause, loop, seek, six speed
 * buttons and a frame grab. The playing, ended and looping flags are shared by the click handlers,
 * the lifecycle callbacks and the player state listener. Together they decide whether a tap or a
 * resume pauses, resumes or restarts from zero. A Handler loop keeps the position label and seek
 * bar in step with the player. A grabbed frame is shown in a dialog whose save and share buttons
 * write it as a JPEG under DCIM, register it with MediaStore and the media scanner, and broadcast
 * its path locally.
 */
package com.image.singleselector;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.common.helper.ImageUtil;
import com.base.common.toast.ToastUtil;
import com.camera.Analytics;
import com.camera.utilcode.util.BarUtils;
import com.camera.utilcode.util.DensityUtil;
import com.camera.utilcode.util.ScreenUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.image.singleselector.AppResources.AnimRes;
import com.image.singleselector.AppResources.IdRes;
import com.image.singleselector.AppResources.LayoutRes;
import com.image.singleselector.AppResources.StringRes;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Full-screen player screen, and listener for its own surface and for player events, so it must be
 * added to each new player instance and removed before that player is dropped.
 */
public class VideoActivity extends AppCompatActivity implements SurfaceHolder.Callback, Player.EventListener {
    private Uri mediaUri;
    private String mediaFilePath;
    private FrameLayout videoFrame;
    private SurfaceView surfaceView;
    private ImageView btnCancel;
    private ImageView btnInfo;
    private ImageView btnPlay;
    private ImageView btnLoop;
    private ImageView btnShoot;
    private TextView positionText;
    private TextView durationText;
    private TextView speed0_5;
    private TextView speed0_75;
    private TextView speed1  ;
    private TextView speed1_25;
    private TextView speed1_5;
    private TextView speed2;
    private SeekBar videoSeekBar;
    /**
     * Checked only when the player reports STATE_ENDED: true restarts from zero instead of
     * stopping.
     */
    boolean looping;
    /**
     * True while playback is wanted; the play button uses it to choose between pausing and
     * resuming.
     */
    boolean playing = true;
    /**
     * Set only by a non-looping STATE_ENDED; while true, the play button and onResume restart from
     * position 0 instead of just resuming.
     */
    boolean ended;
    SimpleExoPlayer player;
    SimpleDateFormat dateTimeFormat;
    SimpleDateFormat timeFormat;
    long mediaTimeStamp;
    float videoHeight;
    float videoWidth;
    /**
     * Gives second-level file names, so two frames saved within the same second get the same name
     * and the second overwrites the first.
     */
    private SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    /**
     * Guards the shoot button so only one frame dialog opens at a time; the dialog's dismiss
     * listener and the failure paths of showShootDialog clear it.
     */
    boolean pendingSave = false;
    /**
     * Absolute path of the last JPEG written by saveShot; it is also the path sent to MediaStore,
     * the scanner and the broadcast.
     */
    String savedImagePath;
    /**
     * Saves the frame of the open shoot dialog; its save and share buttons run it.
     */
    Runnable saveShot;

    /**
     * Any Exception or OutOfMemoryError during setup closes the screen instead of leaving a
     * half-built player, so a missing extra, an unreadable file or a null first frame all end in
     * finish().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(LayoutRes.activity_video);
            // A missing extra gives null here, and the later parse and setDataSource then throw
            // into the catch below, which finishes the activity.
            mediaFilePath = getIntent().getStringExtra("saved_media_file");

            // The extra is a plain file path; ExoPlayer's extractor source reads it through this
            // Uri, while MediaMetadataRetriever below takes the raw path.
            mediaUri = Uri.parse(mediaFilePath);
            videoFrame = findViewById(IdRes.video_frame);
            surfaceView = findViewById(IdRes.surface_view);
            dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            timeFormat = new SimpleDateFormat("mm:ss");
            // Positions are formatted as if they were times since the epoch, so UTC is needed for
            // 0 ms to show "00:00" in any local zone; only minutes and seconds are shown, so
            // 3,725,000 ms (1 h 2 min 5 s) shows as "02:05".
            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            btnCancel = findViewById(IdRes.btn_cancel);
            btnInfo = findViewById(IdRes.btn_info);
            btnPlay = findViewById(IdRes.btn_play);
            btnLoop = findViewById(IdRes.btn_loop);
            btnShoot = findViewById(IdRes.btn_shoot);

            videoSeekBar = findViewById(IdRes.video_sb);
            positionText = findViewById(IdRes.video_position_text);
            durationText = findViewById(IdRes.video_duration_text);

            speed0_5 = findViewById(IdRes.speed_0_5);
            speed0_75 = findViewById(IdRes.speed_0_75);
            speed1 = findViewById(IdRes.speed_1);
            speed1_25 = findViewById(IdRes.speed_1_25);
            speed1_5 = findViewById(IdRes.speed_1_5);
            speed2 = findViewById(IdRes.speed_2);

            // The first frame is decoded only to learn the video's pixel size for the layout
            // below.
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(mediaFilePath);
            Bitmap firstFrame = media.getFrameAtTime();
            videoWidth = firstFrame.getWidth() * 1f;
            videoHeight = firstFrame.getHeight() * 1f;
            // Height-to-width ratio; for a 1920x1080 frame it is 1080/1920 = 0.5625.
            float videoScale = videoHeight/videoWidth;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.videoFrame.getLayoutParams();
            params.width = ScreenUtils.getScreenWidth();
            // The frame fills the screen width and keeps the ratio: with a 1080 px wide screen and
            // ratio 0.5625, 1080 * 0.5625 = 607.5, which rounds to 608 px.
            params.height = Math.round((ScreenUtils.getScreenWidth())*videoScale);
            this.videoFrame.setLayoutParams(params);
            // Playback only starts once surfaceCreated gives the player a surface; prepare() below
            // can run before that.
            surfaceView.getHolder().addCallback(this);
            // The player is created, prepared and listened to here; onRestart repeats the same
            // steps after releasing this instance.
            player = ExoPlayerFactory.newSimpleInstance(this);
            DefaultDataSourceFactory factory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
            ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(factory).createMediaSource(mediaUri);
            player.prepare(mediaSource);
            player.addListener(this);

            // Closes the screen with the same exit animation used by the back key in onKeyDown.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(0, AnimRes.activity_out);
                }
            });

            // Opens the details screen for the same file; coming back runs onRestart, which
            // rebuilds the player.
            btnInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VideoActivity.this, VideoInfoActivity.class);
                    intent.putExtra("saved_media_file", mediaFilePath);
                    startActivity(intent);
                    overridePendingTransition(AnimRes.push_right_in, 0);
                }
            });

            // Three states: after a non-looping end it restarts from 0, while playing it pauses,
            // otherwise it resumes. The icon is changed in each case to match the new state.
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ended) {
                        ended = false;
                        playing = true;
                        if (player != null) {
                            player.seekTo(0L);
                            player.setPlayWhenReady(true);
                        }
                        if (btnPlay != null) {
                            btnPlay.setImageResource(AppResources.DrawableRes.video_play);
                        }
                    } else if (playing) {
                        // Pausing leaves the Handler loop running; it keeps reading the same
                        // position, so the label and bar stand still.
                        playing = false;
                        if (player != null) {
                            player.setPlayWhenReady(false);
                        }
                        if (btnPlay != null) {
                            btnPlay.setImageResource(AppResources.DrawableRes.video_pause);
                        }
                    } else {
                        // Plain resume from the current position; ended is already false on this
                        // path.
                        playing = true;
                        if (player != null) {
                            player.setPlayWhenReady(true);
                        }
                        if (btnPlay != null) {
                            btnPlay.setImageResource(AppResources.DrawableRes.video_play);
                        }
                    }
                }
            });

            // Only the flag and icon change here; the flag is read later when the player reports
            // STATE_ENDED.
            btnLoop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!looping) {
                        looping = true;
                        btnLoop.setImageResource(AppResources.DrawableRes.video_loop_on);
                    } else {
                        looping = false;
                        btnLoop.setImageResource(AppResources.DrawableRes.video_loop_off);
                    }
                }
            });

            // The frame is taken from the file at the current player position, not from the
            // surface, so it works even while paused.
            btnShoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both pendingSave and the null player check stop a second dialog, or a grab
                    // after the player was released by an error.
                    if (!pendingSave && player != null) {
                        try {
                            pendingSave = true;
                            // The current value of getCurrentPosition() becomes the capture
                            // timestamp for the frame shown in the dialog.
                            showShootDialog(mediaFilePath, player.getCurrentPosition());
                        } catch (Exception e) {

                        }
                    }
                }
            });

            // Seek bar progress is in milliseconds, because onPlayerStateChanged sets its max to
            // the duration in ms.
            videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags seek; the Handler's own setProgress calls come with fromUser
                    // false and so do not feed back into seekTo.
                    if (fromUser && player != null) {
                        // A drag also resumes playback and clears ended, so dragging after the end
                        // continues from the new point.
                        player.seekTo(progress);
                        player.setPlayWhenReady(true);
                        playing = true;
                        ended = false;
                        if (btnPlay != null) {
                            btnPlay.setImageResource(AppResources.DrawableRes.video_play);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // The six speed handlers differ only in the value given to PlaybackParameters and in which label gets
            // 0xfff7b935. All other labels are reset to white, so exactly one label is
            // highlighted. A change to one handler must be made in all six.
            speed0_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (player != null) {
                        player.setPlaybackParameters(new PlaybackParameters(0.5f));
                        // Changing speed also restarts the video from the beginning and resumes
                        // it, whatever its position or paused state was.
                        player.seekTo(0L);
                        player.setPlayWhenReady(true);
                        playing = true;
                        ended = false;
                        speed0_5.setTextColor(0xfff7b935);
                        speed0_75.setTextColor(0xffffffff);
                        speed1.setTextColor(0xffffffff);
                        speed1_25.setTextColor(0xffffffff);
                        speed1_5.setTextColor(0xffffffff);
                        speed2.setTextColor(0xffffffff);
                    }
                }
            });

            speed0_75.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (player != null) {
                        player.setPlaybackParameters(new PlaybackParameters(0.75f));
                        player.seekTo(0L);
                        player.setPlayWhenReady(true);
                        playing = true;
                        ended = false;
                        speed0_5.setTextColor(0xffffffff);
                        speed0_75.setTextColor(0xfff7b935);
                        speed1.setTextColor(0xffffffff);
                        speed1_25.setTextColor(0xffffffff);
                        speed1_5.setTextColor(0xffffffff);
                        speed2.setTextColor(0xffffffff);
                    }
                }
            });

            speed1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (player != null) {
                        player.setPlaybackParameters(new PlaybackParameters(1));
                        player.seekTo(0L);
                        player.setPlayWhenReady(true);
                        playing = true;
                        ended = false;
                        speed0_5.setTextColor(0xffffffff);
                        speed0_75.setTextColor(0xffffffff);
                        speed1.setTextColor(0xfff7b935);
                        speed1_25.setTextColor(0xffffffff);
                        speed1_5.setTextColor(0xffffffff);
                        speed2.setTextColor(0xffffffff);
                    }
                }
            });

            speed1_25.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (player != null) {
                        player.setPlaybackParameters(new PlaybackParameters(1.25f));
                        player.seekTo(0L);
                        player.setPlayWhenReady(true);
                        playing = true;
                        ended = false;
                        speed0_5.setTextColor(0xffffffff);
                        speed0_75.setTextColor(0xffffffff);
                        speed1.setTextColor(0xffffffff);
                        speed1_25.setTextColor(0xfff7b935);
                        speed1_5.setTextColor(0xffffffff);
                        speed2.setTextColor(0xffffffff);
                    }
                }
            });

            speed1_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (player !=null) {
                        player.setPlaybackParameters(new PlaybackParameters(1.5f));
                        player.seekTo(0L);
                        player.setPlayWhenReady(true);
                        playing = true;
                        ended = false;
                        speed0_5.setTextColor(0xffffffff);
                        speed0_75.setTextColor(0xffffffff);
                        speed1.setTextColor(0xffffffff);
                        speed1_25.setTextColor(0xffffffff);
                        speed1_5.setTextColor(0xfff7b935);
                        speed2.setTextColor(0xffffffff);
                    }
                }
            });

            speed2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (player != null) {
                        player.setPlaybackParameters(new PlaybackParameters(2));
                        player.seekTo(0L);
                        player.setPlayWhenReady(true);
                        playing = true;
                        ended = false;
                        speed0_5.setTextColor(0xffffffff);
                        speed0_75.setTextColor(0xffffffff);
                        speed1.setTextColor(0xffffffff);
                        speed1_25.setTextColor(0xffffffff);
                        speed1_5.setTextColor(0xffffffff);
                        speed2.setTextColor(0xfff7b935);
                    }
                }
            });

            // The video frame and controls cover the screen, so the window background is dropped
            // and not drawn beneath them.
            getWindow().setBackgroundDrawable(null);

        } catch (Exception e) {
            // Any failure above, including a null first frame from the retriever, ends the
            // activity.
            finish();
        } catch (OutOfMemoryError e) {
            finish();
        }
    }

    /**
     * Runs when the SurfaceView's surface exists; here the player gets it and starts from the
     * beginning.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The player can be null here if an error already released it; then the surface stays
        // unused.
        if (player != null) {
            player.setVideoSurface(surfaceHolder.getSurface());
            player.seekTo(0L);
            player.setPlayWhenReady(true);
            // Shows "00:00" right away, before STATE_READY fills in the real position and
            // duration.
            positionText.setText(timeFormat.format(new Date(0)));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    /**
     * After an error the player is released and the field becomes null, so every null-guarded
     * control does nothing until onRestart builds a new player.
     */
    public final void onPlayerError(ExoPlaybackException e) {
        releasePlayer();
        ToastUtil.makeText(this, StringRes.error).show();
    }

    /**
     * Reacts to only two states: STATE_READY starts the progress loop, STATE_ENDED either loops or
     * marks the end.
     */
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            // READY is reported again after every seek and resume, so the labels, seek bar range
            // and progress loop are refreshed each time.
            case Player.STATE_READY:
                if (player != null) {
                    long duration = player.getDuration();
                    long position = player.getCurrentPosition();
                    positionText.setText(timeFormat.format(new Date(position)));
                    durationText.setText(timeFormat.format(new Date(duration)));
                    // The duration is cast to int for the seek bar, so the bar's units are
                    // milliseconds and fit up to Integer.MAX_VALUE ms (about 24.8 days).
                    videoSeekBar.setMax((int) duration);
                    videoSeekBar.setProgress((int) position);
                    // A zero delay queues the first tick at once; the Handler keeps only one
                    // pending tick because it clears message 0 before queuing the next.
                    progressHandler.sendEmptyMessageDelayed(0, 0);
                }
                break;
            // When looping is on, the restart happens here from position 0 with the icon and flags
            // set as if the user had pressed play.
            case Player.STATE_ENDED:
                if (looping) {
                    if (player != null) {
                        player.seekTo(0L);
                        player.setPlayWhenReady(true);
                    }
                    if (btnPlay != null) {
                        btnPlay.setImageResource(AppResources.DrawableRes.video_play);
                    }
                    playing = true;
                    ended = false;
                } else {
                    // Not looping: the icon is swapped and ended is set, so the next play tap or
                    // onResume restarts from 0.
                    if (btnPlay != null) {
                        btnPlay.setImageResource(AppResources.DrawableRes.video_pause);
                    }
                    ended = true;
                    // The progress loop is stopped 100 ms later, not at once; ticks in that gap
                    // can still move the label and bar to the final position.
                    getWindow().getDecorView().postDelayed(() -> {
                        if (progressHandler != null) {
                            progressHandler.removeMessages(0);
                        }
                    }, 100);

                }
                break;
        }
    }

    /**
     * Runs when the activity comes back after being stopped, for example from the details screen;
     * the old player is dropped and a new one prepared on the same Uri.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Releasing first removes this activity as listener of the old instance before the field
        // is replaced.
        releasePlayer();
        player = ExoPlayerFactory.newSimpleInstance(this);
        DefaultDataSourceFactory factory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(factory).createMediaSource(mediaUri);
        player.prepare(mediaSource);
        player.addListener(this);
        // The SurfaceView's existing surface is reused; surfaceCreated is not relied on here, so
        // playback is started directly from 0.
        player.setVideoSurface(surfaceView.getHolder().getSurface());
        player.seekTo(0L);
        player.setPlayWhenReady(true);
        playing = true;
        ended = false;
    }

    /**
     * Pauses playback while the screen is hidden, but leaves an ended video as it is so that
     * onResume can restart it.
     */
    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("VideoActivity");
        Analytics.onPause(this);
        try {
            // Skipped when ended, since the player has already stopped and the pause icon is
            // already shown.
            if (!ended) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
                if (btnPlay != null) {
                    btnPlay.setImageResource(AppResources.DrawableRes.video_pause);
                }
            }
        } catch (OutOfMemoryError e) {
        }
    }

    /**
     * Every resume starts playback: from 0 if the video had ended, otherwise from where it was
     * paused, even if the user had paused it by hand.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("VideoActivity");
        Analytics.onResume(this);
        // After the end, resuming seeks to 0 and clears ended, matching the play button's restart
        // path.
        if (ended) {
            if (player != null) {
                player.seekTo(0L);
                player.setPlayWhenReady(true);
            }
            playing = true;
            ended = false;
            if (btnPlay != null) {
                btnPlay.setImageResource(AppResources.DrawableRes.video_play);
            }
        } else {
            if (player != null) {
                player.setPlayWhenReady(true);
            }
            if (btnPlay != null) {
                btnPlay.setImageResource(AppResources.DrawableRes.video_play);
            }
        }
    }

    /**
     * Releases the player and stops the progress loop, so no tick runs after the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release also removes this activity as a listener, so no state change reaches it after
        // destruction.
        releasePlayer();
        mediaUri = null;
        // Queued ticks would still reach the Handler after destroy; removing message 0 ends the
        // loop.
        if (progressHandler != null) {
            progressHandler.removeMessages(0);
        }
    }

    /**
     * Idempotent. The player field is nulled after release() and removeListener(this), so a second
     * call does nothing.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player.removeListener(this);
            player = null;
        }
    }

    /**
     * Back closes the screen with the same exit animation as the cancel button; true means the key
     * is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, AnimRes.activity_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each time the window gains focus it checks whether a navigation bar is drawn and, if so,
     * hides it again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            boolean isNavigationBarShow;
            // The decor view's children are scanned for one whose resource entry name is
            // "navigationBarBackground", the view the system adds behind a visible navigation bar.
            ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
            if (rootView != null) {
                isNavigationBarShow = false;
                int count = rootView.getChildCount();
                for (int i = 0; i < count; i++) {
                    int id;
                    String pkgName = rootView.getChildAt(i).getContext().getPackageName();
                    // Children with no id are skipped, because getResourceEntryName needs a real
                    // resource id.
                    if ((id = rootView.getChildAt(i).getId()) != View.NO_ID) {
                        String resName = getResources().getResourceEntryName(rootView.getChildAt(i).getId());
                        if ("navigationBarBackground".equals(resName)) {
                            isNavigationBarShow = true;
                            break;
                        }
                    }
                }
            } else {
                isNavigationBarShow = false;
            }
            // Hiding is done only on API 21 (Lollipop) and above, and only if the bar's background
            // view was found.
            if (isNavigationBarShow && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BarUtils.hideNavigationBar(VideoActivity.this);
            }
        }
    }

    /**
     * Progress loop: each message 0 copies the player position to the label and seek bar, then
     * queues the next tick after 1 ms. The loop stops by itself once the player is null.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (player != null) {
                    long position = player.getCurrentPosition();
                    positionText.setText(timeFormat.format(new Date(position)));
                    videoSeekBar.setProgress((int) position);
                    // Clearing pending message 0 before queuing the next keeps at most one tick
                    // queued, even when STATE_READY has started the loop again.
                    progressHandler.removeMessages(0);
                    // A 1 ms delay makes the loop run about as fast as the main thread can process
                    // messages while the screen is open.
                    progressHandler.sendEmptyMessageDelayed(0, 1);
                }
            }
        }
    };

    /**
     * Decodes the frame nearest the given millisecond timestamp and shows it in a dialog. It also
     * builds saveShot, which writes that bitmap to disk. If no frame comes back or anything
     * throws, pendingSave is cleared so the shoot button works again.
     */
    public final void showShootDialog(String path, long timestamp) {

        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);
            Bitmap bitmap = null;
            // getFrameAtTime takes microseconds, so ms are multiplied by 1000 (2,500 ms becomes
            // 2,500,000 µs). OPTION_CLOSEST_SYNC returns the nearest sync frame, which can differ
            // from the frame on screen.
            bitmap = mmr.getFrameAtTime(timestamp * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            // A null bitmap opens no dialog; the else branch clears pendingSave.
            if (bitmap != null) {
                View dialogView = View.inflate(this, LayoutRes.dialog_shoot, null);
                ImageView shootImage = dialogView.findViewById(IdRes.shoot_image);
                ImageView shootDelete = dialogView.findViewById(IdRes.shoot_delete);
                ImageView shootSave = dialogView.findViewById(IdRes.shoot_save);
                ImageView shootShare = dialogView.findViewById(IdRes.shoot_share);
                Dialog dialog = new Dialog(VideoActivity.this);
                dialog.setContentView(dialogView);
                Window window = dialog.getWindow();
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // The title divider is looked up by its framework name, since the app has no id
                // for it; on platforms without it the lookup gives null and nothing changes.
                @SuppressLint("ResourceType") View view =  dialog.findViewById(getResources().getIdentifier("android:id/titleDivider",null,null));
                if (view != null) {
                    view.setBackgroundColor(Color.TRANSPARENT);//设置标题分割线为透明
                }
                shootImage.setImageBitmap(bitmap);

                // An effectively final copy, so the click handlers and the saveShot lambda can
                // capture the decoded frame.
                Bitmap finalBitmap = bitmap;
                shootDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                // Dismissing first also runs the dismiss listener, so pendingSave is cleared
                // before the file is written.
                shootSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // saveShot is assigned further down in this method, after show(); it is
                        // set before any button can be tapped because taps are handled later on
                        // the main thread.
                        saveShot.run();
                    }
                });
                // Runs the same saveShot as the save button: the frame is written, registered and
                // broadcast in the same way.
                shootShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        saveShot.run();
                    }
                });

                // Every way of closing the dialog (delete, save, share, back) ends here, so this
                // is the one place pendingSave is cleared after a shown dialog.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        pendingSave = false;
                    }
                });


                // Window size can only be applied after show(), when the dialog window has its
                // attributes; failures here are ignored and the dialog keeps its default size.
                try {
                    dialog.show();

                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    // The dialog is 30 dp narrower than the screen, converted to pixels for this
                    // device's density.
                    params.width = ScreenUtils.getScreenWidth() - DensityUtil.dpToPx(30);
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.CENTER_VERTICAL;
                    dialog.setCancelable(true);
                    // Back can close the dialog, but a touch outside it cannot.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(params);
                } catch (Exception e) {
                }

                // 将截取的画面保存到 DCIM 目录并通知媒体库
                saveShot = () -> {
                    // Every build but the Huawei one takes the main build's folder.
                    String dirs = null;
                    // The folder depends only on ImageUtil.useDefaultCameraFolder(): true gives
                    // DCIM/Camera, false gives the other DCIM subfolder. Both package-name
                    // branches choose the same way.
                    if (!"io.s21camera.galaxyx.huawei".equals(VideoActivity.this.getPackageName())) {
                        if (ImageUtil.useDefaultCameraFolder()) {
                            dirs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
                        } else {
                            dirs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera S21 ";
                        }
                    } else if ("io.s21camera.galaxyx.huawei".equals(VideoActivity.this.getPackageName())) {
                        if (ImageUtil.useDefaultCameraFolder()) {
                            dirs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
                        } else {
                            dirs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera S21 ";
                        }
                    }
                    // mkdirs creates any missing parent folders; its result is not checked, so a
                    // failure shows up as an exception when the stream opens below.
                    File mediaStorePath = new File(dirs);
                    if (!mediaStorePath.exists()) {
                        mediaStorePath.mkdirs();
                    }
                    // File name is "IMG_", then the current time as yyyyMMdd_HHmmss, then ".jpg",
                    // in the folder chosen above.
                    File file = new File(mediaStorePath, "IMG_" + fileNameFormat.format(new Date()) + ".jpg");
                    try {
                        // The field is set before writing, so it holds the new path even if the
                        // write below throws.
                        savedImagePath = file.getAbsolutePath();
                        FileOutputStream out = new FileOutputStream(savedImagePath);
                        // Quality 100 gives the largest JPEG; the stream is flushed and closed
                        // only if compress does not throw, and any error is swallowed by the
                        // catch.
                        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();

                        if (TextUtils.isEmpty(savedImagePath)) {
                            return;
                        }
                        Context applicationContext = VideoActivity.this.getApplicationContext();
                        if (applicationContext == null) {
                            return;
                        }
                        // Two values go in: the MIME type and the file path.
                        ContentValues values = new ContentValues(2);
                        String filePath = savedImagePath;
                        String extName = "";
                        // The extension is the text after the last dot, if there is any: for
                        // ".../IMG_x.jpg" it is "jpg", giving MIME "image/jpg". "jpeg" is used
                        // only if no extension is found.
                        if (filePath != null && filePath.length() > 0) {
                            int i = filePath.lastIndexOf('.');
                            if (i >= 0 && i < filePath.length() - 1) {
                                extName = filePath.substring(i + 1);
                            }
                        }
                        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/" + (TextUtils.isEmpty(extName) ? "jpeg" : extName));
                        values.put(MediaStore.MediaColumns.DATA, filePath);
                        // Adds a row pointing at the new file to the external images table, so
                        // galleries that query MediaStore can list it.
                        applicationContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        // The scanner object keeps itself alive through its connection; it
                        // connects, scans the path, then disconnects without being stored here.
                        new MediaScanner(applicationContext, savedImagePath);
                        // Receivers of "refresh_video_shoot_image" in this app get the new file's
                        // path in the "video_shoot_image_path" extra.
                        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(new Intent("refresh_video_shoot_image")
                                .putExtra("video_shoot_image_path", savedImagePath));
                    } catch (Exception e) {
                    }

                };

            } else {
                // No frame was decoded, so no dialog or dismiss listener exists to clear the flag
                // later.
                pendingSave = false;
            }
        } catch (Exception e) {
            // Covers a failing setDataSource or dialog inflate; the shoot button is re-enabled
            // without showing anything.
            pendingSave = false;
        }

    }

    /**
     * Scans one file: the constructor connects, the connect callback asks for the scan, and the
     * scan callback disconnects, so the three steps always run in this order.
     */
    public static final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection scanner;
        private String filePath;

        /**
         * connect() returns at once; the scan itself waits for onMediaScannerConnected.
         */
        public MediaScanner(Context context, String filePath) {
            this.filePath = filePath;
            this.scanner = new MediaScannerConnection(context, this);
            this.scanner.connect();
        }

        /**
         * A null MIME type lets the scanner work out the type from the file's extension.
         */
        @Override
        public final void onMediaScannerConnected() {
            scanner.scanFile(filePath, null);
        }

        /**
         * Disconnecting after the single scan ends this object's use; a new MediaScanner is made
         * for each saved frame.
         */
        @Override
        public final void onScanCompleted(String path, Uri uri) {
            scanner.disconnect();
        }
    }
}
