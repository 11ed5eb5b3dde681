/* Stand-in for the Google Mobile Ads SDK (stubs/sdk, see README): no ad network is reached here. */
package com.google.ads.mediation.admob;

/** Names the ad network whose extras an AdRequest carries. */
public final class AdMobAdapter {
    private AdMobAdapter() {}
}
