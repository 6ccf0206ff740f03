package com.telmezo.standin;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Pusher realtime service that RealtimeClient connects to: a WebSocket server on
 * 127.0.0.1 speaking the Pusher protocol (5, as pusher-java-client 1.8.0 speaks it) for public
 * channels. It answers the connection with a socket id, subscribe with subscription_succeeded and
 * ping with pong, and pushes the events given to {@link #trigger} to the channel's subscribers.
 */
public class RealtimeServer {

    private static final Logger LOGGER = LoggerFactory.getLogger(RealtimeServer.class);

    public static final String HOST = "127.0.0.1";

    private final Map<String, Set<WebSocket>> _channels = new ConcurrentHashMap<String, Set<WebSocket>>();
    private final AtomicInteger _socketIds = new AtomicInteger();
    private final CountDownLatch _started = new CountDownLatch(1);
    private final WebSocketServer _server;

    /**
     * Port 0 takes any free port.
     */
    public RealtimeServer(int port) {
        _server = new WebSocketServer(new InetSocketAddress(HOST, port)) {

            @Override
            public void onOpen(WebSocket socket, ClientHandshake handshake) {
                // The client reads socket_id from data, which is a JSON string, not an object.
                try {
                    // The app key in the handshake is not checked, while Pusher refuses a
                    // connection whose app key it does not know.
                    String data = new JSONObject()
                            .put("socket_id", _socketIds.incrementAndGet() + "." + System.identityHashCode(socket))
                            .put("activity_timeout", 120)
                            .toString();
                    _send(socket, "pusher:connection_established", null, data);

                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onMessage(WebSocket socket, String message) {
                _onMessage(socket, message);
            }

            @Override
            public void onClose(WebSocket socket, int code, String reason, boolean remote) {
                for (Set<WebSocket> sockets : _channels.values()) {
                    sockets.remove(socket);
                }
            }

            @Override
            public void onError(WebSocket socket, Exception exception) {
                LOGGER.warn("Realtime stand-in error: " + exception);
            }

            @Override
            public void onStart() {
                _started.countDown();
            }
        };
        _server.setReuseAddr(true);
    }

    public void start() throws InterruptedException {
        _server.start();

        if (!_started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("Realtime stand-in did not start");
        }
    }

    public void stop() throws InterruptedException {
        _server.stop(1000);
    }

    public String getHost() {
        return HOST;
    }

    public int getPort() {
        return _server.getPort();
    }

    /**
     * Number of open connections subscribed to the channel (tests wait for it before triggering).
     */
    public int getSubscriberCount(String channel) {
        Set<WebSocket> sockets = _channels.get(channel);
        return sockets != null ? sockets.size() : 0;
    }

    /**
     * Pushes an event to the subscribers of the channel; the data goes out as a JSON string.
     */
    public void trigger(String channel, String event, String jsonData) {
        Set<WebSocket> sockets = _channels.get(channel);

        if (sockets != null) {
            for (WebSocket socket : sockets) {
                _send(socket, event, channel, jsonData);
            }
        }
    }

    private void _onMessage(WebSocket socket, String message) {
        try {
            JSONObject json = new JSONObject(message);
            String event = json.optString("event");

            if ("pusher:subscribe".equals(event)) {
                // Any channel is subscribed here, private- and presence- ones too, while Pusher
                // wants an auth signature for those.
                String channel = _data(json).getString("channel");
                Set<WebSocket> sockets = _channels.get(channel);

                if (sockets == null) {
                    sockets = new CopyOnWriteArraySet<WebSocket>();
                    _channels.put(channel, sockets);
                }

                sockets.add(socket);
                _send(socket, "pusher_internal:subscription_succeeded", channel, "{}");

            } else if ("pusher:unsubscribe".equals(event)) {
                Set<WebSocket> sockets = _channels.get(_data(json).getString("channel"));

                if (sockets != null) {
                    sockets.remove(socket);
                }

            } else if ("pusher:ping".equals(event)) {
                _send(socket, "pusher:pong", null, "{}");
            }

        } catch (JSONException e) {
            LOGGER.warn("Realtime stand-in: unreadable message " + message);
        }
    }

    /**
     * The client sends data as an object; a JSON string is read too.
     */
    private static JSONObject _data(JSONObject json) throws JSONException {
        Object data = json.get("data");
        return data instanceof JSONObject ? (JSONObject) data : new JSONObject(data.toString());
    }

    private static void _send(WebSocket socket, String event, String channel, String data) {
        if (!socket.isOpen()) {
            return;
        }

        JSONObject json = new JSONObject();

        try {
            json.put("event", event);

            if (channel != null) {
                json.put("channel", channel);
            }

            json.put("data", data);

        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }

        socket.send(json.toString());
    }
}
