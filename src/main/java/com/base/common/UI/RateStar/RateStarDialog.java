/*
 * Builds and shows the star-rating popup: it inflates a dialog around a RateStarView, pulses a
 * hand hint, and reacts to the view's rating callback. A five-star rating opens a store page for
 * this package and closes the dialog, while a lower rating fades the content out and swaps in a
 * feedback prompt whose two buttons each close the dialog. The back-key and cancel paths log a
 * cancel event unless the shared static flag suppressCancelLog is set. Every close path here
 * resets that flag to false. After showing, it resets two stored counters and records the show
 * time in default shared preferences.
 */
package com.base.common.UI.RateStar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.R;
import com.base.common.helper.DebugLog;
import com.base.common.helper.MarketLauncher;
import com.base.common.helper.PackageChecker;
import com.camera.Analytics;

public final class RateStarDialog {

    /**
     * Shared by every dialog this class shows. When true, the next back-key or cancel skips the
     * cancel analytics event, and each close path below clears it back to false.
     */
    public static boolean suppressCancelLog = false;

    public static void showRateDialog(final Context context) {

        View v = LayoutInflater.from(context).inflate(R.layout.layout_dialog_rate_star, null);

        // The dialog can be cancelled by the back key but not by a touch outside it. The
        // transparent window background leaves only the inflated layout's own background visible.
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(v).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Kept as a final reference so the low-rating callback can fade this first layout out
        // before replacing it.
        final View content = v;
        final RateStarView rateStarView = (RateStarView) v.findViewById(R.id.rate_star_view);

        /**
         * pulse the rate hand hint
         */
        ImageView rateHand = (ImageView) v.findViewById(R.id.rate_hand);

        AnimatorSet animatorSet = new AnimatorSet();
        // Each axis steps from 1.1 up to 1.4 and back to 1.0. With repeat count 1 and the set's
        // 1500 ms applied to both children, the pulse plays twice, about 3000 ms in all, and ends
        // at normal size.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rateHand, "scaleX", 1.1f, 1.2f, 1.3f, 1.4f, 1.3f, 1.2f, 1.1f, 1.0f);
        scaleX.setRepeatCount(1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(rateHand, "scaleY", 1.1f, 1.2f, 1.3f, 1.4f, 1.3f, 1.2f, 1.1f, 1.0f);
        scaleY.setRepeatCount(1);

        animatorSet.setDuration(1500);
        animatorSet.play(scaleX).with(scaleY);

        animatorSet.start();

        /**
         * set listener
         */
        rateStarView.setOnRateStarListener(new RateStarView.RateStarListener() {
            @Override
            public void onLowRating() {
                // Low rating: this second layout goes into the same dialog, and its title and
                // action text are set here to the feedback wording.
                final View v = LayoutInflater.from(context).inflate(R.layout.layout_dialog_after_rate_star, null);

                TextView title = (TextView) v.findViewById(R.id.title);
                TextView never = (TextView) v.findViewById(R.id.never);
                TextView entra = (TextView) v.findViewById(R.id.entra);

                title.setText(R.string.rate_dialog_tilte_feedback);
                entra.setText(R.string.rate_dialog_send_email);

                never.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Closing here uses dismiss, not cancel, so no cancel event is logged, but
                        // the flag is still reset.
                        suppressCancelLog = false;
                        Analytics.onEvent(context, "rate_click_feedback_para", "never");
                    }
                });

                entra.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks a local broadcast receiver to open feedback; the dialog only sends
                        // the broadcast and closes without waiting for it.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("enter_feedback"));
                        dialog.dismiss();
                        suppressCancelLog = false;
                        Analytics.onEvent(context, "rate_click_feedback_para", "feedback");

                    }
                });

                content.animate().alpha(0).setDuration(200).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Runs after the 200 ms fade-out of the first layout: the feedback layout
                        // replaces the dialog content and is faded from 0 to full alpha over
                        // another 200 ms.
                        dialog.setContentView(v);
                        v.animate().alpha(0).setDuration(0).start(); // set alpha is 0
                        v.animate().alpha(1.0f).setDuration(200).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();

            }

            @Override
            public void onHighRating() {
                // Five stars: the store is chosen by whether this is the main package, and both
                // branches open the page for the current package name.
                if (PackageChecker.isMainPackage(context.getPackageName())) {
                    MarketLauncher.openInPlayStore(context, context.getPackageName());
                } else {
                    MarketLauncher.openInAppGallery(context, context.getPackageName());
                }
                dialog.dismiss();
                suppressCancelLog = false;
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back press is handled. Returning true consumes it, so the default
                // back handling does not also cancel the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (!suppressCancelLog) {
                        Analytics.onEvent(context, "popup_click_cancle");
                    }
                    dialog.dismiss();
                    suppressCancelLog = false;
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Covers cancels that do not pass through the key listener above: it logs unless
        // suppressed and clears the flag either way.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!suppressCancelLog) {
                    Analytics.onEvent(context, "popup_click_cancle");
                }
                suppressCancelLog = false;
            }
        });

        // A failure to show is ignored, so the preference writes below still run.
        try {
            dialog.show();
        } catch (Exception e) {

        }

        long time = System.currentTimeMillis();
        "show  tiem: ".concat(String.valueOf(time));
        DebugLog.e();
        // Both counters are reset to 0 and the show time is stored on the same editor, so the
        // single apply writes all three values together, asynchronously.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        editor.putInt("key_count_save", 0)
                .putInt("key_count_click_gallery", 0);

        editor.putLong("key_show_rate_star_dialog_time", time)
                .apply();
    }

}
