/*
 * Wraps a BillingClient that the constructor builds and connects, with this object as its purchase
 * listener. Once setup succeeds, the owned subscriptions go through the same onPurchasesUpdated
 * filter as new purchases, so the caller's PurchaseListener gets both the same way. launchPurchase
 * starts the store flow, and destroy ends the connection.
 */
package io.s21camera.galaxyx.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Connects to the billing service, reports the subscriptions already owned, and runs the
 * purchase flow of a subscription.
 */
public class BillingManager implements PurchasesUpdatedListener {

    public interface PurchaseListener {
        void onPurchasesUpdated(List<Purchase> purchases);
    }

    private final Activity activity;
    private final PurchaseListener listener;
    private BillingClient billingClient;

    public BillingManager(Activity activity, PurchaseListener listener) {
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    // Only subscriptions are queried; owned in-app products are not reported here.
                    Purchase.PurchasesResult owned = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    onPurchasesUpdated(owned.getResponseCode(), owned.getPurchasesList());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public void launchPurchase(String sku, String skuType) {
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(sku).setType(skuType).build();
        billingClient.launchBillingFlow(activity, params);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Cancelled, failed, null and empty results are dropped, so the listener only ever
        // receives a non-empty list.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null && !purchases.isEmpty()) {
            listener.onPurchasesUpdated(purchases);
        }
    }

    public void destroy() {
        if (billingClient != null) {
            billingClient.endConnection();
            // Nulling the client makes a second destroy do nothing.
            billingClient = null;
        }
    }
}
