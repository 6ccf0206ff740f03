package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2's TrackSelector. Callers only pass one to ExoPlayerFactory; the stand-in
 * player plays the single audio stream of the media.
 */
public abstract class TrackSelector
{
}
