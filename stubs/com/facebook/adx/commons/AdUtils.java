/*
 * Stand-in for the ad library's placement helpers (com.facebook.adx, an ad service that is not
 * rebuilt here). A placement's config is a JSON object; its "networks" array lists the ad
 * networks to try, each {"network": name, "id": unit id}.
 */
package com.facebook.adx.commons;

import android.app.Activity;
import android.content.Context;

import com.facebook.adx.ads.AdsUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUtils {
    public static JSONArray getNetworkList(Context context, String placement, String config) throws JSONException {
        JSONObject object = new JSONObject(config);
        if (!object.has("networks")) {
            LogUtils.log("no networks for " + placement);
            return null;
        }
        return object.getJSONArray("networks");
    }

    /**
     * True when the placement's "target" leaves this device out (the opposite sense of
     * AdsUtils.checkTarget).
     */
    public static boolean checkTarget(Activity activity, JSONObject placement, String placementName) {
        return !AdsUtils.checkTarget(activity, placement);
    }
}
