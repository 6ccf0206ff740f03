package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

/**
 * Stand-in for ExoPlayer 2's ExoPlayerFactory: creates the stand-in SimpleExoPlayer. The player
 * reports to its listeners on the Looper of the calling thread (the main Looper if it has none).
 */
public final class ExoPlayerFactory
{
    private ExoPlayerFactory()
    {
    }

    /**
     * All three arguments are ignored.
     */
    public static SimpleExoPlayer newSimpleInstance( Context context, TrackSelector trackSelector, DefaultLoadControl loadControl )
    {
        return new SimpleExoPlayer();
    }
}
