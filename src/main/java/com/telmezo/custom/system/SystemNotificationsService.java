/*
 * Hosts system notification modules inside an Android service. onCreate injects dependencies,
 * builds the module list (here a single playback module) and calls each module's onCreate. Each
 * start intent and the destroy event are then forwarded to every module in list order.
 */
package com.telmezo.custom.system;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.telmezo.custom.Application;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.system.modules.PlaybackSystemNotificationModule;

import java.util.LinkedList;

import javax.inject.Inject;

public class SystemNotificationsService extends Service {

    private final IBinder binder = new ServiceBinder();
    private LinkedList<SystemNotificationModule> _modules;

    @Inject
    ImageLoader _imageLoader;

    public class ServiceBinder extends Binder {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must run before the modules are built, because _imageLoader is handed to them.
        Application.injector().inject(this);

        _modules = new LinkedList<>();
        // Notification id 1 is what the playback module uses for its posts, its foreground state
        // and its dismiss intent.
        _modules.add(new PlaybackSystemNotificationModule(this, 1, _imageLoader));

        for (SystemNotificationModule module: _modules) {
            module.onCreate();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        for (SystemNotificationModule module: _modules) {
            module.onIntent(intent, flags, startId);
        }

        // START_NOT_STICKY: if the system kills the service, it is not recreated until another
        // start request arrives.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        for (SystemNotificationModule module: _modules) {
            module.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

}
