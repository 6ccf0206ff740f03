package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a Service that gets the pushed
 * messages. No push server runs: a message reaches the service only when someone (a test, a try)
 * calls onMessageReceived with a RemoteMessage.
 */
public abstract class FirebaseMessagingService extends Service
{
    public void onMessageReceived( RemoteMessage message )
    {
        // Nothing by default
    }

    @Override
    public IBinder onBind( Intent intent )
    {
        // Not bindable
        return null;
    }
}
