/*
 * Opens an app's store page in Google Play or in Huawei AppGallery, and shows a toast when nothing
 * can take the request. openInPlayStore first tries the Play Store app with a market URI, then the
 * web URL with any handler. It relies on tryStartActivity to turn launch exceptions into false.
 * openInAppGallery targets AppGallery's activity when that package is installed, and asks the
 * package manager whether anything resolves the intent before starting it.
 */
package com.base.common.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.base.common.R;
import com.base.common.toast.ToastUtil;

import java.util.List;

public final class MarketLauncher {
    public static void openInPlayStore(Context context, String pkgName) {
        final Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from a Context that is not an Activity.
        playStoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String marketUri = "market://details?id=" + pkgName;
        playStoreIntent.setData(Uri.parse(marketUri));
        playStoreIntent.setPackage("com.android.vending");
        if (!tryStartActivity(context, playStoreIntent)) {
            marketUri = "https://play.google.com/store/apps/details?id=" + pkgName;
            playStoreIntent.setData(Uri.parse(marketUri));
            // Clearing the package lets any browser or store open the web URL.
            playStoreIntent.setPackage(null);
            if (!tryStartActivity(context, playStoreIntent)) {
                // Errors while showing the toast are swallowed, so the method always returns
                // quietly.
                try {
                    ToastUtil.makeText(context, context.getString(R.string.no_google_play_toast)).show();
                } catch (Exception e) {
                }
                return;
            }
        }
    }

    /**
     * Any exception from startActivity, such as ActivityNotFoundException or SecurityException,
     * counts as a failed launch.
     */
    private static boolean tryStartActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void openInAppGallery(Context context, String pkgName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final String marketUri = "market://details?id=" + pkgName;
        intent.setData(Uri.parse(marketUri));

        // When AppGallery is absent, the intent stays implicit, and any handler of market URIs may
        // open it.
        String[] targetMarket = findHuaweiMarketComponent(context);
        if (targetMarket != null) {
            intent.setClassName(targetMarket[0], targetMarket[1]);
        }

        // Checking resolution first matters because startActivity here has no try around it.
        if (canHandleIntent(context, intent)) {
            context.startActivity(intent);
        } else {
            try {
                ToastUtil.makeText(context, "Sorry, you do not have the AppGallery installed on your deveice").show();
            } catch (Exception e) {
            }
            return;
        }

    }

    private static String[] findHuaweiMarketComponent(Context context) {
        String[] result = new String[2];
        if (isPackageInstalled(context, "com.huawei.appmarket")) {
            result[0] = "com.huawei.appmarket";
            result[1] = "com.huawei.appmarket.service.externalapi.view.ThirdApiActivity";
        }
        // result[0] stays null unless the package was found. The method then returns null rather
        // than an array of nulls.
        if (TextUtils.isEmpty(result[0])) {
            return null;
        }
        return result;
    }


    private static boolean isPackageInstalled(Context context, String pkgName) {
        // A package counts as installed when at least one activity resolves for an intent limited
        // to that package.
        Intent intent = new Intent().setPackage(pkgName);
        List<ResolveInfo> resolveInfoList = context.getPackageManager()
                .queryIntentActivities(intent, 32);
        return resolveInfoList != null && resolveInfoList.size() > 0;
    }

    @SuppressLint("WrongConstant")
    private static boolean canHandleIntent(Context context, Intent intent) {
        List<ResolveInfo> resolveInfoList = context.getPackageManager()
                .queryIntentActivities(intent, 1);
        return resolveInfoList.size() > 0;
    }
}
