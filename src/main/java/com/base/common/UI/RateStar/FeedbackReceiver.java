/*
 * Turns the local "enter_feedback" broadcast into an e-mail draft to the feedback address, with
 * the feedback subject. When no app can take the draft, a short toast says so instead.
 */
package com.base.common.UI.RateStar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.base.common.R;
import com.base.common.toast.ToastUtil;

/**
 * Answers the low rating's "send feedback" (the local broadcast "enter_feedback" that
 * RateStarDialog sends): opens an e-mail to the feedback address. Registered once for the app.
 */
public final class FeedbackReceiver extends BroadcastReceiver {

    /**
     * Stored as the application context, so a registered receiver holds no activity.
     */
    private final Context context;

    private FeedbackReceiver(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void register(Context context) {
        // Every call adds one more receiver to the local broadcast manager. A second call would
        // answer each broadcast twice.
        LocalBroadcastManager.getInstance(context).registerReceiver(new FeedbackReceiver(context), new IntentFilter("enter_feedback"));
    }

    @Override
    public void onReceive(Context receiverContext, Intent intent) {
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
        email.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject));
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(email);
        } catch (Exception e) {
            ToastUtil.makeText(context, R.string.feedback_no_email_app).show();
        }
    }
}
