/*
 * Drives full-screen ads from Android activity lifecycle callbacks. Placement settings come from
 * AppConfig as JSON strings keyed by "ad_" plus a placement name. When an activity starts,
 * checkActivity decides whether an app-open ad may appear. loadNetwork picks an AdMob unit id if
 * the config lists one; otherwise an Interstitial kept under "ad_open" is used instead. The same
 * start then handles the rewarded, PollFish and per-activity interstitial placements, with loaded
 * interstitials kept in fullscreenList so one activity can show what another loaded, until
 * onActivityDestroyed removes them. The static isShowing flag, adActivity and lastTimeAds throttle
 * display, and checkTimeShow requires at least 9 whole seconds between shows.
 */
package com.facebook.adx;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.facebook.adx.ads.AdNetwork;
import com.facebook.adx.ads.AdsUtils;
import com.facebook.adx.ads.BaseAdListener;
import com.facebook.adx.ads.Interstitial;
import com.facebook.adx.ads.OnBackDialog;
import com.facebook.adx.ads.RewardAds;
import com.facebook.adx.ads.wrapper.banner.BannerInterstitialActivity;
import com.facebook.adx.ads.wrapper.native_ad.NativeInterstitialActivity;
import com.facebook.adx.ads.wrapper.web.WebInterstitialActivity;
import com.facebook.adx.commons.AdUtils;
import com.facebook.adx.commons.AppConfig;
import com.facebook.adx.commons.LogUtils;
import com.facebook.adx.commons.ToolUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.pollfish.main.PollFish;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as activity lifecycle callbacks; most ad state lives on the instance, but several
 * fields are static and therefore shared by every instance in the process.
 */
public class BaseAppLifecycle implements Application.ActivityLifecycleCallbacks {
    /**
     * Written by each constructor call through an instance reference, so the most recently built
     * instance's context is the one used for config checks and AppOpenAd loading.
     */
    public static Context context;
    public static MaxRewardedAd rewardedAd;
    /**
     * Key passed to RewardAds.isTimeout when deciding whether the rewarded placement may run.
     */
    public static String REWARD_KEY = "rewarded";
    /**
     * The activity last started or resumed, cleared when any activity is destroyed; app-open ads
     * and PollFish are shown or initialised against it.
     */
    private Activity activity;
    /**
     * Interstitials keyed by show key; one Interstitial can sit under several keys when an
     * "ad_show" value lists comma-separated names.
     */
    private Map<String, Interstitial> fullscreenList = new HashMap<>();
    /**
     * Records the simple class names of activities that canShowAd has approved.
     */
    private Map<String, Boolean> acitvityIsShowAd = new HashMap<>();
    /**
     * True while a full-screen ad is taken to be on screen; cleared on app-open dismissal, on the
     * "ad_open" interstitial closing, or when the activity recorded in adActivity is destroyed.
     */
    public static boolean isShowing = false;

    public BaseAppLifecycle(Context context) {
        this.context = context;
        appConfig = AppConfig.getInstance(context);
    }

