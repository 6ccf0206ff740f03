package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2's TrackSelectionArray. Callers only name it in ExoPlayer.EventListener;
 * the stand-in player reports no track selections.
 */
public final class TrackSelectionArray
{
    private TrackSelectionArray()
    {
    }
}
