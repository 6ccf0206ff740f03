package com.google.android.exoplayer2.extractor.ogg;

import com.google.android.exoplayer2.extractor.Extractor;

/**
 * Stand-in for ExoPlayer 2's OggExtractor (Ogg). The stand-in reads no duration from this container.
 */
public final class OggExtractor implements Extractor
{
    public OggExtractor()
    {
        // Nothing to hold
    }
}
