package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2's ExoPlaybackException. The stand-in player reports through it the
 * failure to open the media; the failure is the cause (an HTTP status arrives as
 * HttpDataSource.InvalidResponseCodeException).
 */
public final class ExoPlaybackException extends Exception
{
    public ExoPlaybackException( Throwable cause )
    {
        super( cause );
    }
}
