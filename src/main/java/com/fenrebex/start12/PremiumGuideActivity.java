/*
 * Sells two subscriptions through the Play Billing Library and records a completed purchase in
 * shared preferences. onCreate binds the views and calls initBilling, which connects the client
 * and, on success, queries details for both subscription ids. The query callback stores each
 * SkuDetails in a field and writes its price on the UI thread. The two tile click handlers launch
 * the billing flow only once their field is set. Results come back through
 * purchasesUpdatedListener into confirmPurchase, and an OK acknowledgement sets the "InApp" flag
 * and returns to MainActivity.
 */
package com.fenrebex.start12;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

public class PremiumGuideActivity extends AppCompatActivity {

    private BillingClient billingClient;
    private TextView oneMonthPriceTextView;
    private TextView twelveMonthPriceTextView;
    private TextView monthlyEquivalentTextView;
    private String itemName = "ad_remove_all_1";  // 1개월구독
    private String itemName2 = "ad_remove_all_12";  // 1년구독
    private SharedPreferences preference;
    private LinearLayout oneMonthSubscription;
    private LinearLayout twelveMonthSubscription;
    /**
     * Both stay null until the details query callback matches their id, so the click handlers test
     * them before launching the billing flow.
     */
    private SkuDetails user1SkuDetails;
    private SkuDetails user12SkuDetails;
    /**
     * The billing client calls this with the outcome of every flow. Any non-OK code, including a
     * user cancel, or a null list does nothing.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                confirmPurchase(purchase);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_guide);
        View rootLayout = findViewById(R.id.premium_guide_root);
        if (rootLayout != null) {
            ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
        }

        oneMonthPriceTextView = findViewById(R.id.one_month_price);
        twelveMonthPriceTextView = findViewById(R.id.twelve_month_price);
        monthlyEquivalentTextView = findViewById(R.id.monthly_per_price);
        oneMonthSubscription = findViewById(R.id.ad_block_layout_block_btn);
        twelveMonthSubscription = findViewById(R.id.ad_block_layout_block2_btn);
        findViewById(R.id.ad_block_layout_close_btn).setOnClickListener(v -> finish());

        // Mode 0 is MODE_PRIVATE. PremiumLayout reads the same file and key to decide whether item
        // taps open details.
        preference = getSharedPreferences("InApp", 0);

        // Creates billingClient, so it must run before any path that reaches showBilling or
        // onDestroy.
        initBilling();

        oneMonthSubscription.setOnClickListener(v -> {
            if (user1SkuDetails != null) {
                showBilling(user1SkuDetails);
            } else {
                // A tap before the details query has filled user1SkuDetails only shows a short
                // toast.
                Toast.makeText(this, "구독 정보를 불러오는 중입니다.", Toast.LENGTH_SHORT).show();
            }
        });

        twelveMonthSubscription.setOnClickListener(v -> {
            if (user12SkuDetails != null) {
                showBilling(user12SkuDetails);
            } else {
                Toast.makeText(this, "구독 정보를 불러오는 중입니다.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // billingClient is always assigned in onCreate through initBilling, so it is non-null
        // here.
        billingClient.endConnection();
    }

    // 구글 빌링 초기화
    private void initBilling() {
        // With pending purchases enabled, such purchases arrive with state PENDING, and
        // confirmPurchase skips them.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    getContentsList(); // 연결 성공 후 상품 목록 조회
                } else {
                    Log.e("Billing", "Billing Setup Failed: " + billingResult.getDebugMessage());
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                Log.e("Billing", "Billing Service Disconnected");
            }
        });
    }

    // 구글 빌링 아이템 상품 리스트 확인
    private void getContentsList() {
        List<String> skuList = new ArrayList<>();
        skuList.add(itemName);
        skuList.add(itemName2);
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.SUBS) // 구독 타입
                .build();
        // View updates are posted with runOnUiThread so they run on the main thread whichever
        // thread delivers this callback.
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                for (SkuDetails skuDetails : skuDetailsList) {
                    // Ids other than the two requested are ignored.
                    if (skuDetails.getSku().equals(itemName)) {
                        user1SkuDetails = skuDetails;
                        runOnUiThread(() -> oneMonthPriceTextView.setText(skuDetails.getPrice() + "/월"));
                    } else if (skuDetails.getSku().equals(itemName2)) {
                        user12SkuDetails = skuDetails;
                        runOnUiThread(() -> {
                            twelveMonthPriceTextView.setText(skuDetails.getPrice() + "/년");
                            String monthlyEquivalentPrice = calculateMonthlyPrice(skuDetails.getPrice());
                            monthlyEquivalentTextView.setText(monthlyEquivalentPrice);
                        });
                    }
                }
            } else {
                Log.e("Billing", "Failed to fetch SKU details.");
            }
        });
    }

    // 현지화 화폐 단위로 12개월 환산 월 금액을 한국은 원화로 구성
    private String calculateMonthlyPrice(String yearlyPrice) {
        // For example, "₩59,000" yields the symbol "₩" and the digits "59,000". A symbol is always
        // placed before the number in the result, whatever its position in the input.
        String currencySymbol = yearlyPrice.replaceAll("[0-9,.]", "").trim(); // 통화 기호 추출
        String numericValue = yearlyPrice.replaceAll("[^0-9.,]", "").trim();  // 숫자, 소수점, 구분 기호만 추출
        // A comma before one or two final digits is a decimal comma ("12,99 €"); other commas group thousands.
        if (numericValue.matches(".*,[0-9]{1,2}")) numericValue = numericValue.replace(".", "").replace(',', '.');
        else numericValue = numericValue.replace(",", "");

        try {
            // Tracing "59000": 59000 / 12 = 4916.67, which is at least 1000, giving "4,916" and
            // "(₩4,916/월)". For "12,99 €" the value is 12.99, then 1.0825, giving "(€1.08/월)".
            // String.format uses the default locale, so separators follow the device.
            double yearly = Double.parseDouble(numericValue);
            double monthly = yearly / 12;   // 월 단위 환산

            String formattedMonthly;
            if (monthly >= 1000) {
                // The cast truncates, so 4916.67 shows as 4916.
                formattedMonthly = String.format("%,d", (int) monthly); // KRW 스타일로 포맷
            } else {
                formattedMonthly = String.format("%.2f", monthly); // 소수점 포맷
            }

            return String.format("(%s%s/월)", currencySymbol, formattedMonthly);
        } catch (NumberFormatException e) {
            Log.e("Billing", "Failed to parse price: " + yearlyPrice, e);
            return "";
        }
    }

    // 빌링 구매 화면 시작
    private void showBilling(SkuDetails skuDetails) {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        // The outcome does not come back here; it arrives in purchasesUpdatedListener.
        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    // 구글 빌링 구매 확정
    private void confirmPurchase(Purchase purchase) {
        // Pending purchases are skipped, and so are purchases already acknowledged, which
        // therefore do not set the flag here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            // 구독 항목 확인 (ack 처리)
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            // On a non-OK acknowledgement the flag stays unset and the screen stays open.
            billingClient.acknowledgePurchase(params, billingResult -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // 광고 제거 상태 저장
                    SharedPreferences.Editor editor = preference.edit();
                    editor.putBoolean("InApp", true);
                    editor.apply();

                    // 광고 제거 후 화면 전환 로직
                    refreshMainActivity();
                }
            });
        }
    }

    // 결제 완료 후 새로운 상태로 MainActivity로 이동
    private void refreshMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, CLEAR_TOP removes the activities above it;
        // finish() below also closes this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent); // MainActivity 시작
        finish(); // 현재 액티비티 종료
    }
}
