/*
 * Builds a PushNotification from each incoming FCM data map and publishes it on the bus queue for
 * received push notifications. The class also overrides FcmReceiverService hooks that supply the
 * logged-in user id and the FCM manager. Both come from fields that Dagger fills in onCreate.
 */
package com.telmezo.custom.firebase;

import com.telmezo.custom.Application;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PushNotificationReceivedEvent;
import com.telmezo.data.fcm.FcmManager;
import com.telmezo.data.fcm.FcmReceiverService;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.PushNotification;
import com.telmezo.data.util.FormatUtil;
import com.telmezo.data.util.JsonUtil;

import java.util.Date;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppFcmReceiverService extends FcmReceiverService {

    private static final Logger LOGGER = LoggerFactory.getLogger(AppFcmReceiverService.class);
    @Inject FcmManager _fcmManager;
    @Inject UserManager _userManager;
    @Inject EventBus _bus;

    public void onCreate() {
        super.onCreate();
        // Fields stay null until this runs, so any hook that reads them needs onCreate to have
        // completed first.
        Application.injector().inject(this);
    }

    @Override
    protected int _getLoggedUserId() {
        return _userManager.getLoggedUserId();
    }

    @Override
    protected void _handleMessage(String from, Map<String, String> data) {
        PushNotification notification = null;

        try {
            String stringNotificationId = data.get("notification_id");
            String stringAction         = data.get("action");
            // A missing id becomes 0. A non-numeric id throws NumberFormatException, which is
            // caught below.
            int    notificationId       = stringNotificationId != null ? Integer.parseInt(stringNotificationId) : 0;
            // A missing action throws NullPointerException, and a name with no matching
            // upper-cased constant throws IllegalArgumentException. In both cases the catch logs a
            // warning and nothing is published.
            PushNotification.Action        action = PushNotification.Action.valueOf(stringAction.toUpperCase());

            JSONObject payload = JsonUtil.fromPlainHashMap(data);

            notification = new PushNotification(notificationId, action)
                .setData(payload)
                .setCreatedAt(FormatUtil.formatISODateTimeUTC(new Date()));
        } catch(Exception ex) {
            LOGGER.warn("Unable to build push notification from FCM: " + ex.getMessage() + " data: " + data);
        }

        if(notification != null) {
            _bus.publish(EventQueues.PUSH_NOTIFICATION_RECEIVE, PushNotificationReceivedEvent.create(notification));
        }
    }

    @Override
    protected FcmManager _getFcmManager() {
        return _fcmManager;
    }
}
