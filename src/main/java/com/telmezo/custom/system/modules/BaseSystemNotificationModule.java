package com.telmezo.custom.system.modules;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.NotificationCompat;

import com.telmezo.custom.Application;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.system.SystemNotificationHelper;
import com.telmezo.custom.system.SystemNotificationImageLoader;
import com.telmezo.custom.system.SystemNotificationModule;
import com.telmezo.custom.system.SystemNotificationsService;

public abstract class BaseSystemNotificationModule implements SystemNotificationModule {

    private final SystemNotificationsService _service;
    private final int _notificationId;
    private final NotificationManagerCompat _notificationManager;
    private final SystemNotificationImageLoader _backgroundImageLoader;
    private final PendingIntent _dismissIntent;

    private boolean _visible;
    private NotificationCompat.Builder _lastBuilder;

    /**
     * A defaultLargeIcon of 0 or less means no fallback icon, so the large icon may be null.
     */
    public BaseSystemNotificationModule(SystemNotificationsService service, int notificationId, ImageLoader imageLoader, int defaultLargeIcon) {
        this._service = service;
        this._notificationId = notificationId;
        this._notificationManager = NotificationManagerCompat.from(service);
        this._backgroundImageLoader = new SystemNotificationImageLoader(
            _service,
            imageLoader,
            _notificationManager,
            _notificationId,
            defaultLargeIcon > 0 ? BitmapFactory.decodeResource(this._service.getResources(), defaultLargeIcon) : null
        );
        this._visible = false;
        this._dismissIntent = SystemNotificationHelper.createDismissIntent(_service, _notificationId);
        this._lastBuilder = null;
    }

    @Override
    public void onCreate() {
        Application.injector().inject(this);
    }

    public SystemNotificationsService getService() {
        return _service;
    }

    public Class getServiceClass() {
        return _service.getClass();
    }

    public Resources getResources() {
        return _service.getResources();
    }

    public void show(final NotificationCompat.Builder builder, String largeIconImageUrl) {
        // Show the notification with the Android large icon cached from the last well known image
        // (if any). Will update the large icon later, if a new image is successfully loaded.
        builder.setLargeIcon(_backgroundImageLoader.getLastImage());
        builder.setDeleteIntent(_dismissIntent);

        // Posting before the image loads shows the notification at once; the loader reposts later
        // with the real icon.
        _notificationManager.notify(_notificationId, builder.build());

        // Load the image
        _backgroundImageLoader.load(largeIconImageUrl, builder);

        // Update the visible flag
        _visible = true;
        // The builder is kept so pre-Lollipop exitForeground can repost the notification.
        _lastBuilder = builder;
    }

    public void hide() {
        _notificationManager.cancel(_notificationId);
        _backgroundImageLoader.cancel();

        _visible = false;
        _lastBuilder = null;
    }

    public void enterForeground(final NotificationCompat.Builder builder, String largeIconImageUrl) {
        // Show the notification with the Android large icon cached from the last well known image
        // (if any). Will update the large icon later, if a new image is successfully loaded.
        builder.setLargeIcon(_backgroundImageLoader.getLastImage());
        builder.setDeleteIntent(_dismissIntent);

        // startForeground both posts the notification and keeps the service from being killed
        // during playback.
        _service.startForeground(_notificationId, builder.build());

        // Load the image
        _backgroundImageLoader.load(largeIconImageUrl, builder);

        // Update the state
        _visible = true;
        _lastBuilder = builder;
    }

    public void exitForeground(boolean removeNotification) {
        if (removeNotification) {
            // Remove the notification together with the foreground state
            _backgroundImageLoader.cancel();
            _service.stopForeground(true);

            _visible = false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Stop the foreground while leaving the notification visible
            _service.stopForeground(false);
        } else {
            // Below Lollipop, keep the notification visible by posting the last one again
            _service.stopForeground(true);

            if (_lastBuilder == null) {
                _visible = false;
            } else {
                _notificationManager.notify(_notificationId, _lastBuilder.build());
                _visible = true;
            }
        }
    }

    @Override
    public void onIntent(Intent intent, int flags, int startId) {
        // Hide the notification when the user dismisses it
        if (SystemNotificationHelper.hasBeenDismissed(intent, _notificationId)) {
            hide();
            onDismiss();
        }
    }

    public void onDismiss() {

    }

    @Override
    public void onDestroy() {
        hide();
    }

    public boolean isVisible() {
        return _visible;
    }

}
