package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Stand-in for ExoPlayer 2's ExoPlayer interface: the playback states and the EventListener
 * callbacks (the early 2.x shape, with onTimelineChanged(Timeline, Object)). SimpleExoPlayer is the
 * player itself.
 */
public interface ExoPlayer
{
    /** Not prepared, stopped or failed. */
    int STATE_IDLE = 1;
    /** Opening the media: it cannot play yet. */
    int STATE_BUFFERING = 2;
    /** Able to play from the current position. */
    int STATE_READY = 3;
    /** The position reached the end of the media. */
    int STATE_ENDED = 4;


    interface EventListener
    {
        void onLoadingChanged( boolean isLoading );

        void onPlayerStateChanged( boolean playWhenReady, int playbackState );

        void onTimelineChanged( Timeline timeline, Object manifest );

        void onTracksChanged( TrackGroupArray trackGroups, TrackSelectionArray trackSelections );

        void onPositionDiscontinuity();

        void onPlayerError( ExoPlaybackException error );
    }
}
