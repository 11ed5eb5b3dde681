/*
 * Covers MainActivity's tabs, header buttons, ad banner, opening from a notification, the back
 * dialog and push token registration. Each test builds the screen with setup and waits wherever
 * data arrives from the backend rule. tabDrawable reads the resource id a tab's background was
 * created from, which is how a selected tab is told from an unselected one, and next turns the
 * next started activity into its class.
 */
package com.fenrebex.start12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.Adapter;

import backend.BackendServer;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @ClassRule
    public static final BackendServer backend = new BackendServer();

    @Before
    public void setUp() {
        Host.device();
    }

    private static MainActivity open(Intent intent) {
        // Setup drives the activity to resumed, so the tab, button and page fields are set when it
        // returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static int tabDrawable(View tab) {
        return shadowOf(tab.getBackground()).getCreatedFromResId();
    }

    private static Class<?> next(MainActivity main) throws ClassNotFoundException {
        return Class.forName(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsSwitchListsAndButtonsOpenScreens() throws Exception {
        // A null intent opens on the word page; without a purchase the ad-block button is visible
        // and the banner container holds one view.
        MainActivity main = open(null);
        assertSame(main.word_view, main.main_view.getChildAt(0));
        assertEquals(View.VISIBLE, main.ad_block_btn.getVisibility());
        assertEquals(1, ((android.view.ViewGroup) main.findViewById(R.id.ad_view_container)).getChildCount());

        // Selecting a tab swaps the single child of main_view and switches backgrounds between the
        // selected and _no drawables.
        main.tab_02.performClick();
        assertSame(main.prayer_view, main.main_view.getChildAt(0));
        assertEquals(R.drawable.tab_01_no, tabDrawable(main.tab_01));
        assertEquals(R.drawable.tab_02, tabDrawable(main.tab_02));
        // The prayer list is newest first: position 10, the last of 11 entries, must be its first
        // entry.
        String newestPrayer = backend.board("P").getJSONObject(10).getString("title");
        Host.waitFor(() -> main.prayer_view.json_array.length() > 0);
        assertEquals(newestPrayer, main.prayer_view.json_array.getJSONObject(0).getString("title"));

        main.tab_03.performClick();
        assertSame(main.premium_view, main.main_view.getChildAt(0));
        assertEquals(R.drawable.tab_03, tabDrawable(main.tab_03));
        Host.waitFor(() -> main.premium_view.json_array.length() > 0);

        // Each header button starts its own screen: settings, more apps, and the purchase guide.
        main.setting_btn.performClick();
        assertEquals(SettingActivity.class, next(main));
        main.more_apps_btn.performClick();
        assertEquals(MoreAppsActivity.class, next(main));
        main.ad_block_btn.performClick();
        assertEquals(PremiumGuideActivity.class, next(main));
        // the notification permission, not granted on this device, is asked through OneSignal
        assertTrue(Host.waitFor(() -> ShadowLog.getLogsForTag("OneSignal").size() == 1));
    }

    @Test
    public void purchaseHidesAdButtonAndBanner() {
        // Setting InApp before creation hides the ad-block button and adds no view to the banner
        // container.
        RuntimeEnvironment.getApplication().getSharedPreferences("InApp", 0).edit().putBoolean("InApp", true).commit();
        MainActivity main = open(null);
        assertEquals(View.GONE, main.ad_block_btn.getVisibility());
        assertEquals(0, ((android.view.ViewGroup) main.findViewById(R.id.ad_view_container)).getChildCount());
    }

    @Test
    public void notificationSelectsTabOpensDetailAndHidesBannerUntilRestored() {
        // For each board, board_type and board_index extras select the matching tab and page and
        // start DetailActivity for result with start true.
        String[] types = {"W", "P", "M"};
        int[] selected = {R.drawable.tab_01, R.drawable.tab_02, R.drawable.tab_03};
        for (int i = 0; i < 3; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                    .putExtra("board_type", types[i]).putExtra("board_index", "4");
            MainActivity main = open(intent);
            View[] tabs = {main.tab_01, main.tab_02, main.tab_03};
            View[] pages = {main.word_view, main.prayer_view, main.premium_view};
            assertEquals(selected[i], tabDrawable(tabs[i]));
            assertSame(pages[i], main.main_view.getChildAt(0));

            Intent detail = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("4", detail.getStringExtra("index"));
            assertEquals(types[i], detail.getStringExtra("type"));
            assertTrue(detail.getBooleanExtra("start", false));

            // The banner is invisible while that detail is open, and restore_ad in an OK result
            // makes it visible again.
            View banner = main.findViewById(R.id.ad_view_container);
            assertEquals(View.INVISIBLE, banner.getVisibility());
            shadowOf(main).receiveResult(detail, android.app.Activity.RESULT_OK, new Intent().putExtra("restore_ad", true));
            assertEquals(View.VISIBLE, banner.getVisibility());
        }
    }

    @Test
    public void backOffersRecommendedAppsAndExit() throws Exception {
        MainActivity main = open(null);
        // Back is expected to open a list dialog of two recommended apps.
        main.onBackPressed();
        // The loading dialog is an AlertDialog too: wait for the one with the list.
        AlertDialog dialog = Host.waitFor(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != null && latest.getListView() != null ? latest : null;
        });
        Adapter apps = shadowOf(dialog).getAdapter();
        assertEquals(2, apps.getCount());
        View row = apps.getView(1, null, null);

        // The shortcut opens the app's store link and logs a popup_click event with that URL,
        // leaving the screen open; exit then finishes it.
        row.findViewById(R.id.btn_shortcut).performClick();
        String appUrl = "market://details?id=example.prayer";
        assertEquals(appUrl, shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("popup_click app_url=" + appUrl));
        assertFalse(main.isFinishing());

        row.findViewById(R.id.btn_exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushTokenIsKeptAndPosted() {
        MainActivity main = open(null);
        // waitFor treats null as not found, so the request list is returned only once it is
        // non-empty.
        List<BackendServer.Request> posts = Host.waitFor(() -> backend.requests("push_set.php").isEmpty() ? null : backend.requests("push_set.php"));
        String token = main.getSharedPreferences("PUSH", 0).getString("registrationId", null);
        BackendServer.Request post = posts.get(posts.size() - 1);
        // The last push_set post must carry the token stored under registrationId in PUSH prefs,
        // with device id, package, version and inapp false.
        assertEquals(token, post.params.get("push_id"));
        assertEquals("a1b2c3d4e5f60789", post.params.get("device_id"));
        assertEquals("com.fenrebex.start12", post.params.get("package"));
        assertEquals("1.1.8", post.params.get("version"));
        assertEquals("false", post.params.get("inapp"));
    }

    @Test
    public void emptyPushTokenIsRetriedThenGivenUp() {
        // Forces an empty token; finally restores the normal token so later tests in the same
        // process get one.
        FirebaseMessaging.setTokenForTest("");
        try {
            int before = backend.requests("push_set.php").size();
            // Uptime advances as the looper is idled; the back-off delays sum to 500 + 1000 + 2000
            // = 3500 ms.
            long start = SystemClock.uptimeMillis();
            open(null);
            // Waits for the give-up line logged under tag TAG.
            Host.waitFor(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.contains("재시도 초과")));
            // three retries, after 500, 1000 and 2000 ms
            assertTrue(SystemClock.uptimeMillis() - start >= 3500);
            // An empty token must never be posted.
            assertEquals(before, backend.requests("push_set.php").size());
        } finally {
            FirebaseMessaging.setTokenForTest(null);
        }
    }
}
