package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer 2's TrackGroupArray. Callers only name it in ExoPlayer.EventListener; the
 * stand-in player reports no tracks.
 */
public final class TrackGroupArray
{
    private TrackGroupArray()
    {
    }
}
