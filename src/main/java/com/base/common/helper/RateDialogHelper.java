/*
 * Shows a rating dialog with "later" and "go rate" buttons and logs each choice to analytics. The
 * event name is first-time or repeat, chosen by a preference flag. The rate button also stores in
 * default shared preferences that it was clicked and when. It then opens the store through
 * MarketLauncher: Play Store for the main package, AppGallery otherwise. The static rateClicked
 * flag is set by the buttons and cleared on dismiss.
 */
package com.base.common.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.base.common.R;
import com.camera.Analytics;

public final class RateDialogHelper {
    public static int showCount;
    private static boolean rateDialogShown;
    /**
     * Set true by the rate button and false by "later". onDismiss resets it, so it is true only
     * between a rate click and the dismissal.
     */
    private static boolean rateClicked;

    public static void showRateDialog(final Context context) {
        View contentView = View.inflate(context, R.layout.dialog_mix_prime_rate, null);
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(contentView);
        // A transparent window background leaves only the inflated layout visible, without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The framework title divider is looked up by name at run time. The null check covers
        // themes where no such view is found.
        View dialogDivider = dialog.findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (dialogDivider != null) {
            dialogDivider.setBackgroundColor(Color.TRANSPARENT);
        }
        TextView detailTitleView = contentView.findViewById(R.id.detail_title);
        TextView detailTextView = contentView.findViewById(R.id.detail_text);
        TextView laterTextView = contentView.findViewById(R.id.later);
        TextView goRateTextView = contentView.findViewById(R.id.go_rate);
        // createFromAsset throws if a font asset is missing. The first failure skips the remaining
        // setTypeface calls and leaves default fonts on those views.
        try {
            detailTitleView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf"));
            detailTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "google_font/Roboto-Regular.ttf"));

            goRateTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf"));
            laterTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "google_font/Roboto-Regular.ttf"));
        } catch (Exception e) {
        }
        laterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateClicked = false;
                // The flag defaults to false, so until something stores true, the first-time event
                // name is logged.
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_other_show_mix_rate_dialog", false)) {
                    Analytics.onEvent(context, "new_rating_free_prime_first_time_p", "later");
                } else {
                    Analytics.onEvent(context, "new_rating_free_prime_other_time_p", "later");
                }
                dialog.dismiss();
            }
        });
        goRateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateClicked = true;
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_other_show_mix_rate_dialog", false)) {
                    Analytics.onEvent(context, "new_rating_free_prime_first_time_p", "go_rating");
                } else {
                    Analytics.onEvent(context, "new_rating_free_prime_other_time_p", "go_rating");
                }

                // Two separate edits, each applied asynchronously, record that the user chose to
                // rate and the time in milliseconds.
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putBoolean("prime_is_click_btn_to_rate", true)
                        .apply();
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putLong("prime_click_btn_to_rate_time", System.currentTimeMillis())
                        .apply();

                // Only the exact main package goes to Play Store. Every other name, the Huawei one
                // included, goes to AppGallery.
                if (PackageChecker.isMainPackage(context.getPackageName())) {
                    MarketLauncher.openInPlayStore(context, context.getPackageName());
                } else {
                    MarketLauncher.openInAppGallery(context, context.getPackageName());
                }
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (rateClicked) {
                    rateClicked = false;
                }
            }
        });
        // show() can throw, for example if the context's window is gone. The catch ignores that
        // and the sizing after it.
        try {
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

            // Width is 330 dp converted to pixels and rounded, and height wraps the content.
            params.width = Math.round(com.camera.utilcode.util.DensityUtil.dpToPx(330.0F));
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_VERTICAL;

            dialog.setCancelable(true);
            // The back key can still cancel the dialog, but touches outside it do not.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(params);
        } catch (Exception e) {
        }
    }
}
