/*
 * Stand-in for Firebase (FCM needs Google Play services and Google's servers, which no machine
 * here has): the service an app extends to hear of new FCM tokens and received messages. Both
 * callbacks do nothing here; subclasses override them.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