    /**
     * Simple class name of the current activity; onActivitySaveInstanceState compares against it
     * before enabling canShow.
     */
    private String currentActivity;
    /**
     * Name of the activity created while isShowing was true, treated as the ad's own screen so its
     * destruction ends the showing state.
     */
    private String adActivity;
    private String AD_ACTION = "ad_action";

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        currentActivity = activity.getClass().getSimpleName();
        // While an ad is flagged as showing, the next created activity is assumed to host that ad.
        if (isShowing) {
            adActivity = currentActivity;
        }
    }


    /**
     * Set when the current activity saves its instance state, which Android does as it is being
     * stopped, and cleared on any destroy; showAdIfAvailable requires it, so the fallback
     * interstitial appears on a return to the app rather than on a first start.
     */
    private boolean canShow = false;
    //google
    private AppOpenAd appOpenAd = null;
    /**
     * Static AdMob unit id found by loadNetwork; once non-null it stays set for the process, and
     * starts use the AppOpenAd path instead of the interstitial fallback.
     */
    private static String AD_UNIT_ID = null;
    /**
     * Milliseconds at which the current AppOpenAd loaded; isAdAvailable rejects ads older than 4
     * hours.
     */
    private long loadTime = 0;
    /**
     * Milliseconds of the last allowed show, 0 meaning none yet; checkTimeShow and the destruction
     * of adActivity update it.
     */
    public static long lastTimeAds = 0;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private AppConfig appConfig;

    @Override
    public void onActivityStarted(Activity activity) {
        // Fills the name only when onActivityCreated hasn't, such as a start that follows a
        // destroy which cleared it.
        if (currentActivity == null) {
            currentActivity = activity.getClass().getSimpleName();
        }

        // Names come from the lowercased simple class name, e.g. MainActivity gives
        // "auto_mainactivity", looked up under the config key "ad_auto_mainactivity".
        String mPlacementName = "auto_" + activity.getClass().getSimpleName().toLowerCase();
        String rewardPlacementName = "auto_reward_" + activity.getClass().getSimpleName().toLowerCase();
        this.activity = activity;

        if (checkActivity(activity)) {
            // Must run before the AD_UNIT_ID test because it is what sets that id.
            loadNetwork();
            if (AD_UNIT_ID != null) {
                showOpenAdIfAvailable();
            } else {
                showAdIfAvailable(activity);
            }
        }
        //Check rewarded video
        String configReward = appConfig.getString("ad_" + rewardPlacementName, "");
        if (!configReward.isEmpty()) {

            appConfig.getLong(REWARD_KEY, 0);
            // Hours come from "reward_timeout", default 24; a non-numeric value throws
            // NumberFormatException here, outside the try block below.
            int hourLocked = Integer.parseInt(appConfig.getString("reward_timeout", "24"));
            boolean isReward = RewardAds.isTimeout(activity, REWARD_KEY, hourLocked);

            // Networks are scanned only when RewardAds.isTimeout reports true for REWARD_KEY and
            // that hour count.
            if (isReward) {
                try {
                    JSONArray networkList = AdUtils.getNetworkList(activity, rewardPlacementName, configReward);
                    if (networkList != null) {
                        int sizeNetwork = networkList.length();
                        for (int i = 0; i < sizeNetwork; i++) {
                            JSONObject adItem = networkList.getJSONObject(i);
                            String network = adItem.getString("network");
                            String idItem = adItem.getString("id");
                            AdNetwork adNetwork = AdNetwork.getAdNetwork(network);
                            // Only the first APPLOVIN entry creates a RewardAds; entries for other
                            // networks are passed over.
                            if (adNetwork == AdNetwork.APPLOVIN) {
                                new RewardAds(activity, idItem);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // Placed after the rewarded block, so remove-ads users still get the rewarded check but
        // skip PollFish and interstitials.
        if (appConfig.isRemoveAds()) {
            return;
        }

        initPollFish();

        //Check ads config
        String configActivity = appConfig.getString("ad_" + mPlacementName, "");
        // "ad_action" selects the mode: "load" preloads for the keys in "ad_show", "show" shows
        // what another activity stored under this placement, "load_show_next" loads on the first
        // start and shows on later ones, "show_now" loads and shows a fresh Interstitial.
        if (!configActivity.isEmpty()) {
            try {
                JSONObject configActivityObject = new JSONObject(configActivity);
                if (configActivityObject.has("config")) {
                    JSONObject jsonConfig = new JSONObject(configActivityObject.getString("config"));
                    if (jsonConfig.has(AD_ACTION)) {
                        if (jsonConfig.getString(AD_ACTION).equals("load")) {
                            String keyShow = jsonConfig.getString("ad_show");
                            // A comma list loads one Interstitial, using this activity's placement
                            // name, and stores it under every key; e.g. "auto_a,auto_b" stores the
                            // same object twice, and any key already present stops the load.
                            if (keyShow.contains(",")) {
                                String[] keyShowArray = keyShow.split(",");
                                for (String key : keyShowArray) {
                                    if (fullscreenList.get(key) != null) {
                                        LogUtils.log("###SKIP RELOAD ADS: " + fullscreenList.get(key).isAdLoaded());
                                        return;
                                    }
                                }

                                Interstitial interstitialAds = new Interstitial(activity, mPlacementName);
                                interstitialAds.loadAd();
                                for (String key : keyShowArray) {
                                    fullscreenList.put(key, interstitialAds);
                                }
                                LogUtils.log("###LOAD AD FOR PLACEMENT: " + mPlacementName);
                            } else {

                                //skip if an ad is already kept for this key
                                if (fullscreenList.get(keyShow) != null) {
                                    LogUtils.log("###SKIP RELOAD ADS: " + fullscreenList.get(keyShow).isAdLoaded());
                                    return;
                                }

                                // A single key becomes the Interstitial's placement name, unlike
                                // the comma branch, which uses mPlacementName.
                                Interstitial interstitialAds = new Interstitial(activity, keyShow);
                                interstitialAds.loadAd();
                                fullscreenList.put(keyShow, interstitialAds);

                                LogUtils.log("###LOAD AD FOR PLACEMENT: " + keyShow);
                            }

                        }
                        if (jsonConfig.getString(AD_ACTION).equals("show")) {
                            // Relies on a "load" placement elsewhere having stored an ad under
                            // this name; if none exists, get returns null and the resulting
                            // exception is absorbed by the catch below.
                            fullscreenList.get(mPlacementName).show();
                            LogUtils.log("###SHOW AD FOR PLACEMENT: " + mPlacementName);
                        }
                        if (jsonConfig.getString(AD_ACTION).equals("load_show_next")) {
                            // The stored ad is not removed on destroy, since removal only handles
                            // "load", so the first start loads and later starts show it once it
                            // has loaded.
                            if (fullscreenList.get(mPlacementName) == null) {
                                Interstitial interstitialAds = new Interstitial(activity, mPlacementName);
                                interstitialAds.loadAd();
                                fullscreenList.put(mPlacementName, interstitialAds);
                                LogUtils.log("###LOAD AD FOR PLACEMENT: " + mPlacementName);
                            } else if (fullscreenList.get(mPlacementName) != null) {
                                if (fullscreenList.get(mPlacementName).isAdLoaded()) {
                                    fullscreenList.get(mPlacementName).show();
                                    LogUtils.log("###SHOW AD FOR PLACEMENT: " + mPlacementName);
                                }
                            }
                        }
                        if (jsonConfig.getString(AD_ACTION).equals("show_now")) {
                            // Not stored in fullscreenList, so each start builds and loads a new
                            // Interstitial.
                            Interstitial interstitialAds = new Interstitial(activity, mPlacementName);
                            interstitialAds.loadAndShow();
                            LogUtils.log("###SHOW AD FOR PLACEMENT: " + mPlacementName);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Reads "ad_auto_pollfish_<name>", applies the status, target, skip and time-limit gates, then
     * initialises PollFish with the id of each POLLFISH network entry; it uses the activity field
     * set in onActivityStarted.
     */
    private void initPollFish() {

        // Returns early when the PollFish class can't be found at runtime.
        if (!ToolUtils.classExists("com.pollfish.main.PollFish")) {
            return;
        }
        JSONObject config;
        String mPlacementName = "auto_pollfish_" + activity.getClass().getSimpleName().toLowerCase();
        String configActivity = appConfig.getString("ad_" + mPlacementName, "");
        if (!configActivity.isEmpty()) {
            try {
                JSONObject configActivityObject = new JSONObject(configActivity);
                // A status of 0 disables the placement; a missing status counts as enabled.
                if (configActivityObject.has("status")
                        && configActivityObject.getInt("status") == 0) {
                    //Disabled
                    LogUtils.log("MON", "PLACEMENT " + mPlacementName + " DISABLE FROM SERVER");
                    return;
                }
                if (configActivityObject.has("config")) {
                    config = new JSONObject(configActivityObject.getString("config"));
                } else {
                    config = new JSONObject();
                }

                // Here a false result from AdsUtils.checkTarget stops the placement.
                if (!AdsUtils.checkTarget(context, configActivityObject)) {
                    return;
                }

                if (config.has("skip")) {
                    if (!AdsUtils.checkSkip(context, mPlacementName, config.getInt("skip"))) {
                        return;
                    }
                }

                if (config.has("time_limit")) {
                    if (!AdsUtils.checkLimitTime(context, mPlacementName, config.getInt("time_limit"))) {
                        return;
                    }
                }

                JSONArray networkList = AdUtils.getNetworkList(activity, mPlacementName, configActivity);
                if (networkList == null) {
                    return;
                }
                int sizeNetwork = networkList.length();
                // Every POLLFISH entry calls initWith, so several such entries initialise PollFish
                // several times.
                for (int i = 0; i < sizeNetwork; i++) {
                    JSONObject adItem = networkList.getJSONObject(i);
                    String network = adItem.getString("network");
                    String idItem = adItem.getString("id");
                    AdNetwork adNetwork = AdNetwork.getAdNetwork(network);
                    if (adNetwork == AdNetwork.POLLFISH) {
                        PollFish.ParamsBuilder paramsBuilder =
                                new PollFish.ParamsBuilder(idItem)
                                        .build();

                        PollFish.initWith(activity, paramsBuilder);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Keeps the target current so an app-open ad is shown over the foreground activity.
        this.activity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }


    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // Only the activity recorded as current can enable canShow.
        if (currentActivity != null && currentActivity.equals(activity.getClass().getSimpleName())) {
            canShow = true;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        // Destroying any activity clears this state even if another is still visible; the next
        // start fills currentActivity and activity again.
        currentActivity = null;
        this.activity = null;
        canShow = false;

        String mPlacementName = "auto_" + activity.getClass().getSimpleName().toLowerCase();
        String configActivity = appConfig.getString("ad_" + mPlacementName, "");
        if (!configActivity.isEmpty()) {
            try {
                JSONObject configActivityObject = new JSONObject(configActivity);
                if (configActivityObject.has("config")) {
                    JSONObject jsonConfig = new JSONObject(configActivityObject.getString("config"));
                    if (jsonConfig.has(AD_ACTION)) {
                        // Only "load" placements release their keys, splitting "ad_show" the same
                        // way as onActivityStarted, so the next start of that activity loads again
                        // instead of hitting the skip.
                        if (jsonConfig.getString(AD_ACTION).equals("load")) {
                            String keyShow = jsonConfig.getString("ad_show");
                            if (keyShow.contains(",")) {
                                String[] keyShowArray = keyShow.split(",");
                                for (String key : keyShowArray) {
                                    fullscreenList.remove(key);
                                    LogUtils.log("####Destroy AD: " + key);
                                }
                            } else {
                                fullscreenList.remove(keyShow);
                                LogUtils.log("####Destroy AD: " + keyShow);
                            }

                        }
                    }
                }
            } catch (Exception e) {
            }

        }

        // When the ad's own activity goes away, showing ends and lastTimeAds restarts the throttle
        // from the close time.
        if (adActivity != null && adActivity.equals(activity.getClass().getSimpleName())) {
            isShowing = false;
            adActivity = null;
            lastTimeAds = System.currentTimeMillis();
        }
    }


    /**
     * Returns false while an ad is showing, for activities whose names suggest splash, policy,
     * billing or ad screens, for the library's and AppLovin's ad activities, and when "ad_ad_open"
     * is missing, disabled, excluded, targeted out or held back by skip or time limits.
     */
    private boolean checkActivity(Activity activity) {
        String mPlacementName = "ad_ad_open";
        String currentActivity = activity.getClass().getSimpleName().toLowerCase();
        if (isShowing) {
            return false;
        }
        if (currentActivity.contains("splash")) {
            return false;
        }
        if (currentActivity.contains("policy")) {
            return false;
        }
        if (currentActivity.contains("privacy")) {
            return false;
        }
        if (currentActivity.contains("billing")) {
            return false;
        }
        // Substring tests on the lowercased name also catch unrelated names, e.g.
        // "uploadsactivity" contains "ads".
        if (currentActivity.contains("ads")) {
            return false;
        }
        if (currentActivity.contains("adactivity")) {
            return false;
        }
        if (currentActivity.contains("audiencenetworkactivity")) {
            return false;
        }
        if (currentActivity.contains("adunit")) {
            return false;
        }

        if (activity instanceof BannerInterstitialActivity) {
            return false;
        }
        if (activity instanceof NativeInterstitialActivity) {
            return false;
        }
        if (activity instanceof WebInterstitialActivity) {
            return false;
        }
        if (activity instanceof AppLovinFullscreenActivity) {
            return false;
        }

        String adOpenConfig = appConfig.getString(mPlacementName, "");
        if (adOpenConfig.isEmpty()) return false;
        try {
            JSONObject configObject = new JSONObject(adOpenConfig);
            if (configObject.has("status")
                    && configObject.getInt("status") == 0) {
                //Disabled
                LogUtils.log("MON", "PLACEMENT " + mPlacementName + " DISABLE FROM SERVER");
                return false;
            }
            if (configObject.has("config")) {
                JSONObject config = new JSONObject(configObject.getString("config"));
                if (config.has("exclude")) {
                    String exclude = config.getString("exclude");
                    // The case-sensitive simple name is searched for inside the exclude string,
                    // e.g. exclude "MainActivity,SettingsActivity" rejects MainActivity.
                    if (exclude.contains(activity.getClass().getSimpleName()))
                        return false;
                }

                // Unlike initPollFish, a true result from AdUtils.checkTarget rejects the
                // placement here.
                if (AdUtils.checkTarget(activity, configObject, mPlacementName)) {
                    return false;
                }
                if (config.has("skip")) {
                    if (!AdsUtils.checkSkip(context, mPlacementName, config.getInt("skip"))) {
                        return false;
                    }
                }
                if (config.has("time_limit")) {
                    if (!AdsUtils.checkLimitTime(context, mPlacementName, config.getInt("time_limit"))) {
                        return false;
                    }
                }


            }

        } catch (Exception e) {
            // A parse error is logged and falls through to true, so malformed config still allows
            // the ad.
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Loads an AppOpenAd unless a usable one exists; success stores the ad and its load time,
     * while failures are ignored, so the next start simply tries again.
     */
    private void fetchAdOpen() {

        if (isAdAvailable()) {
            return;
        }
        //Check classs exsits

        if (!ToolUtils.classExists("com.google.android.gms.ads.appopen.AppOpenAd")) {
            return;
        }

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAppOpenAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                loadTime = (new Date()).getTime();
            }

            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
            }

        };

        // When checkInstallSource returns false, no app-open ad is loaded.
        if (AD_UNIT_ID != null && !ToolUtils.checkInstallSource(context)) {
            LogUtils.log("###MON: Disable App Open");
            return;
        }
        if (AD_UNIT_ID == null) {
            return;
        }


        try {
            AdRequest request = getAdRequest();
            // The ad is always requested in portrait orientation.
            AppOpenAd.load(
                    context, AD_UNIT_ID, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        } catch (Exception e) {
        }

    }

    /**
     * Sets AD_UNIT_ID from the first "ad_ad_open" entry whose network is exactly "admob"; finding
     * none leaves any earlier id in place.
     */
    private void loadNetwork() {
        String mPlacementName = "ad_ad_open";
        //Pick the admob unit id
        String networkConfig = appConfig.getString(mPlacementName, "");
        if (networkConfig.isEmpty()) return;

        try {
            JSONArray networkList = AdUtils.getNetworkList(context, mPlacementName, networkConfig);
            if (networkList == null) {
                return;
            }
            int sizeNetwork = networkList.length();
            for (int i = 0; i < sizeNetwork; i++) {
                JSONObject adItem = networkList.getJSONObject(i);
                String network = adItem.getString("network");
                String idItem = adItem.getString("id");
                if (network.equals("admob")) {
                    AD_UNIT_ID = idItem;
                    return;
                }
            }
        } catch (Exception e) {
        }

    }


    /**
     * An ad counts only if it exists, loaded under 4 hours ago and the user hasn't removed ads.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null
                && wasLoadTimeLessThanNHoursAgo(4)
                && !appConfig.isRemoveAds();
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Each call creates a new Interstitial under "ad_open", replacing any earlier entry; its close
     * callback is what clears isShowing for this path.
     */
    private void fetchAd() {
        //Check config fetch
        if (appConfig.getString("ad_ad_open", "").isEmpty()) {
            LogUtils.log("###MON: NO AD OPEN CONFIG");
            return;
        }
        Interstitial interstitialAds = new Interstitial(context, "ad_open");
        interstitialAds.setBaseAdListener(new BaseAdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdError(String mess) {
                System.out.println("###Erorr:" + mess);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                isShowing = false;
            }
        });
        interstitialAds.loadAd();
        fullscreenList.put("ad_open", interstitialAds);
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public void showOpenAdIfAvailable() {
        // If the app open ad is already showing, do not show the ad again.
        if (isShowing || !isAdAvailable() || !checkTimeShow()) {
            // Short-circuiting means checkTimeShow runs, and stamps lastTimeAds, only when an ad
            // is available and none is showing; otherwise a load is attempted for a later start.
            fetchAdOpen();
            return;
        }

        // Showing sets isShowing; dismissal drops the ad and starts loading the next one; a failed
        // show changes nothing.
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;
                        isShowing = false;

                        fetchAdOpen();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowing = true;

                    }
                };
        // Shown over the activity field, the one last started or resumed.
        appOpenAd.show(activity, fullScreenContentCallback);

    }


    private void showAdIfAvailable(Activity activity) {
        if (!ToolUtils.classExists("com.google.android.gms.ads.appopen.AppOpenAd")) {
            return;
        }
        // A loaded ad that fails the canShow or canShowAd test is kept for a later start; only a
        // missing or unloaded ad triggers fetchAd.
        if (fullscreenList.get("ad_open") != null && fullscreenList.get("ad_open").isAdLoaded()) {
            if (canShow && canShowAd(activity)) {
                fullscreenList.get("ad_open").show();
                isShowing = true;
            }

        } else {

            fetchAd();
        }
    }

    /**
     * Returns whatever checkTimeShow returns, recording the activity name on its first approval.
     */
    private Boolean canShowAd(Activity activity) {
        if (!checkTimeShow()) {
            return false;
        }
        if (acitvityIsShowAd.get(activity.getClass().getSimpleName()) == null) {//never show ads on activity, show ads
            acitvityIsShowAd.put(activity.getClass().getSimpleName(), true);
            return true;
        } else {
            return true;
        }

    }

    /**
     * Utility method to check if ad was loaded more than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: an ad loaded 3 hours ago gives 10,800,000 ms, below 4 × 3,600,000 = 14,400,000,
        // so it counts as fresh.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000L;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }


    /**
     * Approves a show and restamps lastTimeAds when none has happened yet or the whole seconds
     * since the last one exceed 8; e.g. last at 100,000 ms and now 108,500 gives 8, rejected,
     * while 109,000 gives 9, approved.
     */
    public static boolean checkTimeShow() {
        if (lastTimeAds == 0) {
            lastTimeAds = System.currentTimeMillis();
            return true;
        } else if ((System.currentTimeMillis() - lastTimeAds) / 1000L > 8) {
            lastTimeAds = System.currentTimeMillis();
            return true;
        }
        LogUtils.log("####Slowdown baby! " + (System.currentTimeMillis() - lastTimeAds) / 1000L);
        return false;
    }

    public static OnBackDialog onBackDialog;

}
