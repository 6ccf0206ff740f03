package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Stand-in for Twitter Kit's TwitterConfig and its Builder, as Application sets it up. The
 * stand-in sign-in service checks no app credentials and logs nothing, so the settings are taken
 * and not kept.
 */
public final class TwitterConfig
{
    private TwitterConfig()
    {
    }


    public static final class Builder
    {
        /**
         * A null context passes here; Twitter Kit's Builder throws on it.
         */
        public Builder( Context context )
        {
            // Nothing to hold
        }

        public Builder twitterAuthConfig( TwitterAuthConfig authConfig )
        {
            return this;
        }

        public Builder logger( DefaultLogger logger )
        {
            return this;
        }

        public Builder debug( boolean debug )
        {
            return this;
        }

        public TwitterConfig build()
        {
            return new TwitterConfig();
        }
    }
}
