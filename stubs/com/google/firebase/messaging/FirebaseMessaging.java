package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the push server's topic subscriptions
 * of this device. Topics subscribed and unsubscribed are kept; getSubscribedTopics() lets tests read
 * them.
 */
public final class FirebaseMessaging
{
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> _topics = Collections.synchronizedSet( new LinkedHashSet<String>() );

    private FirebaseMessaging()
    {
    }

    public static FirebaseMessaging getInstance()
    {
        return INSTANCE;
    }

    public void subscribeToTopic( String topic )
    {
        // Any name is kept here, while the real client rejects a topic name outside
        // [a-zA-Z0-9-_.~%].
        _topics.add( _name( topic ) );
    }

    public void unsubscribeFromTopic( String topic )
    {
        _topics.remove( _name( topic ) );
    }

    /**
     * Like the real client, takes a topic also in the form of its path ("/topics/NAME", a topic
     * message's sender).
     */
    private static String _name( String topic )
    {
        return topic.startsWith( "/topics/" ) ? topic.substring( "/topics/".length() ) : topic;
    }

    /**
     * For tests: the topics this device is subscribed to now.
     */
    public static Set<String> getSubscribedTopics()
    {
        synchronized( INSTANCE._topics ) {
            return new LinkedHashSet<>( INSTANCE._topics );
        }
    }
}
