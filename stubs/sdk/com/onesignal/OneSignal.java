/* Stand-in for the OneSignal SDK (stubs/sdk, see README): no push service is reached here. */
package com.onesignal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class OneSignal {
    private static Context appContext;

    public static void initWithContext(Context context, String appId) {
        appContext = context.getApplicationContext();
    }

    public static Notifications getNotifications() {
        return new Notifications();
    }

    public static class Notifications {
        /** Answers on the main thread whether POST_NOTIFICATIONS is granted to the app. */
        public void requestPermission(boolean fallbackToSettings, Consumer<ContinueResult<Boolean>> continuation) {
            // No prompt is shown, unlike OneSignal; fallbackToSettings is ignored.
            boolean granted = appContext.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
            new Handler(Looper.getMainLooper()).post(() -> continuation.accept(new ContinueResult<>(true, granted)));
        }
    }
}
