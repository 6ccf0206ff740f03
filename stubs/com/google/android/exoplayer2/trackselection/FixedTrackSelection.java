package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2's FixedTrackSelection. Callers only create its Factory for
 * DefaultTrackSelector.
 */
public final class FixedTrackSelection
{
    private FixedTrackSelection()
    {
    }


    public static final class Factory
    {
        public Factory()
        {
            // Nothing to hold
        }
    }
}
