/*
 * Draws a row of five tappable star areas, each with a plain star and an overlay star that starts
 * shrunk to 0.3 and transparent. A tap reaches onClick through PressScaleTouchListener once its
 * press animation ends. It picks a rating of 1 to 5, logs it, and grows the overlays from the
 * current rating up to the new one in a stagger. When the last new overlay finishes, and after a
 * further 200 ms, the registered RateStarListener is called: onHighRating for 5, onLowRating
 * otherwise. The rating can only rise, and the animating flag blocks taps while overlays run.
 */
package com.base.common.UI.RateStar;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.R;
import com.base.common.helper.DebugLog;
import com.camera.Analytics;

import java.util.ArrayList;

/**
 * rate star rating view
 */
public class RateStarView extends LinearLayout implements View.OnClickListener {
    public interface RateStarListener {
        // click the 1~4 star
        void onLowRating();

        // click the 5 star
        void onHighRating();
    }

    /**
     * Public and may be null. When it is null the rating animation still runs, but no callback
     * fires.
     */
    public RateStarListener listener;
    private final long animDuration = 500;
    private final long clickDelay = animDuration;
    private ArrayList<ImageView> stars;
    private ArrayList<ImageView> selectedStars;
    private ImageView selectedStar1, selectedStar2, selectedStar3, selectedStar4, selectedStar5;
    private ImageView star1, star2, star3, star4, star5;
    private FrameLayout rateStarArea1, rateStarArea2, rateStarArea3, rateStarArea4, rateStarArea5;
    /**
     * currentRate counts the overlays already shown, from 0 to 5, and selectedRate is the most
     * recent tap. onClick animates the selectedStars indices from currentRate to selectedRate - 1.
     */
    private int currentRate = 0;
    private int selectedRate = 0;
    /**
     * Set when an overlay animation starts and cleared in the delayed callback after the last one.
     * onClick ignores taps while it is true.
     */
    private boolean animating = false;

    public RateStarView(Context context) {
        this(context, null);
    }

    public RateStarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RateStarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true adds the layout as children of this LinearLayout, so
        // the returned view is this view and the lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_rate_star, this, true);

        star1 = (ImageView) view.findViewById(R.id.star_1);
        star2 = (ImageView) view.findViewById(R.id.star_2);
        star3 = (ImageView) view.findViewById(R.id.star_3);
        star4 = (ImageView) view.findViewById(R.id.star_4);
        star5 = (ImageView) view.findViewById(R.id.star_5);

        rateStarArea1 = (FrameLayout) view.findViewById(R.id.rate_star_1);
        rateStarArea2 = (FrameLayout) view.findViewById(R.id.rate_star_2);
        rateStarArea3 = (FrameLayout) view.findViewById(R.id.rate_star_3);
        rateStarArea4 = (FrameLayout) view.findViewById(R.id.rate_star_4);
        rateStarArea5 = (FrameLayout) view.findViewById(R.id.rate_star_5);

        selectedStar1 = (ImageView) view.findViewById(R.id.star_1_slt);
        selectedStar2 = (ImageView) view.findViewById(R.id.star_2_slt);
        selectedStar3 = (ImageView) view.findViewById(R.id.star_3_slt);
        selectedStar4 = (ImageView) view.findViewById(R.id.star_4_slt);
        selectedStar5 = (ImageView) view.findViewById(R.id.star_5_slt);

        // A zero-duration animation puts each overlay at scale 0.3 and alpha 0 at once, the start
        // state that onClick grows from.
        selectedStar1.animate().scaleX(0.3f).scaleY(0.3f).alpha(0.0f).setDuration(0).start();
        selectedStar2.animate().scaleX(0.3f).scaleY(0.3f).alpha(0.0f).setDuration(0).start();
        selectedStar3.animate().scaleX(0.3f).scaleY(0.3f).alpha(0.0f).setDuration(0).start();
        selectedStar4.animate().scaleX(0.3f).scaleY(0.3f).alpha(0.0f).setDuration(0).start();
        selectedStar5.animate().scaleX(0.3f).scaleY(0.3f).alpha(0.0f).setDuration(0).start();

        rateStarArea1.setOnClickListener(this);
        rateStarArea2.setOnClickListener(this);
        rateStarArea3.setOnClickListener(this);
        rateStarArea4.setOnClickListener(this);
        rateStarArea5.setOnClickListener(this);

        // add animation
        rateStarArea1.setOnTouchListener(new PressScaleTouchListener());
        // Each area gets its own listener instance because the listener keeps per-gesture state in
        // pointerInside.
        rateStarArea2.setOnTouchListener(new PressScaleTouchListener());
        rateStarArea3.setOnTouchListener(new PressScaleTouchListener());
        rateStarArea4.setOnTouchListener(new PressScaleTouchListener());
        rateStarArea5.setOnTouchListener(new PressScaleTouchListener());

        // List order matches rating order, so selectedStars.get(i) is the overlay for star i + 1.
        stars = new ArrayList<ImageView>();
        stars.add(star1);
        stars.add(star2);
        stars.add(star3);
        stars.add(star4);
        stars.add(star5);

