/* Stand-in for Play Billing 4 (stubs/sdk, see README): a store on this device, no Play Store. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

/**
 * The store: its catalog is catalog.properties beside this class, and the purchases of this device
 * are kept in the app's "billing_store" preferences. Nothing is paid here: a purchase flow ends
 * USER_CANCELED, unless a test has called approveNextPurchaseForTest.
 */
public class BillingClient {

    /**
     * Only three of Play Billing's response codes are defined here, with the library's values; the
     * library has more.
     */
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    /**
     * Only SUBS is defined in this stub; Play Billing also has INAPP.
     */
    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    private static final String APPROVE_NEXT = "approve_next";
    private final SharedPreferences store;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.store = storeOf(context);
        this.listener = listener;
    }

    private static SharedPreferences storeOf(Context context) {
        return context.getApplicationContext().getSharedPreferences("billing_store", Context.MODE_PRIVATE);
    }

    /** For tests only: the next purchase flow on this device ends in a purchase. */
    public static void approveNextPurchaseForTest(Context context) {
        storeOf(context).edit().putBoolean(APPROVE_NEXT, true).apply();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * This call does nothing in this stub, and build() checks neither it nor the listener,
         * unlike Play Billing 4, whose build() throws when pending purchases were not enabled or
         * no listener was set.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    /**
     * In this stub setup always reports OK on the next main-looper turn, with no connection made,
     * whereas Play Billing binds to the Play Store service and can report a failed setup.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    /** The store is on this device: there is no service connection to close. */
    public void endConnection() {
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        Properties catalog = new Properties();
        try (InputStream in = BillingClient.class.getResourceAsStream("catalog.properties")) {
            catalog.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("billing catalog unreadable", e);
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            String price = catalog.getProperty(params.type + "." + sku);
            if (price != null) details.add(new SkuDetails(sku, params.type, price));
        }
        main.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : purchases()) {
            if (skuType.equals(purchase.json.optString("type"))) owned.add(purchase);
        }
        main.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!store.getBoolean(APPROVE_NEXT, false)) {
            BillingResult canceled = result(BillingResponseCode.USER_CANCELED, "not paid");
            main.post(() -> listener.onPurchasesUpdated(canceled, null));
            return canceled;
        }
        String token = UUID.randomUUID().toString();
        List<Purchase> bought = new ArrayList<>();
        try {
            JSONObject json = new JSONObject()
                    .put("sku", params.skuDetails.getSku())
                    .put("type", params.skuDetails.type)
                    .put("purchaseToken", token)
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("acknowledged", false);
            store.edit().remove(APPROVE_NEXT).putString("purchase." + token, json.toString()).apply();
            bought.add(new Purchase(json.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        BillingResult ok = result(BillingResponseCode.OK, "");
        main.post(() -> listener.onPurchasesUpdated(ok, bought));
        return ok;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        String key = "purchase." + params.purchaseToken;
        BillingResult answer;
        try {
            String json = store.getString(key, null);
            if (json == null) {
                answer = result(BillingResponseCode.ITEM_NOT_OWNED, "no such purchase");
            } else {
                store.edit().putString(key, new JSONObject(json).put("acknowledged", true).toString()).apply();
                answer = result(BillingResponseCode.OK, "");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(answer));
    }

    private List<Purchase> purchases() {
        List<Purchase> list = new ArrayList<>();
        for (String key : store.getAll().keySet()) {
            if (!key.startsWith("purchase.")) continue;
            try {
                list.add(new Purchase(store.getString(key, null)));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return list;
    }
}
