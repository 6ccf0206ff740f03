package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's Twitter (the kit's entry point). The stand-in sign-in service needs
 * no set-up, so initialize() only takes the configuration.
 */
public final class Twitter
{
    public static void initialize( TwitterConfig config )
    {
        // Nothing to set up
    }
}
