/* Stand-in for the OneSignal SDK (stubs/sdk, see README): no push service is reached here. */
package com.onesignal;

import java.util.function.Consumer;

public class Continue {
    public static <R> Consumer<ContinueResult<R>> with(Consumer<ContinueResult<R>> onFinish) {
        return onFinish;
    }
}
