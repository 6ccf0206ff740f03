package com.google.android.exoplayer2.extractor.mp3;

import com.google.android.exoplayer2.extractor.Extractor;

/**
 * Stand-in for ExoPlayer 2's Mp3Extractor (MP3). The stand-in reads no duration from this container.
 */
public final class Mp3Extractor implements Extractor
{
    /**
     * The flags are ignored here, unlike ExoPlayer, whose Mp3Extractor acts on them.
     */
    public Mp3Extractor( int flags )
    {
        // Nothing to hold
    }
}
