package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for ExoPlayer 2's DataSource: opens the media at a URI for reading. A Factory makes
 * one for each opening.
 */
public interface DataSource
{
    /**
     * @return The media's bytes from the start; the caller closes it
     * @throws IOException When the media cannot be opened
     */
    InputStream open( Uri uri ) throws IOException;


    interface Factory
    {
        DataSource createDataSource();
    }
}
