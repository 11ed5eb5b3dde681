/*
 * Robolectric tests of how the app handles a push message and the dialog that follows it.
 * deliver() packs alternating key/value strings into an Intent and runs FirebaseMessagingService
 * on it. Each test then reads the result through Robolectric shadows: notifications posted to the
 * NotificationManager, activities started from an activity or from the application, and broadcasts
 * sent. The tests check whether a notification is posted, what its content intent opens, and
 * whether FirebaseDialogActivity is started and how. They also check what its two buttons do, and
 * the badge broadcast.
 */
package com.fenrebex.start12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Push messages and their dialog. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The Robolectric application; notifications is its NotificationManager, whose shadow keeps
     * every posted notification for the counts checked below.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /** The push service delivers a message with these data. */
    private void deliver(String... data) {
        Intent message = new Intent(app, FirebaseMessagingService.class);
        // Arguments are read in pairs, so ("message", "Hello", "push_type", "B") gives the extras
        // message=Hello and push_type=B; an odd count makes data[i + 1] run past the end and
        // throw.
        for (int i = 0; i < data.length; i += 2) message.putExtra(data[i], data[i + 1]);
        // The service gets the message as its start intent and runs onCreate, then onStartCommand
        // with flags 0 and start id 1.
        Robolectric.buildService(FirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    /**
     * The extras a dialog is opened with; the fixed title and msg are what the alert at 93 and 94
     * must show, and type and index are what confirming must pass on to MainActivity.
     */
    private static Intent dialogIntent(String type, String index) {
        return new Intent(RuntimeEnvironment.getApplication(), FirebaseDialogActivity.class)
                .putExtra("title", "Start12").putExtra("msg", "New word today")
                .putExtra("board_type", type).putExtra("board_index", index);
    }

    @Test
    public void messageIsNotifiedAndOpensDialogOverTheAppInFront() {
        SettingActivity front = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The plus signs in the message are expected to come out as spaces, in both the
        // notification text (53) and the dialog's msg (61).
        deliver("message", "New+word+today", "board_type", "W", "board_index", "12");

        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Start12", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("New word today", shadowOf(posted.get(0)).getContentText().toString());
        // The notification's PendingIntent is unwrapped to the Intent it would fire, which must
        // open MainActivity with the same board fields as the message.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("W", open.getStringExtra("board_type"));
        assertEquals("12", open.getStringExtra("board_index"));

        // With a resumed activity in front, the dialog is expected to be started from that
        // activity, unlike at 81, where it comes from the application.
        Intent dialog = shadowOf(front).getNextStartedActivity();
        assertEquals(FirebaseDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("New word today", dialog.getStringExtra("msg"));
        assertEquals("12", dialog.getStringExtra("board_index"));
    }

    @Test
    public void emptyMessageIgnoredTypeBWithoutDialogAndNoAppInFrontAsNewTask() {
        // A message with no "message" extra must post nothing and start nothing.
        deliver("board_type", "W", "board_index", "12");
        assertEquals(0, shadowOf(notifications).size());
        assertNull(shadowOf(app).getNextStartedActivity());

        // B: notification only; a dialog still open is closed
        ActivityController<FirebaseDialogActivity> open = Robolectric.buildActivity(FirebaseDialogActivity.class, dialogIntent("W", "1")).setup();
        // A push_type of B is expected to post exactly one notification, finish the dialog that
        // was open, and start no new one.
        deliver("message", "Hello", "push_type", "B");
        assertEquals(1, shadowOf(notifications).size());
        assertTrue(open.get().isFinishing());
        assertNull(shadowOf(open.get()).getNextStartedActivity());

        // the app goes to the background, its activity kept: the dialog comes as a new task
        open.pause().stop();
        deliver("message", "Hello", "board_type", "P", "board_index", "3");
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(FirebaseDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertTrue((dialog.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The "backgroud" extra is checked under that exact key, set to Y for a dialog started
        // while the app is in the background.
        assertEquals("Y", dialog.getStringExtra("backgroud"));
        assertEquals("P", dialog.getStringExtra("board_type"));
    }

    @Test
    public void dialogConfirmOpensMainCancelClosesAndBadgeIsSent() {
        // This posts one notification first, so that the zero count at 101 shows that confirming
        // the dialog clears the app's notifications.
        deliver("message", "Hello", "push_type", "B");
        FirebaseDialogActivity confirm = Robolectric.buildActivity(FirebaseDialogActivity.class, dialogIntent("P", "5")).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Start12", shadowOf(alert).getTitle().toString());
        assertEquals("New word today", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clicks may post work to the main looper; idling runs it before the started activity and
        // finishing state are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(confirm).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("P", main.getStringExtra("board_type"));
        assertEquals("5", main.getStringExtra("board_index"));
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(confirm.isFinishing());

        FirebaseDialogActivity cancel = Robolectric.buildActivity(FirebaseDialogActivity.class, dialogIntent("P", "5")).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancel.isFinishing());
        assertNull(shadowOf(cancel).getNextStartedActivity());

        cancel.BadgeSet(3);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Earlier steps may have sent broadcasts too, so only the newest one, sent by BadgeSet, is
        // checked.
        Intent badge = broadcasts.get(broadcasts.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(3, badge.getIntExtra("badge_count", 0));
        assertEquals("com.fenrebex.start12.LoadingActivity", badge.getStringExtra("badge_count_class_name"));
    }
}
