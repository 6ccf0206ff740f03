package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: a pushed message, its sender (for a topic,
 * the topic's path) and its data. Whoever delivers a message (a test, a try) builds it.
 */
public final class RemoteMessage
{
    private final String _from;
    private final Map<String, String> _data;

    public RemoteMessage( String from, Map<String, String> data )
    {
        _from = from;
        _data = data;
    }

    public String getFrom()
    {
        return _from;
    }

    public Map<String, String> getData()
    {
        return _data;
    }
}
