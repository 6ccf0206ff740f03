package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2's DefaultLoadControl (com.google.android.exoplayer2). Callers only
 * create one and hand it to ExoPlayerFactory; the stand-in player buffers nothing, so it holds
 * nothing.
 */
public final class DefaultLoadControl
{
    public DefaultLoadControl()
    {
        // Nothing to hold
    }
}
