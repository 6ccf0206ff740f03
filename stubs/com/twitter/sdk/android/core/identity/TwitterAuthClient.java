package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Stand-in for Twitter Kit's TwitterAuthClient: the Twitter sign-in service, plain. It shows no
 * Twitter screen and hands out no session unless a test gives it one with setSession(); the
 * outcome reaches the callback on the main thread (posted, as after a sign-in screen): success
 * with that session, else failure.
 */
public class TwitterAuthClient
{
    private static volatile TwitterSession _session = null;

    public TwitterAuthClient()
    {
        // Nothing to hold
    }

    /**
     * For tests: the session the next sign-ins hand out (null: none, they fail).
     */
    public static void setSession( TwitterSession session )
    {
        _session = session;
    }

    /**
     * Takes a null activity and needs no onActivityResult; Twitter Kit's throws on null and needs
     * it.
     */
    public void authorize( Activity activity, final Callback<TwitterSession> callback )
    {
        final TwitterSession session = _session;

        new Handler( Looper.getMainLooper() ).post( new Runnable()
        {
            @Override
            public void run()
            {
                if( session != null ) {
                    callback.success( new Result<>( session ) );
                }
                else {
                    callback.failure( new TwitterException( "Twitter sign-in failed: no session" ) );
                }
            }
        } );
    }
}
