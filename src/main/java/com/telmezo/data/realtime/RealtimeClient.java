/*
 * Wraps a Pusher connection and exposes its channel events as Observables. Each observe
 * subscription connects lazily, subscribes to the channel once, counts observers per channel and
 * binds a listener that forwards events to the emitter; disposal reverses these steps, dropping
 * the channel when its count reaches zero and disconnecting when no channels remain. Setup,
 * teardown and network-state updates all run on one single-thread scheduler, while
 * connection-state changes and reconnect attempts run on the main-thread worker. A reconnect is
 * scheduled 2000 ms later when the connection drops while a network is present, or when the
 * network returns after having none.
 */
package com.telmezo.data.realtime;

import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.SubscriptionEventListener;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.NetworkStateChangeEvent;
import com.telmezo.data.network.NetworkService;
import com.telmezo.data.rx.DefaultAction;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultRunnable;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RealtimeClient {

    private Pusher _pusher;
    private final Logger _logger = LoggerFactory.getLogger(RealtimeClient.class);
    private final String _pusherAppKey;
    private final EventBus _bus;
    /**
     * Open channels by name; an empty map is what lets the connection close.
     */
    private final HashMap<String, Channel> _channels;
    /**
     * Number of live observers per channel name, used to decide when a channel can be
     * unsubscribed.
     */
    private final HashMap<String, Integer> _subscribers;
    private final Scheduler _scheduler;
    /**
     * Worker on the same single thread as _scheduler, so teardown is serialized with setup and
     * network handling.
     */
    private final Scheduler.Worker _ioWorker;
    private final Scheduler.Worker _mainThreadWorker;
    private NetworkService.State _networkState;

    public RealtimeClient(final String pusherAppKey, final EventBus bus, NetworkService.State networkState) {
        _pusherAppKey = pusherAppKey;
        _bus = bus;
        _channels = new HashMap<>();
        _subscribers = new HashMap<>();
        _scheduler = RxSchedulers.from(Executors.newSingleThreadExecutor());
        _ioWorker = _scheduler.createWorker();
        _mainThreadWorker = RxSchedulers.mainThread().createWorker();
        _networkState = networkState;

        // Network changes are handled on the same thread that owns the connection and maps.
        _bus.queue(EventQueues.NETWORK_STATE_CHANGE)
                .observeOn(_scheduler)
                .subscribe(new HandleNetworkStateChange());
    }

    public Observable<Event> observe(final String channelName, final String eventName) {
        _logger.debug("Subscribe to: " + channelName + "." + eventName);

        // One listener per observe call; it holds the current emitter and is bound to the channel
        // event.
        final PusherListener listener = new PusherListener();

        return Observable.create(new ObservableOnSubscribe<Event>() {

                    @Override
                    public void subscribe(final ObservableEmitter<Event> subscriber) {
                        listener.setSubscriber(subscriber);

                        // Order matters: the connection must exist before _createChannelIfNeeded
                        // calls subscribe on it, and the channel must exist before binding.
                        _connectIfNeeded();
                        _createChannelIfNeeded(channelName);
                        _incrementSubscribers(channelName);
                        _bindToChannel(channelName, eventName, listener);
                    }
                })
                .subscribeOn(_scheduler)
                .doOnDispose(new DefaultAction() {

                    @Override
                    public void _run() {
                        // Teardown is moved onto the single-thread worker so it never races with a
                        // concurrent setup on the maps and connection.
                        _ioWorker.schedule(new DefaultRunnable() {
                            @Override
                            public void _run() {
                                // Clearing the emitter first means late events are dropped instead
                                // of reaching a disposed emitter.
                                listener.setSubscriber(null);
                                _unbindFromChannel(channelName, eventName, listener);
                                _decrementSubscribers(channelName);
                                // Runs after the decrement so the observer that brings the count
                                // to zero removes the channel, and the disconnect check then sees
                                // the updated map.
                                _destroyChannelIfNeeded(channelName);
                                _disconnectIfNeeded();
                            }
                        });
                    }
                });
    }

    private void _connectIfNeeded() {
        if (_pusher == null) {
            _logger.debug("Connect");

            // By default the client opens an encrypted connection to Pusher's own servers.
            PusherOptions options = new PusherOptions().setEncrypted(true);
            // The settings telmezo.realtime.host and telmezo.realtime.port point it at another server
            String host = System.getProperty("telmezo.realtime.host");
            if (host != null) {
                // When a host is set, the port comes from telmezo.realtime.port or defaults to 80,
                // and encryption is turned off.
                options.setHost(host).setWsPort(Integer.getInteger("telmezo.realtime.port", 80)).setEncrypted(false);
            }
            _pusher = new Pusher(_pusherAppKey, options);
            // ConnectionState.ALL makes the handler receive every state transition, which the
            // reconnection logic relies on.
            _pusher.connect(new PusherHandler(), ConnectionState.ALL);
        }
    }

    private void _disconnectIfNeeded() {
        if (_pusher != null) {
            // The connection is closed only when no channel remains open.
            if (_channels.size() <= 0 && _pusher != null) {
                _logger.debug("Disconnect");

                _pusher.disconnect();
                _pusher = null;
            }
        }
    }

    private void _createChannelIfNeeded(String channelName) {
        if (!_channels.containsKey(channelName)) {
            _logger.debug("Create channel: " + channelName);
            _channels.put(channelName, _pusher.subscribe(channelName));
        }
    }

    private void _destroyChannelIfNeeded(String channelName) {
        // Removes the channel only when its count has fallen to zero or below; e.g. with two
        // observers, the first disposal leaves 1 and keeps it, the second leaves 0 and removes it.
        if (_subscribers.containsKey(channelName) && _subscribers.get(channelName) <= 0) {
            _logger.debug("Destroy channel: " + channelName);

            _pusher.unsubscribe(channelName);
            _channels.remove(channelName);
            _subscribers.remove(channelName);
        }
    }

    protected void _incrementSubscribers(String channelName) {
        if (!_subscribers.containsKey(channelName)) {
            _subscribers.put(channelName, 1);
        } else {
            _subscribers.put(channelName, _subscribers.get(channelName) + 1);
        }
    }

    protected void _decrementSubscribers(String channelName) {
        if (_subscribers.containsKey(channelName)) {
            _subscribers.put(channelName, _subscribers.get(channelName) - 1);
        }
    }

    protected void _bindToChannel(String channelName, String eventName, PusherListener listener) {
        if (_channels.containsKey(channelName)) {
            _channels.get(channelName).bind(eventName, listener);
        }
    }

    protected void _unbindFromChannel(String channelName, String eventName, PusherListener listener) {
        if (_channels.containsKey(channelName)) {
            _channels.get(channelName).unbind(eventName, listener);
        }
    }

    private void _scheduleReconnection() {
        // No reconnect is scheduled once the client has been torn down and _pusher is null.
        if (_pusher != null) {
            long delay = 2000;

            _logger.debug("Reconnecting in " + delay + "ms");
            _mainThreadWorker.schedule(new ReconnectTask(), delay, TimeUnit.MILLISECONDS);
        }
    }

    private void _onConnectionStateChange(final ConnectionStateChange change) {
        _logger.debug("Event changed : " + change.getPreviousState() + " -> " + change.getCurrentState());

        if (change.getCurrentState() == ConnectionState.DISCONNECTED) {
            // If a network connection is available the connection should be alive, so try to reconnect.
            if (_networkState != NetworkService.State.NONE) {
                _scheduleReconnection();
            }
        }
    }

    private class ReconnectTask extends DefaultRunnable {

        @Override
        protected void _run() {
            // Copied to a local because teardown on the other thread can set _pusher to null
            // between the check and the call.
            final Pusher pusher = _pusher;
            // Reconnects only if still disconnected, so a connection that recovered during the
            // delay is left alone.
            if (pusher != null && pusher.getConnection().getState() == ConnectionState.DISCONNECTED) {
                _logger.debug("Reconnecting");
                pusher.connect();
            }
        }
    }

    private class HandleNetworkStateChange extends DefaultConsumer<NetworkStateChangeEvent> {

        @Override
        protected void _accept(NetworkStateChangeEvent event) {
            // Computed before overwriting the state: true only for a change from NONE to any other
            // state.
            boolean shouldReconnect = _networkState == NetworkService.State.NONE && event.getState() != NetworkService.State.NONE;
            _networkState = event.getState();

            // We're coming from a network status where there was NO connection.
            // We should check if pusher service is still alive and reconnect it if needed
            if (shouldReconnect) {
                _scheduleReconnection();
            }
        }
    }


    private class PusherHandler implements ConnectionEventListener {

        @Override
        public void onConnectionStateChange(final ConnectionStateChange change) {
            // State changes from the Pusher library are moved onto the main-thread worker before
            // being handled.
            _mainThreadWorker.schedule(new DefaultRunnable() {
                @Override
                public void _run() {
                    _onConnectionStateChange(change);
                }
            });
        }

        @Override
        public void onError(String message, String code, Exception e) {
            // Errors are only logged; recovery depends on the DISCONNECTED state change.
            _logger.warn("onError code: " + code + ", message: " + message + ", exception: " + (e != null ? e.getMessage() : null));
        }
    }


    public static class PusherListener implements SubscriptionEventListener {

        private ObservableEmitter<Event> _subscriber;

        public void setSubscriber(ObservableEmitter<Event> subscriber) {
            _subscriber = subscriber;
        }

        @Override
        public void onEvent(String channelName, String eventName, String data) {
            // The emitter is null after disposal, in which case the event is dropped.
            if (_subscriber != null) {
                _subscriber.onNext(new Event(channelName, eventName, data));
            }
        }
    }



    /**
     * Immutable event delivered to observers; only the payload has a getter.
     */
    public static class Event {

        private final String _channel;
        private final String _name;
        private final String _data;


        public Event(String channel, String name, String data) {
            _channel = channel;
            _name = name;
            _data = data;
        }

        public String getData() {
            return _data;
        }
    }
}
