package com.fenrebex.start12;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.Supplier;

/** Plays the device's part for the app under Robolectric. */
public final class Host {
    private Host() {}

    /** The device's identity, which every phone has and Robolectric leaves unset. */
    public static void device() {
        // A fixed ID, which the tests expect back as device_id in posted requests.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
    }

    /** The colour of the picture that an image view shows once it is loaded, else null. */
    public static Integer picture(ImageView view) {
        Drawable shown = view.getDrawable();
        // Only the top-left pixel is read, so a picture is told by that one colour.
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap().getPixel(0, 0) : null;
    }

    /** Lets time pass, 50 ms of the main looper and a little real time at a go, until found. */
    public static <T> T waitFor(Supplier<T> found) {
        // At most 200 rounds: 10 s of main-looper time and at least 4 s of real time.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T value = found.get();
            // null and Boolean.FALSE mean "not yet"; any other value, even 0 or an empty list,
            // ends the wait.
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            try {
                // Real time lets background network threads progress, which idling the looper
                // alone does not.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("the screen never showed what was awaited");
    }
}
