/*
 * Stand-in for the Play billing library (version 3 API): there is no app store here, so it
 * answers unpaid. Setup succeeds, no purchase is found and a billing flow ends without one,
 * unless a test's own call to recordPurchase has recorded that product.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    private final SharedPreferences recordedPurchases;
    private final PurchasesUpdatedListener listener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.recordedPurchases = recordedPurchases(context);
        this.listener = listener;
    }

    private static SharedPreferences recordedPurchases(Context context) {
        return context.getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE);
    }

    /**
     * For tests only: from now on queries and flows on this device report the in-app product as
     * bought.
     */
    public static void recordPurchase(Context context, String sku) {
        recordedPurchases(context).edit().putBoolean(sku, true).apply();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Calls back at once, before returning, and never drops; the library binds a service and
     * answers later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            for (String sku : recordedPurchases.getAll().keySet()) {
                purchases.add(new Purchase(sku));
            }
        }
        return new Purchase.PurchasesResult(purchases);
    }

    /**
     * Every requested SKU comes back with OK, even unknown ones; the library returns only
     * configured products.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        if (recordedPurchases.contains(sku)) {
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(new Purchase(sku));
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
        } else {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * No checks; the library's build throws unless a listener is set and
         * enablePendingPurchases was called.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
