/*
 * Stand-in for Firebase (FCM needs Google Play services and Google's servers, which no machine
 * here has): the named Firebase apps of the process. An app is made once per name from its
 * options; the unnamed one is the default app. The apps live as long as the application object
 * they were made with, so a new application (a new run) starts with none.
 */
package com.google.firebase;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseApp {
    private static final String DEFAULT_APP_NAME = "[DEFAULT]";
    private static final Map<String, FirebaseApp> apps = new HashMap<>();
    private static Context appContext;

    private final String name;
    private final FirebaseOptions options;

    private FirebaseApp(String name, FirebaseOptions options) {
        this.name = name;
        this.options = options;
    }

    public String getName() {
        return name;
    }

    public FirebaseOptions getOptions() {
        return options;
    }

    /** The default app; throws IllegalStateException when none was made. */
    public static synchronized FirebaseApp getInstance() {
        FirebaseApp app = apps.get(DEFAULT_APP_NAME);
        if (app == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return app;
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        return initializeApp(context, options, DEFAULT_APP_NAME);
    }

    /** Throws IllegalStateException when an app of that name already exists. */
    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != appContext) {
            apps.clear();
            appContext = applicationContext;
        }
        if (apps.containsKey(name)) {
            throw new IllegalStateException("FirebaseApp name " + name + " already exists");
        }
        FirebaseApp app = new FirebaseApp(name, options);
        apps.put(name, app);
        return app;
    }
}
