/*
 * Drives DetailActivity against a backend server rule that is set up once for the class, with each
 * test opening the screen for a board type and an index. Every test first sets the device id, then
 * uses Host.waitFor before asserting, because the entry is not on screen when setup returns. The
 * tests cover showing, sharing and downloading an entry and going back, playing and pausing its
 * audio, and a load that fails, is retried and ends in a toast.
 */
package com.fenrebex.start12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    @ClassRule
    public static final BackendServer backend = new BackendServer();

    @Before
    public void setUp() {
        Host.device();
    }

    /**
     * Passes type, index and a false start flag as extras; setup drives the activity to resumed,
     * so its views exist though the entry may still be loading.
     */
    private static DetailActivity open(String type, String index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("type", type).putExtra("index", index).putExtra("start", false);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsEntrySharesDownloadsAndGoesBack() throws Exception {
        // Position 2 of board M is expected under index "3", so the index the screen takes counts
        // from one.
        JSONObject entry = backend.board("M").getJSONObject(2);
        String title = entry.getString("title");
        DetailActivity detail = open("M", "3");
        Host.waitFor(() -> text(detail, R.id.item_title).equals(title));
        assertEquals(entry.getString("content"), text(detail, R.id.item_content));
        assertEquals(entry.getString("audio_url"), text(detail, R.id.item_url));
        assertEquals(entry.getString("file_url"), text(detail, R.id.item2_url));
        // The header label is expected to be the one for board M.
        assertEquals("프리미엄", text(detail, R.id.title_text));
        // The share count starts at zero and must reach one after sharing, so later it is awaited
        // rather than read at once.
        assertEquals("0", text(detail, R.id.sh_count));
        // The top-left pixel of the loaded picture must be this colour; waitFor keeps idling until
        // picture returns non-null.
        assertEquals(Color.rgb(255, 112, 67), (int) Host.waitFor(() -> Host.picture(detail.item_img)));

        detail.findViewById(R.id.sh_btn).performClick();
        // Sharing starts a chooser that wraps the share intent, whose text must carry the title
        // and a query with idx=3 and type=M.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(title));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("idx=3&type=M"));
        Host.waitFor(() -> text(detail, R.id.sh_count).equals("1"));

        // The first tap must start a view of the file URL; after checkActivities(true) no activity
        // resolves, and the second tap must neither throw nor close the screen.
        detail.findViewById(R.id.download_btn).performClick();
        assertEquals(entry.getString("file_url"), shadowOf(detail).getNextStartedActivity().getDataString());
        // no app on the phone opens the file: the screen stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        detail.findViewById(R.id.download_btn).performClick();

        // Back must finish with RESULT_OK and restore_ad set, the result the main screen's test
        // uses to show its banner again.
        detail.findViewById(R.id.back_btn).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("restore_ad", false));
    }

    @Test
    public void audioPlaysPausesAndResumes() throws Exception {
        String audio = backend.board("W").getJSONObject(0).getString("audio_url");
        // Gives ShadowMediaPlayer 60 s of media for this URL; without media info for a source, the
        // shadow player cannot prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(60000, 0));
        DetailActivity detail = open("W", "1");
        Host.waitFor(() -> text(detail, R.id.item_url).equals(audio));
        // The download button is expected to be hidden for this board W entry.
        assertEquals(View.GONE, detail.findViewById(R.id.download_btn).getVisibility());
        View button = detail.findViewById(R.id.audio_btn);

        // Taps alternate: the first starts playback (awaited, not instant) with the pause image
        // shown, the second pauses and shows the play image, the third goes from PAUSED back to
        // STARTED.
        button.performClick();
        Host.waitFor(() -> detail.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, detail.pause_img.getVisibility());
        button.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(detail.mediaPlayer).getState());
        assertEquals(View.VISIBLE, detail.play_img.getVisibility());
        button.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(detail.mediaPlayer).getState());
    }

    @Test
    public void failedLoadIsRetriedTwiceThenToasted() {
        // Index 999 is never found: list_detail.php is expected to be asked three times, the first
        // try plus two retries, before the refresh toast.
        open("P", "999");
        Host.waitFor(() -> "데이터를 불러오지 못했습니다. 새로고침 하세요.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, backend.requests("list_detail.php").stream().filter(r -> r.params.get("index").equals("999")).count());
    }
}
