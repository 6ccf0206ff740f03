package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's TwitterSession: a signed-in user, with the auth token and the user
 * name. Only tests make one (see TwitterAuthClient.setSession).
 */
public final class TwitterSession
{
    private final TwitterAuthToken _authToken;
    private final String _userName;

    /**
     * Takes no user id, unlike Twitter Kit's session.
     */
    public TwitterSession( TwitterAuthToken authToken, String userName )
    {
        _authToken = authToken;
        _userName = userName;
    }

    public TwitterAuthToken getAuthToken()
    {
        return _authToken;
    }

    public String getUserName()
    {
        return _userName;
    }
}
