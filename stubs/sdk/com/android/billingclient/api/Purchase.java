/* Stand-in for Play Billing 4 (stubs/sdk, see README): a store on this device, no Play Store. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** A purchase as the store keeps it: {"sku","type","purchaseToken","purchaseState","acknowledged"}. */
public class Purchase {
    final JSONObject json;

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    Purchase(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(json.optString("sku"));
        return skus;
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState");
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }
}
