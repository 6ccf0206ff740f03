package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's DefaultLogger. Application only hands one to TwitterConfig.Builder;
 * the stand-in logs nothing.
 */
public final class DefaultLogger
{
    public DefaultLogger()
    {
        // Nothing to hold
    }
}
