/* Stand-in for Play Billing 4 (stubs/sdk, see README): a store on this device, no Play Store. */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
