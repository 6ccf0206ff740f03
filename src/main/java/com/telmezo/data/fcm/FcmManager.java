/*
 * Keeps the device subscribed to Firebase Cloud Messaging topics: a shared "global" topic when the
 * constructor flag asks for it, and one "user_<id>" topic for whoever is logged in. Subscriptions
 * are renewed when the application starts and when the token is refreshed, and they follow login
 * and logout through auth events from the bus. Both bus handlers run on the main thread. Every
 * subscribe or unsubscribe call does nothing once Play services are reported unavailable at
 * construction.
 */
package com.telmezo.data.fcm;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.ApplicationStartedEvent;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FcmManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(FcmManager.class);

    private final Context _context;
    private final EventBus _bus;
    private final UserManager _userManager;
    private final boolean _subscribeToGlobalEvents;
    private final boolean _enabled;

    /**
     * Constructor.
     */
    public FcmManager(Context context, EventBus bus, UserManager userManager, boolean subscribeToGlobalEvents) {
        _context = context;
        _bus = bus;
        _userManager = userManager;
        _subscribeToGlobalEvents = subscribeToGlobalEvents;
        // Checked once, here. Only API_UNAVAILABLE disables messaging; any other result, such as a
        // required update, leaves the manager enabled.
        _enabled = (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.API_UNAVAILABLE);

        //
        // Start listening to events.
        //
        _bus.queue(EventQueues.APPLICATION_STARTED).observeOn(RxSchedulers.mainThread()).subscribe(new HandleApplicationStarted());
        // Both subscriptions are opened in the constructor, so the manager starts reacting to bus
        // events as soon as it exists.
        _bus.queue(EventQueues.AUTH_STATUS_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleAuthStateChange());
    }

    /**
     * Subscribe to a FCM topic.
     */
    public void subscribe(String topic) {
        if (_enabled) {
            LOGGER.info("Subscribe to topic: " + topic);
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
    }

    /**
     * Unsubscribe from a FCM topic.
     */
    public void unsubscribe(String topic) {
        if (_enabled) {
            LOGGER.info("Unsubscribe from topic: " + topic);
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
    }

    /**
     * Should be called when the FCM token is refreshed.
     */
    public void tokenRefreshed() {
        if (_enabled) {
            LOGGER.info("Token refreshed");

            //
            // Subscribe to our topic.
            //
            _subscribeToTopics();
        }
    }

    /**
     * Handle a ApplicationStartedEvent event.
     */
    private class HandleApplicationStarted extends DefaultConsumer<ApplicationStartedEvent> {
        @Override
        protected void _accept(ApplicationStartedEvent event) {
            // No enabled check is needed here because subscribe() performs it for each topic.
            _subscribeToTopics();
        }
    }

    /**
     * Subscribe to logged user and global events.
     */
    private void _subscribeToTopics() {
        //
        // Subscribe to the global topic (only for broadcasted events).
        //
        if (_subscribeToGlobalEvents) {
            subscribe("global");
        }

        //
        // Subscribe to logged user specific events (if the user is already logged).
        //
        if (_userManager.isUserLogged()) {
            // The topic is built from the id, e.g. user 42 gives "user_42". FcmReceiverService
            // matches this same form to reject messages meant for a previous user.
            subscribe("user_" + _userManager.getLoggedUserId());
        }
    }

    /**
     * Handle a AuthStateChangeEvent event.
     */
    private class HandleAuthStateChange extends DefaultConsumer<AuthStateChangeEvent> {
        @Override
        protected void _accept(AuthStateChangeEvent event) {
            // Only login success and logout change subscriptions; any other state is ignored. The
            // id comes from the event's user rather than from UserManager, so logout still knows
            // which topic to leave.
            switch (event.getState()) {
                case AUTH_SUCCESS:
                    subscribe("user_" + event.getUser().getUserId());
                    break;
                case LOGOUT:
                    unsubscribe("user_" + event.getUser().getUserId());
                    break;
            }
        }
    }
}
