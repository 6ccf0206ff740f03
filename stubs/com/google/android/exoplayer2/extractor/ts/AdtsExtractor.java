package com.google.android.exoplayer2.extractor.ts;

import com.google.android.exoplayer2.extractor.Extractor;

/**
 * Stand-in for ExoPlayer 2's AdtsExtractor (ADTS/AAC). The stand-in reads no duration from this container.
 */
public final class AdtsExtractor implements Extractor
{
    public AdtsExtractor()
    {
        // Nothing to hold
    }
}
