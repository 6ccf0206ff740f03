package com.google.android.exoplayer2.extractor.mp4;

import com.google.android.exoplayer2.extractor.Extractor;

/**
 * Stand-in for ExoPlayer 2's Mp4Extractor (MP4). The stand-in reads no duration from this container.
 */
public final class Mp4Extractor implements Extractor
{
    public Mp4Extractor()
    {
        // Nothing to hold
    }
}
