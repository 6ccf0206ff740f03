package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2's Timeline. Callers only name it in ExoPlayer.EventListener; the
 * stand-in player reports no timeline.
 */
public final class Timeline
{
    private Timeline()
    {
    }
}
