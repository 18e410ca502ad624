/*
 * Sorts a duration into 5000-wide buckets and sends the bucket label as the value of one analytics
 * event.
 */
package com.base.common.helper;

import android.content.Context;

import com.camera.Analytics;

public final class DownloadTimeReporter {

    public static void reportDownloadTime(Context context, long time) {
        String timeValue;
        // Upper bounds are inclusive, so 5000 gives "5" and 5001 gives "10". Zero and negative
        // values also give "5".
        if (time <= 5000) {
            timeValue = "5";
        } else if (time <= 10000) {
            timeValue = "10";
        } else if (time <= 15000) {
            timeValue = "15";
        } else if (time <= 20000) {
            timeValue = "20";
        } else if (time <= 25000) {
            timeValue = "25";
        } else if (time <= 30000) {
            timeValue = "30";
        } else {
            // Anything above 30000 is reported as "31", a catch-all label and not a bound.
            timeValue = "31";
        }

        Analytics.onEvent(context, "download_time_para", timeValue);
    }

}
