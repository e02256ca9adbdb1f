/*
 * Stand-in for Firebase (FCM needs Google Play services and Google's servers, which no machine
 * here has): the installation of a Firebase app on this device, named by an id that is made at
 * random once per app.
 */
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public final class FirebaseInstallations {
    private static final Map<FirebaseApp, FirebaseInstallations> instances = new WeakHashMap<>();

    private final String id = UUID.randomUUID().toString().replace("-", "");

    private FirebaseInstallations() {
    }

    public static synchronized FirebaseInstallations getInstance(FirebaseApp app) {
        FirebaseInstallations installations = instances.get(app);
        if (installations == null) {
            installations = new FirebaseInstallations();
            instances.put(app, installations);
        }
        return installations;
    }

    public Task<String> getId() {
        return Task.forResult(id);
    }
}
