/*
 * Tests the subscription guide with the billing client: the prices shown, a tap before prices have
 * loaded, a purchase that is not approved and one that is, and the monthly price derived from a
 * yearly one. In these tests a purchase goes through after approveNextPurchaseForTest. The private
 * calculateMonthlyPrice is reached by reflection.
 */
package com.fenrebex.start12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class PremiumGuideTest {

    private static String text(PremiumGuideActivity guide, int id) {
        return ((TextView) guide.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPricesAndAPurchaseAttemptStaysUnpaid() {
        // The controller is built without setup so that a click can be queued before the screen is
        // created.
        ActivityController<PremiumGuideActivity> controller = Robolectric.buildActivity(PremiumGuideActivity.class);
        // a tap as soon as the screen is there, before the store has answered
        new Handler(Looper.getMainLooper()).post(() -> controller.get().findViewById(R.id.ad_block_layout_block_btn).performClick());
        PremiumGuideActivity guide = controller.setup().get();
        assertEquals("구독 정보를 불러오는 중입니다.", ShadowToast.getTextOfLatestToast());

        // The yearly 33,000 over 12 months gives 2,750, the monthly figure shown.
        assertEquals("₩3,300/월", text(guide, R.id.one_month_price));
        assertEquals("₩33,000/년", text(guide, R.id.twelve_month_price));
        assertEquals("(₩2,750/월)", text(guide, R.id.monthly_per_price));

        // Without approval, buying the second plan leaves InApp false and starts nothing.
        guide.findViewById(R.id.ad_block_layout_block2_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.getSharedPreferences("InApp", 0).getBoolean("InApp", false));
        assertNull(shadowOf(guide).getNextStartedActivity());
        guide.findViewById(R.id.ad_block_layout_close_btn).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void completedPurchaseIsAcknowledgedAndReopensMain() {
        PremiumGuideActivity guide = Robolectric.buildActivity(PremiumGuideActivity.class).setup().get();
        // Approval then a tap must set InApp, restart main with CLEAR_TOP and finish the guide.
        BillingClient.approveNextPurchaseForTest(guide);
        guide.findViewById(R.id.ad_block_layout_block_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(guide.getSharedPreferences("InApp", 0).getBoolean("InApp", false));
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void monthlyPriceOfAYearlyPrice() throws Exception {
        PremiumGuideActivity guide = Robolectric.buildActivity(PremiumGuideActivity.class).create().get();
        Method monthly = PremiumGuideActivity.class.getDeclaredMethod("calculateMonthlyPrice", String.class);
        monthly.setAccessible(true);
        // Each result is the yearly amount over 12 inside "(symbol amount/월)": 50,000 gives
        // 4,166.67, shown as 4,166; 11.99 gives 0.999, shown as 1.00; 12,99 read with a comma
        // decimal gives 1.0825, shown as 1.08 with the euro sign moved to the front.
        assertEquals("(₩4,166/월)", monthly.invoke(guide, "₩50,000"));
        assertEquals("($1.00/월)", monthly.invoke(guide, "$11.99"));
        assertEquals("(€1.08/월)", monthly.invoke(guide, "12,99 €"));
        // Text with no number gives an empty string rather than an error.
        assertEquals("", monthly.invoke(guide, "free"));
    }
}
