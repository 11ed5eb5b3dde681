/* Stand-in for the Google Mobile Ads SDK (stubs/sdk, see README): no ad network is reached here. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(AdError adError) {}
}
