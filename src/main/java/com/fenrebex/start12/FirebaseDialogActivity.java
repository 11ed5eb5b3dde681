/*
 * Shows a push message as a dialog that can appear over the lock screen, using the "title" and
 * "msg" extras. board_type and board_index are copied into an intent for MainActivity. Confirming
 * finishes this activity, opens MainActivity with those values and clears all notifications;
 * cancelling only finishes.
 */
package com.fenrebex.start12;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

public class FirebaseDialogActivity extends Activity {

    String domain = "http://content-host.example/start12/";
    String board_type, board_index;
    JSON_POST json_post;
    Intent intent_noti;

    Handler mHandler = new Handler();


    public static Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mContext = this;

        // 1. 객체 생성
        json_post = new JSON_POST(this);

        board_type = getIntent().getStringExtra("board_type");
        board_index = getIntent().getStringExtra("board_index");

        Window window = getWindow();
        // Lets the dialog show over the lock screen and dismiss a non-secure keyguard.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // The screen is turned on unless the caller passes screen_off=true.
        if (!getIntent().getBooleanExtra("screen_off", false)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }

        intent_noti = new Intent();

        intent_noti.setClassName("com.fenrebex.start12", "com.fenrebex.start12.MainActivity");
        // CLEAR_TOP reuses an existing MainActivity by clearing the activities above it, and
        // NEW_TASK lets it start in its own task when needed.
        intent_noti.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent_noti.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent_noti.putExtra("board_type", board_type);
        intent_noti.putExtra("board_index", board_index);

        Alert(intent_noti);
    }

    /**
     * Sends the same badge-update broadcast as DetailActivity, but with the given count instead of
     * 0.
     */
    public void BadgeSet(int count) {
        // 배지 카운트를 지정한 값으로 설정하는 broadcast
        Intent badgeCountIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badgeCountIntent.putExtra("badge_count", count);
        badgeCountIntent.putExtra("badge_count_package_name", "com.fenrebex.start12");
        badgeCountIntent.putExtra("badge_count_class_name", "com.fenrebex.start12.LoadingActivity");
        badgeCountIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(badgeCountIntent);
    }

    public void Alert(final Intent intent_noti) {
        AlertDialog.Builder alertInDicatior = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        alertInDicatior.setIcon(R.drawable.ic_launcher);
        alertInDicatior.setTitle(getIntent().getStringExtra("title"));
        alertInDicatior.setMessage(getIntent().getStringExtra("msg"));
        alertInDicatior.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
                startActivity(intent_noti);
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancelAll();
            }
        });
        alertInDicatior.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        final AlertDialog alert = alertInDicatior.create();
        // Non-cancelable, so back presses and outside taps do not dismiss it; the activity ends
        // only through one of the two buttons.
        alert.setCancelable(false);
        alert.show();
    }
}
