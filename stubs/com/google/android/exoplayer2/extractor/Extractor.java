package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for ExoPlayer 2's Extractor. The stand-in does not decode: an extractor only reads the
 * duration from the head of the media, where its container's header tells it.
 */
public interface Extractor
{
    /**
     * @param header The first bytes of the media
     * @param length How many bytes of header were read
     * @return The duration in milliseconds, or -1 when this header is not of this container or does
     *         not tell it
     */
    default long readDurationMs( byte[] header, int length )
    {
        return -1;
    }
}
