/*
 * Tracks whether the device has a mobile, Wi-Fi-like or no active connection, and publishes a
 * NetworkStateChangeEvent on the EventBus whenever that classification changes. The constructor
 * caches the initial state, then wires two triggers that both call check: a connectivity broadcast
 * receiver and a periodic worker. check re-reads the state through _readState and publishes only
 * when it differs from the cached _state, which getState returns.
 */
package com.telmezo.data.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.NetworkStateChangeEvent;
import com.telmezo.data.rx.DefaultRunnable;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.NetworkUtil;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkService {

    private static final Logger LOGGER = LoggerFactory.getLogger(NetworkService.class);

    private final Context _context;
    private final ConnectivityManager _manager;

    private final EventBus _bus;

    /**
     * Last classification seen; written only by the constructor and check, and read by getState.
     */
    private State _state;

    public static enum State {
        NONE,
        MOBILE,
        WIFI
    }

    public NetworkService(Context c, EventBus bus) {
        _context = c;
        _bus = bus;
        _manager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Cached before any trigger is wired, so the starting state never produces an event; the
        // first event comes only from a later change.
        _state = _readState();

        LOGGER.info("Current network state is " + _state);

        // Broadcasts give prompt updates, and check drops those that leave the classification
        // unchanged.
        c.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                check();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Perform a check every 5 minutes
        RxSchedulers.
                mainThread().
                createWorker().
                schedulePeriodically(
                        new DefaultRunnable() {
                            @Override
                            protected void _run() {
                                check();
                            }
                        }, 300000, 300000, TimeUnit.MILLISECONDS);
    }

    public State getState() {
        return _state;
    }

    public boolean isAirplaneModeEnabled() {
        return NetworkUtil.isAirplaneMode(_context);
    }

    private State _readState() {
        NetworkInfo info = _manager.getActiveNetworkInfo();

        // A null or disconnected active network yields NONE, as does a connected network of any
        // type other than mobile, Wi-Fi or Ethernet.
        if (info != null && info.isConnected()) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    return State.MOBILE;
                case ConnectivityManager.TYPE_WIFI:
                // Ethernet is folded into WIFI because the enum has no separate value for it.
                case ConnectivityManager.TYPE_ETHERNET:
                    return State.WIFI;
            }
        }

        return State.NONE;
    }

    public void check() {
        State newState = _readState();

        // Do nothing if the state is the same recorded before
        if (newState.equals(_state)) {

            return;
        }

        LOGGER.info("Network state change " + _state + " -> " + newState);

        _state = newState;

        // Published after _state is updated, so a subscriber that calls getState sees the new
        // value. For example, WIFI to NONE logs the change and publishes an event carrying NONE.
        _bus.publish(EventQueues.NETWORK_STATE_CHANGE, NetworkStateChangeEvent.create(newState));
    }
}
