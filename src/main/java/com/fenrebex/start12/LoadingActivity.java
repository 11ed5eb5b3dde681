/*
 * Splash screen that decides whether an interstitial ad runs before MainActivity and forwards
 * board_type and board_index to it. The cached "InApp" preference chooses the path once Mobile Ads
 * initialization finishes. Subscribers wait 2 seconds; everyone else loads an ad that is shown 2
 * seconds after loading, with a 9-second fallback. In parallel, a Play Billing query rewrites that
 * cache from current subscriptions, and showAd checks it again just before showing. Every path
 * ends in startMainActivity, whose isMainStarted flag lets MainActivity open only once.
 */
package com.fenrebex.start12;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

public class LoadingActivity extends Activity {

    private SharedPreferences preference;
    private InterstitialAd mInterstitialAd;
    private String board_type;
    private String board_index;

    /**
     * Subscription product ids; owning either one marks the user as ad-free in the cache.
     */
    private final String itemName = "ad_remove_all_1";
    private final String itemName2 = "ad_remove_all_12";

    private final Handler handler = new Handler();
    /**
     * Set on the first move to MainActivity, or by a back press; later timers and ad callbacks
     * then do nothing.
     */
    private boolean isMainStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        View rootView = findViewById(R.id.loading_root);
        if (rootView != null) {
            // Pads the root by the system bar insets so content is not drawn under the status or
            // navigation bars.
            ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
        }

        Log.i("광고테스트1", "🔵 앱 시작");

        board_type = getIntent().getStringExtra("board_type");
        board_index = getIntent().getStringExtra("board_index");

        if (getIntent() != null) {
            Intent i = getIntent();
            Uri uri = i.getData();
            // A deep-link URI overrides the extras. For ...?board_type=x&board_index=5 the values
            // become "x" and "5", and a parameter missing from the URI becomes null even if an
            // extra carried it.
            if (uri != null) {
                board_type = uri.getQueryParameter("board_type");
                board_index = uri.getQueryParameter("board_index");
            }
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Opening the app clears any pending push notifications.
        notificationManager.cancelAll();

        // Holds the cached subscription flag; it defaults to false, so a first launch before
        // billing answers is treated as a non-subscriber.
        preference = getSharedPreferences("InApp", Context.MODE_PRIVATE);
        Log.i("광고테스트1", "📌 InApp = " + preference.getBoolean("InApp", false));

        MobileAds.initialize(this, initializationStatus -> {
            Log.i("광고테스트1", "✅ MobileAds 초기화 완료");

            if (!preference.getBoolean("InApp", false)) {
                loadInterstitialAd(); // 광고 로딩 먼저
            } else {
                handler.postDelayed(this::startMainActivity, 2000);
            }
        });

        updateSubscriptionCache();
    }

    /**
     * Queries active subscriptions and stores whether either ad-removal product is among them. The
     * result is written only when setup returns OK, and false is written when none match, so a
     * lapsed subscription clears the flag. On any other setup result the cached value is left as
     * it was. The purchase listener is empty because this client only queries.
     */
    private void updateSubscriptionCache() {
        BillingClient billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener((billingResult, purchases) -> {})
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (result, list) -> {
                        boolean inApp = false;
                        for (Purchase purchase : list) {
                            for (String sku : purchase.getSkus()) {
                                if (itemName.equals(sku) || itemName2.equals(sku)) {
                                    inApp = true;
                                    break;
                                }
                            }
                            if (inApp) break;
                        }
                        preference.edit().putBoolean("InApp", inApp).apply();
                        Log.i("광고테스트1", "🧾 Billing 결과 -> InApp = " + inApp);

                        // 광고 로딩은 MobileAds.initialize 콜백에서 분리 처리함
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.w("광고테스트1", "⚠️ Billing 연결 불완전");
                // 로딩은 MobileAds 콜백에서 처리됨
            }
        });
    }

    /**
     * Loads the ad and arms a 9-second fallback. If loading succeeds at 8 s, showAd is queued for
     * 10 s, and the fallback at 9 s sees mInterstitialAd set and does nothing. If nothing has
     * loaded by 9 s, the fallback logs an analytics event and opens MainActivity.
     */
    private void loadInterstitialAd() {
        Log.i("광고테스트1", "📡 InterstitialAd.load() 호출");

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,
                getString(R.string.main_interstitial_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i("광고테스트1", "✅ 광고 로드 성공");
                        handler.postDelayed(LoadingActivity.this::showAd, 2000);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e("광고테스트1", "❌ 광고 로드 실패: " + loadAdError.getMessage());
                        // A failed load opens MainActivity at once; the flag keeps the later
                        // fallback from starting it again.
                        startMainActivity(); // fallback
                    }
                });

        handler.postDelayed(() -> {
            if (mInterstitialAd == null && !isMainStarted) {
                Log.w("광고테스트1", "⏱ 광고 로드 지연 → Main 이동");

                Bundle bundle = new Bundle();
                bundle.putString("ad_timeout", "true");

                FirebaseAnalytics.getInstance(this)
                        .logEvent("ad_not_shown_due_to_timeout", bundle);

                startMainActivity();
            }
        }, 9000);
    }

    private void showAd() {
        // The billing query may have rewritten the flag since loading began, so a subscription
        // found in the meantime skips the ad.
        if (mInterstitialAd == null || preference.getBoolean("InApp", false)) {
            Log.i("광고테스트1", "⛔ 광고 무시 (null 또는 구독자)");
            startMainActivity();
            return;
        }

        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Log.i("광고테스트1", "✅ 광고 닫힘 → Main 이동");
                startMainActivity();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                Log.e("광고테스트1", "❌ 광고 show 실패: " + adError.getMessage());
                startMainActivity();
            }
        });

        // An interstitial is not shown while the app is in the background; the flow moves straight
        // to MainActivity.
        Application.AppStatus status = Application.getAppStatus();
        if (status == Application.AppStatus.FOREGROUND || status == Application.AppStatus.RETURNED_TO_FOREGROUND) {
            mInterstitialAd.show(this);
        } else {
            Log.w("광고테스트1", "🚫 앱이 포그라운드 아님 → 광고 show 스킵");
            startMainActivity();
        }
    }

    /**
     * Opens MainActivity at most once per screen. CLEAR_TOP removes activities above an existing
     * MainActivity in the task, and finish takes the splash off the back stack.
     */
    private void startMainActivity() {
        if (isMainStarted) return;
        isMainStarted = true;
        Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("board_type", board_type);
        intent.putExtra("board_index", board_index);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The user left: drop the queued steps, and let no ad callback still open the main screen.
        handler.removeCallbacksAndMessages(null);
        isMainStarted = true;
        finish();
    }
}
