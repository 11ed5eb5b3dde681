/*
 * Exercises the three board lists of MainActivity: their rows, item taps, paging when a list is
 * flung to its end, and pull to refresh. open waits until the word list has entries, since every
 * test starts from that screen. pageRequests counts list.php requests by type and page, which lets
 * the tests prove a page was fetched, or not. loadNextPage checks that a fetched page is added
 * only once the main looper runs.
 */
package com.fenrebex.start12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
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

import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    @ClassRule
    public static final BackendServer backend = new BackendServer();

    @Before
    public void setUp() {
        Host.device();
    }

    private static MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setup returns before the first page has arrived; waiting for a non-empty word list keeps
        // later assertions from racing the load.
        Host.waitFor(() -> main.word_view.json_array.length() > 0);
        return main;
    }

    private static long pageRequests(String type, int page) {
        return backend.requests("list.php").stream()
                .filter(r -> r.params.get("type").equals(type) && r.params.get("page").equals(String.valueOf(page))).count();
    }

    /** The user flings the list to its end. */
    private static void scrollToEnd(ListView list) {
        // Calls the list's own scroll listener directly: a fling state, then a window whose first
        // visible row is rows - 2, with 2 visible out of rows in total.
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        int rows = list.getAdapter().getCount();
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        listener.onScroll(list, rows - 2, 2, rows);
    }

    /** Flings a list of ten entries to its end: the next page is added only on the main thread. */
    private static void loadNextPage(MainActivity main, ListView list, Supplier<Integer> entries, String type) throws InterruptedException {
        scrollToEnd(list);
        // The load dialog is up at once, so paging starts from the scroll call itself.
        assertTrue(main.json_post.isLoadDialog());
        // Polls real time, up to about 5 s, for the page-2 request, then sleeps 300 ms without
        // idling the looper; the list must still hold ten entries.
        for (int i = 0; i < 250 && pageRequests(type, 2) == 0; i++) Thread.sleep(20);
        Thread.sleep(300);
        assertEquals(10, (int) entries.get());
        // Only idling the looper through waitFor lets the page be added and the dialog close.
        Host.waitFor(() -> !main.json_post.isLoadDialog());
    }

    @Test
    public void wordListShowsPageOneTwoARowWithImagesAndOpensDetail() throws Exception {
        MainActivity main = open();
        ListView list = main.word_view.list_View;
        JSONArray words = backend.board("W");
        // Page one's ten entries show two to a row, so 5 rows; row 0 pairs position 11, the
        // newest, with position 10.
        assertEquals(5, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(words.getJSONObject(11).getString("title"), ((TextView) row.findViewById(R.id.item_text_01)).getText());
        assertEquals(words.getJSONObject(10).getString("title"), ((TextView) row.findViewById(R.id.item_text_02)).getText());
        ImageView picture = row.findViewById(R.id.item_img_02);
        // The picture on the right of the row must load to this colour.
        assertEquals(Color.rgb(66, 165, 245), (int) Host.waitFor(() -> Host.picture(picture)));

        // The right item is position 10, so detail opens for result with index "11".
        row.findViewById(R.id.item_02).performClick();
        Intent detail = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("11", detail.getStringExtra("index"));
        assertEquals("W", detail.getStringExtra("type"));
    }

    @Test
    public void premiumEntryNeedsPurchase() {
        MainActivity main = open();
        main.tab_03.performClick();
        Host.waitFor(() -> main.premium_view.json_array.length() > 0);
        ListView list = main.premium_view.list_View;
        View row = list.getAdapter().getView(0, null, list);

        // Without the InApp flag a premium item opens the purchase guide instead of the detail.
        row.findViewById(R.id.item_01).performClick();
        assertEquals(PremiumGuideActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Once InApp is set, the same tap opens detail for index "12", the newest M entry.
        main.getSharedPreferences("InApp", 0).edit().putBoolean("InApp", true).commit();
        row.findViewById(R.id.item_01).performClick();
        Intent detail = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("12", detail.getStringExtra("index"));
        assertEquals("M", detail.getStringExtra("type"));

        // a pull to refresh that the server fails: the spinner stops
        main.json_post.base_url = "http://backend.example/board/none/";
        main.premium_view.swipe_refresh_layout.setRefreshing(true);
        main.premium_view.onRefresh();
        Host.waitFor(() -> !main.premium_view.swipe_refresh_layout.isRefreshing());
    }

    @Test
    public void pagingStopsAtCountAndRefreshStartsOver() throws Exception {
        MainActivity main = open();
        PrayerLayout prayers = main.prayer_view;
        main.tab_02.performClick();
        Host.waitFor(() -> prayers.json_array.length() > 0);

        // Prayers have 11 entries: page two adds one, giving 11 entries in 6 rows, the last
        // holding one item.
        loadNextPage(main, prayers.list_View, prayers.json_array::length, "P");
        assertEquals(11, prayers.json_array.length());
        assertEquals(6, prayers.list_View.getAdapter().getCount());
        // all 11 entries are there: the end of the list loads no more
        scrollToEnd(prayers.list_View);
        assertFalse(main.json_post.isLoadDialog());
        // Page 2 was requested exactly once and page 3 never.
        assertEquals(1, pageRequests("P", 2));
        assertEquals(0, pageRequests("P", 3));

        // Refresh drops the loaded pages and fetches page 1 again, so the list falls back to ten
        // entries and page 1 counts two requests.
        prayers.onRefresh();
        Host.waitFor(() -> prayers.json_array.length() == 10);
        assertEquals(2, pageRequests("P", 1));
    }

    @Test
    public void wordsAndPremiumPageOnTheMainThread() throws Exception {
        MainActivity main = open();
        // Words and premium page by the same rule: one fling brings W to all 12 entries and M to 6
        // rows.
        loadNextPage(main, main.word_view.list_View, main.word_view.json_array::length, "W");
        assertEquals(12, main.word_view.json_array.length());
        main.tab_03.performClick();
        Host.waitFor(() -> main.premium_view.json_array.length() > 0);
        loadNextPage(main, main.premium_view.list_View, main.premium_view.json_array::length, "M");
        assertEquals(6, main.premium_view.list_View.getAdapter().getCount());
    }
}
