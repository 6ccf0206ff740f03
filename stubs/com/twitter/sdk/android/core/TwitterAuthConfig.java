package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's TwitterAuthConfig: the app's consumer key and secret. The stand-in
 * sign-in service checks neither.
 */
public final class TwitterAuthConfig
{
    /**
     * Null key or secret passes here; Twitter Kit's constructor throws on either.
     */
    public TwitterAuthConfig( String consumerKey, String consumerSecret )
    {
        // Nothing to check
    }
}
