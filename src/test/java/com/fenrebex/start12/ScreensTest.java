/*
 * Robolectric tests of the settings, more-apps and notices screens. One BackendServer serves the
 * whole class, and Host.device() runs before each test. Each test drives a screen by clicking its
 * views, then reads the intents it started from the activity's shadow. Lists filled from the
 * server are waited on with Host.waitFor before they are read. Every getNextStartedActivity call
 * takes the next recorded intent, so each click is checked right after it in the order the clicks
 * happen.
 */
package com.fenrebex.start12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The settings, more-apps and notices screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * As a class rule the server starts once before the first test and stops after the last, so
     * its request log carries over from one test to the next.
     */
    @ClassRule
    public static final BackendServer backend = new BackendServer();

    @Before
    public void setUp() {
        Host.device();
    }

    @Test
    public void settingsShowVersionAndOpenMoreAppsMailNotificationsAndPrivacy() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("현재 : 1.1.8", settings.ver_text.getText().toString());

        settings.setting_btn_01.performClick();
        // Each button is expected to start exactly one activity; the checks pair each click with
        // the intent taken just after it.
        assertEquals(MoreAppsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.setting_btn_02.performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("[Start12 앱 (v1.1.8) 문의]", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The notification-settings button must be visible before its click is tested.
        assertEquals(View.VISIBLE, settings.setting_btn_03.getVisibility());
        settings.setting_btn_03.performClick();
        Intent notifications = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.getAction());
        assertEquals("com.fenrebex.start12", notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        settings.setting_btn_04.performClick();
        assertEquals("http://app-host.example/privacy.php", shadowOf(settings).getNextStartedActivity().getDataString());
        settings.back_btn.performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void moreAppsListsAppsAndOpensOne() {
        MoreAppsActivity more = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        ListView list = more.findViewById(R.id.list_view);
        // The list is filled asynchronously from the server's three more-apps entries, so the test
        // waits for all three before building a row.
        Host.waitFor(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Daily Prayer", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("매일의 영어 기도", ((TextView) row.findViewById(R.id.description)).getText().toString());

        list.performItemClick(row, 1, 1);
        assertEquals("market://details?id=example.prayer", shadowOf(more).getNextStartedActivity().getDataString());
        // Only the first log under the FirebaseAnalytics tag is read, so this click must be the
        // first logged event in the test.
        assertEquals("more_apps_click link_url=market://details?id=example.prayer", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
        // an entry without icon or link: drawn with no icon, and a tap that no app takes is no crash
        View bare = list.getAdapter().getView(2, null, list);
        assertNull(((ImageView) bare.findViewById(R.id.icon)).getDrawable());
        // With this set, Robolectric throws ActivityNotFoundException when a started intent
        // matches no activity, so the click below checks that a row with no link does not crash
        // the screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.performItemClick(bare, 2, 2);
        more.findViewById(R.id.close_btn).performClick();
        assertTrue(more.isFinishing());
    }

    @Test
    public void noticesListAndUnfold() {
        NoticActivity notices = Robolectric.buildActivity(NoticActivity.class).setup().get();
        ListView list = notices.list_View;
        // The first visible row is read only once the list has laid it out.
        View row = Host.waitFor(() -> list.getChildAt(0));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("1.1.8 업데이트 안내", ((TextView) row.findViewById(R.id.title_text)).getText().toString());
        assertEquals("2026-11-30", ((TextView) row.findViewById(R.id.date_text)).getText().toString());
        View content = row.findViewById(R.id.content_layout);
        ImageView arrow = row.findViewById(R.id.arrow_img);

        // The same header click toggles the content open and shut, switching the arrow drawable
        // each time.
        row.findViewById(R.id.title_layout).performClick();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(R.drawable.arrow_up, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.title_layout).performClick();
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(R.drawable.arrow_down, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        JSONArray shown = notices.json_array;
        notices.onRefresh();
        // The screen has already requested notice_list.php once at setup, so two requests mean the
        // refresh reached the server; this holds only while no other test in the class asks for
        // that script.
        Host.waitFor(() -> backend.requests("notice_list.php").size() == 2);
        // that refresh is applied first, so only the failing one below can stop the spinner
        Host.waitFor(() -> notices.json_array != shown);
        // the server fails: the notices stay and the spinner stops
        notices.json_post.base_url = "http://backend.example/board/none/";
        // Setting the spinner on first means its stopping at 226 can only come from the failing
        // refresh.
        notices.swipe_refresh_layout.setRefreshing(true);
        notices.onRefresh();
        Host.waitFor(() -> !notices.swipe_refresh_layout.isRefreshing());
        assertEquals(3, list.getAdapter().getCount());
        notices.back_btn.performClick();
        assertTrue(notices.isFinishing());
    }
}