        selectedStars = new ArrayList<ImageView>();
        selectedStars.add(selectedStar1);
        selectedStars.add(selectedStar2);
        selectedStars.add(selectedStar3);
        selectedStars.add(selectedStar4);
        selectedStars.add(selectedStar5);
    }

    @Override
    public void onClick(View v) {
        if (animating) {
            return;
        }

        // Any id other than the first four areas maps to 5; only the five area frames are
        // registered with this listener.
        final int id = v.getId();
        if (id == R.id.rate_star_1) {
            selectedRate = 1;
        } else if (id == R.id.rate_star_2) {
            selectedRate = 2;
        } else if (id == R.id.rate_star_3) {
            selectedRate = 3;
        } else if (id == R.id.rate_star_4) {
            selectedRate = 4;
        } else {
            selectedRate = 5;
        }

        // The tap is logged before the no-lower check, so repeat or lower taps are still recorded.
        Analytics.onEvent(this.getContext(), "rate_click_star_para", String.valueOf(selectedRate));

        // Ratings never go down. Tapping a star at or below the current rating does nothing more,
        // and no callback fires again.
        if (currentRate >= selectedRate) {
            return;
        }

        // Only the newly added overlays animate, and the start delay uses the absolute index.
        // Going from 2 to 4 stars, indexes 2 and 3 start after 160 and 240 ms, and each lasts 500
        // ms.
        for (int i = currentRate; i < selectedRate; ++i) {
            final int index = i;
            selectedStars.get(i)
                    .animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .alpha(1.0f)
                    .setStartDelay(i * 80)
                    .setDuration(animDuration)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            animating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Only the listener on the highest new overlay triggers the callback,
                            // since that overlay has the largest delay and ends last.
                            if (index == selectedRate - 1) {
                                // last selected star anim done
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        animating = false;
                                        if (listener != null) {
                                            DebugLog.e();
                                            if (selectedRate == 5) {
                                                listener.onHighRating();
                                            } else {
                                                listener.onLowRating();
                                            }
                                        }
                                    }
                                }, 200);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    })
                    .start();
        }
        // Updated at once, before any overlay finishes, so a later tap is compared against the new
        // rating.
        currentRate = selectedRate;
    }

    public void setOnRateStarListener(RateStarListener listener) {
        this.listener = listener;
    }

    /**
     * Shrinks a star area on press and restores it on release. The click is performed after the
     * restore animation ends, and only if the finger was lifted (not cancelled) within the
     * slop-expanded bounds.
     */
    final class PressScaleTouchListener implements OnTouchListener {
        /**
         * pointerInside tracks whether the finger stayed within the slop-expanded bounds during
         * this gesture. hitRect is reused across events, and touchSlop adds 40 pixels on each
         * side.
         */
        private boolean pointerInside = true;
        private Rect hitRect = new Rect();
        private int touchSlop = 40;


        @Override
        public boolean onTouch(final View view, final MotionEvent motionEvent) {

            switch (motionEvent.getAction()) {

                case MotionEvent.ACTION_MOVE:

                    // getHitRect gives bounds in parent coordinates, including the current scale.
                    // While shrunk to 0.5, an 80-pixel area covers 40 pixels plus 40 of slop on
                    // each side, 120 in all. Adding getLeft and getTop moves the view-local touch
                    // point into the same coordinates.
                    view.getHitRect(hitRect);

                    hitRect.inset(-touchSlop, -touchSlop);

                    if (!hitRect.contains(view.getLeft() + (int) motionEvent.getX(),
                            view.getTop() + (int) motionEvent.getY())) {
                        pointerInside = false;
                    } else {
                        // Coming back inside restores pointerInside, so a finger that wanders out
                        // and back can still click.
                        if (!pointerInside) {
                            pointerInside = true;
                        }
                    }
                    break;

                case MotionEvent.ACTION_DOWN:
                    /**
                     * scale down
                     */
                    view.animate().scaleX(0.5f).scaleY(0.5f).setDuration(30).setListener(null).start();
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    /**
                     * scale up
                     */
                    // The event is recycled once this returns, so the release point and whether it
                    // was a release at all (a cancel is not) are read now.
                    final int upX = view.getLeft() + (int) motionEvent.getX();
                    final int upY = view.getTop() + (int) motionEvent.getY();
                    final boolean released = pointerInside && motionEvent.getAction() == MotionEvent.ACTION_UP;
                    view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(70).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The bounds are measured again after the restore, at full scale. An
                            // 80 by 80 area at left 100, top 50 becomes 60 to 220 across and 10 to
                            // 170 down, so a lift at local x = -30 (parent x 70) still clicks.
                            view.getHitRect(hitRect);

                            hitRect.inset(-touchSlop, -touchSlop);

                            if (released && hitRect.contains(upX, upY)) {
                                view.performClick();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).start();
                    // Reset for the next gesture, because the same instance handles every touch on
                    // this area.
                    pointerInside = true;
                    break;
            }
            // Consuming every event keeps the frame's own press and click handling from running,
            // so clicks reach onClick only through performClick here.
            return true;
        }
    }
}
