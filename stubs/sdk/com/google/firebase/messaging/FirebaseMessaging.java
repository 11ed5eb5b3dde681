/* Stand-in for Firebase (stubs/sdk, see README): no Google service is reached here. */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/** Hands out this install's push token, a random one made on first use. */
public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    /**
     * Memory only: each process start makes a new token.
     */
    private static String token;

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        synchronized (FirebaseMessaging.class) {
            if (token == null) token = UUID.randomUUID().toString().replace("-", "");
            return new Task<>(token);
        }
    }

    /** For tests only: the token that getToken gives next, e.g. an empty one. */
    public static synchronized void setTokenForTest(String nextToken) {
        token = nextToken;
    }
}
