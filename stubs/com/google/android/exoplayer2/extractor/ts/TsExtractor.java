package com.google.android.exoplayer2.extractor.ts;

import com.google.android.exoplayer2.extractor.Extractor;

/**
 * Stand-in for ExoPlayer 2's TsExtractor (MPEG-TS). The stand-in reads no duration from this container.
 */
public final class TsExtractor implements Extractor
{
    public TsExtractor()
    {
        // Nothing to hold
    }
}
