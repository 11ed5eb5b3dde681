/* Stand-in for Firebase (stubs/sdk, see README): no Google service is reached here. */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/** A task that has succeeded: its listeners are called on the main thread. */
public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    public boolean isSuccessful() {
        return true;
    }

    public TResult getResult() {
        return result;
    }

    public Exception getException() {
        return null;
    }
}
