package com.telmezo.custom.firebase;

import com.telmezo.custom.Application;
import com.telmezo.data.fcm.FcmManager;
import com.telmezo.data.fcm.FcmTokenService;

import javax.inject.Inject;

/**
 * Started by Firebase when the instance token changes; the manager then subscribes its topics
 * again.
 */
public class AppFcmTokenService extends FcmTokenService {

    @Inject FcmManager _fcmManager;

    @Override
    public void onCreate() {
        // The service is injected only after super.onCreate().
        super.onCreate();
        // Android creates the service, so it asks for its fields itself before any callback.
        Application.injector().inject(this);
    }

    @Override
    protected FcmManager _getFcmManager() {
        // Stays null until onCreate has run the injector.
        return _fcmManager;
    }
}
