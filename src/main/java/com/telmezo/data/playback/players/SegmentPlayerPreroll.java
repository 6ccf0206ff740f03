/*
 * Plays a preroll segment from the segment's HTTP URL, reporting a duration of 0 and false for
 * isProgressVisible. Whether speed can be adjusted follows the episode: true only for live
 * episodes, the reverse of the episode player's rule.
 */
package com.telmezo.data.playback.players;

import android.content.Context;

import com.telmezo.data.config.AppConfig;
import com.telmezo.data.models.AudioSegment;
import com.telmezo.data.models.Episode;

/**
 * Player used to play a segment of the type <code>PREROLL</code>
 */
public class SegmentPlayerPreroll extends SegmentPlayer
{


    /**
     * Held only so canAdjustSpeed can read the episode's live flag.
     */
    private final Episode _episode;


    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // Public API
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------



    // ---------------------------
    // Init
    // ---------------------------



    public SegmentPlayerPreroll( String name, Context context, AppConfig appConfig, Episode episode, AudioSegment segment )
    {
        super( name, context, appConfig, segment );

        _episode = episode;
    }

    // ---------------------------
    // Getter / Setter
    // ---------------------------


    @Override
    public boolean isProgressVisible()
    {
        return false;
    }

    @Override
    public boolean canIgnoreError()
    {
        // Reports true unconditionally, as the ad player does.
        return true;
    }


    @Override
    public boolean canAdjustSpeed()
    {
        // We support speed adjustment only for live
        return _episode.isLive();
    }


    // ================================================================================

    // Implement abstract methods

    @Override
    protected String _getMediaUrl()
    {
        return getSegment().getHttpUrl();
    }

    @Override
    protected long _getDuration()
    {
        // Always 0, whatever the length of the media.
        return 0L;
    }

}
