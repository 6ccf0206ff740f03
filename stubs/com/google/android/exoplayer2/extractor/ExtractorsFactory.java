package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for ExoPlayer 2's ExtractorsFactory: gives the extractors ExtractorMediaSource tries on
 * the media.
 */
public interface ExtractorsFactory
{
    Extractor[] createExtractors();
}
