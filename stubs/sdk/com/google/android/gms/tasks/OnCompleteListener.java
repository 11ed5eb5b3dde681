/* Stand-in for Firebase (stubs/sdk, see README): no Google service is reached here. */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
