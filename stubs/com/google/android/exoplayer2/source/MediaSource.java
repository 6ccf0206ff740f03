package com.google.android.exoplayer2.source;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer 2's MediaSource: the media SimpleExoPlayer.prepare() plays.
 */
public interface MediaSource
{
    /**
     * Opens the media to learn that it is there and reads its duration. Blocks: the player calls
     * it off the main thread.
     *
     * @return The duration in milliseconds, or -1 when the media's header does not tell it
     * @throws IOException When the media cannot be opened
     */
    long open() throws IOException;
}
