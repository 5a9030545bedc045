// Stand-in for Firebase Cloud Messaging / Google Play services (FCM needs a Firebase app and Play services): called members only.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    /** The instance keeps one registration token, as FCM does until it is deleted. */
    public Task<String> getToken() {
        return new Task<>(token, null);
    }
}
