package com.fenrebex.start12;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Keeps the activity in front (mContext) and whether the app is in the foreground, from the
 * activity lifecycle callbacks.
 */
public class Application extends android.app.Application implements android.app.Application.ActivityLifecycleCallbacks {

    /**
     * Status is derived only from activity start and stop callbacks, which onCreate registers.
     */
    public enum AppStatus {
        BACKGROUND,             // no activity of the app is started
        RETURNED_TO_FOREGROUND, // started again after having been in the background
        FOREGROUND              // started since the process began
    }

    public static Context mContext;
    private static AppStatus mAppStatus = AppStatus.BACKGROUND;
    private int running = 0;
    private boolean wasInBackground = false;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
    }

    public static AppStatus getAppStatus() {
        return mAppStatus;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counts started activities, so moving between two screens of the app, where the next one
        // starts before the last one stops, never drops to zero.
        if (running++ == 0) {
            mAppStatus = wasInBackground ? AppStatus.RETURNED_TO_FOREGROUND : AppStatus.FOREGROUND;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mContext = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only the last stop moves to the background; wasInBackground is never reset, so every
        // later first start is RETURNED_TO_FOREGROUND.
        if (--running == 0) {
            mAppStatus = AppStatus.BACKGROUND;
            wasInBackground = true;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when it is the held activity, so a newer resumed one is kept.
        if (mContext == activity) mContext = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
