/*
 * Stand-in for the PollFish survey SDK (an ad service that is not rebuilt here): no survey is
 * ever available.
 */
package com.pollfish.main;

import android.app.Activity;
import android.util.Log;

public class PollFish {
    /**
     * This only logs, while the real SDK loads and shows surveys.
     */
    public static void initWith(Activity activity, ParamsBuilder params) {
        Log.d("PollFish", "init " + params.apiKey + ": no survey");
    }

    public static class ParamsBuilder {
        final String apiKey;

        public ParamsBuilder(String apiKey) {
            this.apiKey = apiKey;
        }

        public ParamsBuilder build() {
            return this;
        }
    }
}
