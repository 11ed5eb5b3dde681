/*
 * Handles each incoming Firebase Cloud Messaging data message. It clears the app's notifications
 * and drops any message with no non-empty "message" value. Otherwise it posts one notification
 * that opens MainActivity with the board_type and board_index values, and finishes any dialog held
 * in FirebaseDialogActivity.mContext. Unless push_type is "B", it then starts
 * FirebaseDialogActivity with the decoded text. That launch goes through Application.mContext when
 * the app is in the foreground, and otherwise through the service itself with new-task flags,
 * using the state reported by Application.getAppStatus.
 */
package com.fenrebex.start12;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    public FirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Runs before the empty check, so even a message that is later dropped clears every
            // notification this app has posted.
            notificationManager.cancelAll();
            Log.i("---------", "onMessageReceived");

            // Keys missing from the data map leave these as empty strings, so the extras put below
            // are "" rather than null.
            String msg = "";
            String board_type = "";
            String board_index = "";

            if (remoteMessage.getData().containsKey("message"))
                msg = remoteMessage.getData().get("message");
            if (remoteMessage.getData().containsKey("board_type"))
                board_type = remoteMessage.getData().get("board_type");
            if (remoteMessage.getData().containsKey("board_index"))
                board_index = remoteMessage.getData().get("board_index");

            // Without message text there is nothing to show, so no notification is posted and no
            // dialog is started.
            if (msg.isEmpty()) {
                Log.e("FirebaseMessagingServic", "Received message is empty or null.");
                return;
            }


            // The raw value is URL-decoded as EUC-KR before display; for example "a+b" becomes "a
            // b", since URLDecoder turns '+' into a space.
            Noti(getText(R.string.app_name).toString(), java.net.URLDecoder.decode(remoteMessage.getData().get("message"), "EUC-KR"), board_type, board_index);


            // Closes a dialog still open from an earlier push so the new one does not stack on top
            // of it; the cast relies on mContext holding a FirebaseDialogActivity.
            if (FirebaseDialogActivity.mContext != null)
                ((FirebaseDialogActivity)FirebaseDialogActivity.mContext).finish();


            // For push_type "B" the posted notification is the only output.
            if (remoteMessage.getData().containsKey("push_type") && remoteMessage.getData().get("push_type").equals("B"))
                return;

            if (!isApplicationInBackground(this) && Application.mContext != null)
            {
                if (Application.mContext != null) {
                    Intent intent = new Intent(Application.mContext, FirebaseDialogActivity.class);
                    intent.putExtra("title", getText(R.string.app_name));
                    intent.putExtra("msg", java.net.URLDecoder.decode(msg, "EUC-KR"));
                    intent.putExtra("board_type", board_type);
                    intent.putExtra("board_index", board_index);
                    // N marks the launch from a foreground context; the other branch sends Y under
                    // the same key.
                    intent.putExtra("backgroud", "N");

                    Application.mContext.startActivity(intent);
                } else {
                    Log.e("FirebaseMessagingServic", "Application.mContext is null. Cannot start activity.");
                }
            }
            else
            {
                Intent intent = new Intent();
                // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK;
                // CLEAR_TASK also empties the task the dialog opens into.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setComponent(new ComponentName("com.fenrebex.start12", "com.fenrebex.start12.FirebaseDialogActivity"));

                intent.putExtra("title", getText(R.string.app_name));
                intent.putExtra("msg", java.net.URLDecoder.decode(msg, "EUC-KR"));
                intent.putExtra("board_type", board_type);
                intent.putExtra("board_index", board_index);
                intent.putExtra("backgroud", "Y");

                startActivity(intent);
            }



        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static boolean isApplicationInBackground(final Context context) {
        // getRunningTasks lists only the app's own tasks on current Android, so it cannot tell;
        // the app's activity lifecycle callbacks know whether any of its activities is started.
        return Application.getAppStatus() == Application.AppStatus.BACKGROUND;
    }

    /**
     * Posts the push as a notification whose tap opens MainActivity carrying board_type and
     * board_index. Tag "start12_Noti" with id 1001 is fixed, so each call replaces the previous
     * notification instead of adding another.
     */
    public void Noti(String title, String msg, String board_type, String board_index)
    {
        Intent intent = new Intent();
        intent.setClassName("com.fenrebex.start12", "com.fenrebex.start12.MainActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("board_type", board_type);
        intent.putExtra("board_index", board_index);

        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for the same
        // intent, so only the newest extras are delivered; FLAG_IMMUTABLE is required from API 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(msg);

        // Creating a channel whose id already exists does not reset it, so settings a user changed
        // are kept; from API 26 the channel's importance, vibration and lights govern the alert.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {//API 26
            CharSequence ChannelName = "생활영어스타트";
            NotificationChannel channel = new NotificationChannel("start12_Noti", ChannelName, NotificationManager.IMPORTANCE_HIGH);

            channel.enableVibration(true);
            channel.setLightColor(Color.BLUE);
            channel.enableLights(true);
            channel.setShowBadge(true);

            notificationManager.createNotificationChannel(channel);
        }

        // The vibration, priority and light settings here take effect only below API 26, where
        // there are no channels.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "start12_Noti")
                .setVibrate(new long[] {0, 100})
                .setPriority(android.app.Notification.PRIORITY_MAX)
                .setLights(Color.BLUE, 3000, 3000)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.ic_launcher_s)
                .setStyle(inboxStyle)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))
                .setContentText(msg);

        notificationBuilder.setContentIntent(pendingIntent);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) //API 26
            notificationBuilder.setChannelId("start12_Noti");

        notificationManager.notify("start12_Noti", 1001, notificationBuilder.build());
    }
}
