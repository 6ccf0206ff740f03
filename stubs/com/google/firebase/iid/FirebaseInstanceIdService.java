package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase's FirebaseInstanceIdService: a Service told when the device's push token
 * is refreshed. No push server issues tokens: onTokenRefresh runs only when someone (a test, a try)
 * calls it.
 */
public abstract class FirebaseInstanceIdService extends Service
{
    public void onTokenRefresh()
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
