/*
 * Calls JSON_POST directly against the backend rule, checking what each request method returns and
 * what the failure path shows. setUp sets the device id before building the client on a plain
 * resumed Activity, since requests are checked to carry that id as device_id. A failure returns
 * null and raises a network dialog while the load dialog stays up.
 */
package com.fenrebex.start12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JsonPostTest {
    @ClassRule
    public static final BackendServer backend = new BackendServer();

    private JSON_POST post;

    @Before
    public void setUp() {
        Host.device();
        post = new JSON_POST(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void eachCallPostsToItsScript() throws Exception {
        // Count 12 with 2 entries on page 2, the first being index 2, means ten entries to a page
        // with the newest first: page 1 holds 12 down to 3.
        JSONObject page2 = post.List("W", 2);
        assertEquals(12, page2.getInt("Count"));
        assertEquals(2, page2.getJSONArray("List").length());
        assertEquals("2", page2.getJSONArray("List").getJSONObject(0).getString("index"));

        assertEquals(backend.board("P").getJSONObject(1).getString("title"), post.ListDetail("P", "2").getString("title"));
        assertEquals("a1b2c3d4e5f60789", backend.requests("list_detail.php").get(0).params.get("device_id"));
        // Share must raise the stored share_count, seen by a fresh ListDetail reading "1".
        post.Share("P", "2");
        assertEquals("1", post.ListDetail("P", "2").getString("share_count"));

        assertEquals("img/app.png", post.RecommendAppList().getJSONArray("List").getJSONObject(0).getString("app_icon"));
        // With 12 word, 12 premium and 11 prayer entries, 2, 7 and 0 are the entries above the
        // given indexes 10, 5 and 11.
        JSONObject unseen = post.NoViewCount("10", "5", "11");
        assertEquals(2, unseen.getInt("word"));
        assertEquals(7, unseen.getInt("premium"));
        assertEquals(0, unseen.getInt("prayer"));
        assertEquals("1.1.8 업데이트 안내", post.NoticeList().getJSONArray("List").getJSONObject(0).getString("title"));
    }

    @Test
    public void failureGivesNullAndNetworkDialogBesideTheLoadDialog() {
        post.LoadDialog_start("Loading..");
        assertTrue(post.isLoadDialog());
        // With the load dialog up, a failed call returns null; the network dialog shows once the
        // main looper runs, here within 250 ms.
        assertNull(post.ListDetail("W", "999"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        AlertDialog network = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("네크워크 상황이 좋지 않습니다.\n잠시후 다시 시도해 주세요.", shadowOf(network).getMessage().toString());

        post.LoadDialog_stop();
        // The looper is idled before the check so that any posted dismissal has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(post.isLoadDialog());
    }
}
