/*
 * Checks the launcher screen: it clears notifications, waits about two seconds, shows an
 * interstitial when allowed and then starts MainActivity with the board from a deep link or from
 * extras. A shown ad is detected from log lines tagged Ads that begin with interstitial. Time
 * passes only by idling the main looper, so each test sets the clock itself; setUp sets the device
 * id first.
 */
package com.fenrebex.start12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    /**
     * Prefs come straight from the application context, the same InApp file the other screens'
     * tests write.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences inApp = app.getSharedPreferences("InApp", 0);

    @Before
    public void setUp() {
        Host.device();
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static boolean interstitialShown() {
        return ShadowLog.getLogsForTag("Ads").stream().anyMatch(l -> l.msg.startsWith("interstitial"));
    }

    @Test
    public void launcherShowsInterstitialThenOpensMainWithBoardOfLink() {
        // A notification posted before launch must be gone once the screen is set up.
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        notifications.createNotificationChannel(new NotificationChannel("c", "c", NotificationManager.IMPORTANCE_HIGH));
        notifications.notify(1, new Notification.Builder(app, "c").setSmallIcon(R.drawable.ic_launcher_s).build());
        // board_type and board_index come from the link's query and must reach MainActivity as
        // extras.
        Intent link = launcher().setData(Uri.parse("start12://open?board_type=P&board_index=7"));

        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, link).setup().get();
        assertEquals(0, shadowOf(notifications).size());
        // At 1.9 s nothing has started; by 2.1 s the ad has shown and main has started, bracketing
        // the delay near two seconds.
        idle(1900);
        assertNull(shadowOf(loading).getNextStartedActivity());
        idle(200);
        assertTrue(interstitialShown());
        Intent main = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("P", main.getStringExtra("board_type"));
        assertEquals("7", main.getStringExtra("board_index"));
        assertTrue(loading.isFinishing());
    }

    @Test
    public void backWhileWaitingOpensNothing() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launcher()).setup().get();
        // Back during the wait must cancel the pending step: ten seconds later there is no ad and
        // nothing started.
        loading.onBackPressed();
        idle(10000);
        assertFalse(interstitialShown());
        assertNull(shadowOf(loading).getNextStartedActivity());
    }

    @Test
    public void interstitialOnlyInForegroundAndNeverAfterPurchase() {
        // the app goes to the background before the ad is shown: no ad, straight on
        ActivityController<LoadingActivity> away = Robolectric.buildActivity(LoadingActivity.class,
                launcher().putExtra("board_type", "W").putExtra("board_index", "2")).setup();
        // Pausing and stopping before the delay ends must skip the ad yet still start main with
        // the board from the extras.
        away.pause().stop();
        idle(2100);
        assertFalse(interstitialShown());
        assertEquals("W", shadowOf(away.get()).getNextStartedActivity().getStringExtra("board_type"));

        // a subscription bought in the store: the flag is refreshed from it and there is no ad
        BillingClient.approveNextPurchaseForTest(app);
        PremiumGuideActivity guide = Robolectric.buildActivity(PremiumGuideActivity.class).setup().get();
        guide.findViewById(R.id.ad_block_layout_block_btn).performClick();
        idle(10);
        // Clearing InApp after the purchase means only the store can set it again; it must be true
        // right after setup, before any delay.
        inApp.edit().clear().commit();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launcher()).setup().get();
        assertTrue(inApp.getBoolean("InApp", false));
        // After the delay no ad shows and main starts.
        idle(2000);
        assertFalse(interstitialShown());
        assertEquals(MainActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }
}
