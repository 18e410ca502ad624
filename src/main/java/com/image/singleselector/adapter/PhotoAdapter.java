/*
 * Full-screen adapter over file paths. Zoom is done by scaling and translating each page's
 * ImageView. Each PhotoHolder passes touches on its photo to a GestureDetector. A double tap
 * switches between scale 1 and ZOOM and broadcasts whether paging should stop, and a drag pans
 * only while zoomed, clamped to the enlarged edges. Binding always resets the zoom, so a recycled
 * page never opens zoomed. Every message goes out through send as a local broadcast with no
 * extras.
 */
package com.image.singleselector.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.image.singleselector.AppResources;

import java.io.File;
import java.util.ArrayList;

/**
 * One full-screen page per path. A double tap zooms a photo in or out
 * ("image_double_tab_enable"/"image_double_tab_disable" stop and restart paging), a drag moves
 * the zoomed photo, a single tap hides the share panel ("dismiss_share_anima") and the play button
 * of a video sends "play_video".
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {
    /**
     * The only zoom level; it also sets how far a drag can pan.
     */
    private static final float ZOOM = 2.5F;
    private final Context context;
    public ArrayList<String> paths;

    public PhotoAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getItemCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(context).inflate(AppResources.LayoutRes.item_gallery_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        String path = paths.get(position);
        // Zoom is reset before the new image loads into the reused view.
        holder.resetZoom();
        Glide.with(context).load(new File(path)).fitCenter().into(holder.photo);
        // ".mp4" anywhere in the path shows the play button.
        holder.play.setVisibility(path.contains(".mp4") ? View.VISIBLE : View.GONE);
    }

    void send(String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    final class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final ImageView play;

        PhotoHolder(View view) {
            super(view);
            photo = view.findViewById(AppResources.IdRes.photo);
            play = view.findViewById(AppResources.IdRes.play);
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    send("play_video");
                }
            });
            final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // onDown must return true, or GestureDetector gets no later events of the
                    // gesture, and taps, double taps and scrolls never fire.
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    send("dismiss_share_anima");
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Any scale above 1 counts as zoomed, so a double tap while zoomed returns to
                    // 1 and sends the action that restarts paging.
                    if (photo.getScaleX() > 1F) {
                        resetZoom();
                        send("image_double_tab_disable");
                    } else {
                        photo.setScaleX(ZOOM);
                        photo.setScaleY(ZOOM);
                        send("image_double_tab_enable");
                    }
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                    // When not zoomed, the drag is left unconsumed.
                    if (photo.getScaleX() <= 1F) {
                        return false;
                    }
                    // Scaling by ZOOM about the centre makes the view stick out (ZOOM - 1) / 2 of
                    // its size past each edge, and that is the furthest it may move. A 1080 px
                    // wide photo gets maxX = 1080 × 1.5 / 2 = 810.
                    float maxX = photo.getWidth() * (ZOOM - 1F) / 2F;
                    float maxY = photo.getHeight() * (ZOOM - 1F) / 2F;
                    // dx is the distance scrolled since the last event and is positive when the
                    // finger moves left, so subtracting it makes the photo follow the finger.
                    photo.setTranslationX(Math.max(-maxX, Math.min(maxX, photo.getTranslationX() - dx)));
                    photo.setTranslationY(Math.max(-maxY, Math.min(maxY, photo.getTranslationY() - dy)));
                    return true;
                }
            });
            photo.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The detector's result decides whether the photo consumes the touch.
                    return detector.onTouchEvent(event);
                }
            });
        }

        void resetZoom() {
            photo.setScaleX(1F);
            photo.setScaleY(1F);
            photo.setTranslationX(0F);
            photo.setTranslationY(0F);
        }
    }
}
