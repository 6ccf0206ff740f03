package com.google.android.exoplayer2.extractor.mp4;

import com.google.android.exoplayer2.extractor.Extractor;

/**
 * Stand-in for ExoPlayer 2's FragmentedMp4Extractor (fragmented MP4). The stand-in reads no duration from this container.
 */
public final class FragmentedMp4Extractor implements Extractor
{
    public FragmentedMp4Extractor()
    {
        // Nothing to hold
    }
}
