/* Stand-in for the OneSignal SDK (stubs/sdk, see README): no push service is reached here. */
package com.onesignal;

public class ContinueResult<R> {
    private final boolean success;
    private final R data;

    ContinueResult(boolean success, R data) {
        this.success = success;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public R getData() {
        return data;
    }
}
