package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2's DefaultTrackSelector: created with a FixedTrackSelection.Factory and
 * passed to ExoPlayerFactory. It selects nothing (see TrackSelector).
 */
public final class DefaultTrackSelector extends TrackSelector
{
    public DefaultTrackSelector( FixedTrackSelection.Factory trackSelectionFactory )
    {
        // Nothing to select
    }
}
