package com.telmezo.custom.system;

import android.content.Intent;

/**
 * A part of SystemNotificationsService that owns one notification; the service passes its own
 * lifecycle and every start intent on to each module.
 */
public interface SystemNotificationModule {

    void onCreate();

    /**
     * Called once for each start intent, with the flags and startId the service received.
     */
    void onIntent(Intent intent, int flags, int startId);

    void onDestroy();
}
