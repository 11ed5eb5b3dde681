/* Stand-in for Play Billing 4 (stubs/sdk, see README): a store on this device, no Play Store. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
