/* Stand-in for Play Billing 4 (stubs/sdk, see README): a store on this device, no Play Store. */
package com.android.billingclient.api;

/** One product of the store's catalog. */
public class SkuDetails {
    private final String sku;
    final String type;
    private final String price;

    SkuDetails(String sku, String type, String price) {
        this.sku = sku;
        this.type = type;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
