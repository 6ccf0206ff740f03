/*
 * Builds and recognizes the intents that tell SystemNotificationsService a notification was
 * dismissed. A dismiss intent carries a fixed action plus the notification id in the
 * "notification_id" extra. The one-argument hasBeenDismissed checks only the action, while the
 * two-argument form also compares the id.
 */
package com.telmezo.custom.system;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public abstract class SystemNotificationHelper {

    public static PendingIntent createDismissIntent(Context context, int systemNotificationId) {
        Intent intent = new Intent("com.telmezo.custom.prod.app_c_44864.SystemNotificationsService.ACTION_DISMISS", null, context, SystemNotificationsService.class);
        return createPendingIntent(context, systemNotificationId, intent);
    }

    public static PendingIntent createPendingIntent(Context context, int systemNotificationId, Intent intent) {
        intent.putExtra("notification_id", systemNotificationId);
        // The notification id doubles as the request code, so each id gets its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one with the same id.
        return PendingIntent.getService(context, systemNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static boolean hasBeenDismissed(Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        return "com.telmezo.custom.prod.app_c_44864.SystemNotificationsService.ACTION_DISMISS".equals(action);
    }

    public static boolean hasBeenDismissed(Intent intent, int expectedSystemNotificationId) {
        return hasBeenDismissed(intent) && (getSystemNotificationId(intent) == expectedSystemNotificationId);
    }

    public static int getSystemNotificationId(Intent intent) {
        // A null intent or a missing extra reads as 0, so hasBeenDismissed(intent, 0) also matches
        // a dismiss intent that carries no id.
        return intent != null ? intent.getIntExtra("notification_id", 0) : 0;
    }

}
