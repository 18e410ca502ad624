/*
 * Stand-in for the AppLovin SDK's JSON helper (an ad service's internals that are not rebuilt
 * here).
 */
package com.applovin.impl.sdk.utils;

import com.applovin.impl.sdk.k;

import org.json.JSONException;
import org.json.JSONObject;

public class j {
    public static void a(JSONObject object, String key, String value, k sdk) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
        }
    }
}
