package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for ExoPlayer 2's FileDataSourceFactory: makes DataSources that open file:// URIs
 * (a missing file fails with FileNotFoundException).
 */
public final class FileDataSourceFactory implements DataSource.Factory
{
    public FileDataSourceFactory()
    {
        // Nothing to hold
    }

    @Override
    public DataSource createDataSource()
    {
        return new DataSource()
        {
            @Override
            public InputStream open( Uri uri ) throws IOException
            {
                // ExoPlayer wraps this FileNotFoundException in FileDataSourceException.
                return new FileInputStream( uri.getPath() );
            }
        };
    }
}
