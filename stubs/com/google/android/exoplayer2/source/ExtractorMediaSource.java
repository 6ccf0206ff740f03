package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for ExoPlayer 2's ExtractorMediaSource: the media at a URI, opened through a DataSource
 * and read by the given extractors. Load errors reach the player's listener as
 * onPlayerError; the event handler and listener given here are not used.
 */
public final class ExtractorMediaSource implements MediaSource
{
    /** How much of the media's head the extractors are given. */
    private static final int HEADER_SIZE = 4096;

    private final Uri _uri;
    private final DataSource.Factory _dataSourceFactory;
    private final ExtractorsFactory _extractorsFactory;

    public ExtractorMediaSource( Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory, Handler eventHandler, EventListener eventListener )
    {
        _uri = uri;
        _dataSourceFactory = dataSourceFactory;
        _extractorsFactory = extractorsFactory;
    }

    @Override
    public long open() throws IOException
    {
        byte[] header = new byte[HEADER_SIZE];
        int length = 0;

        InputStream input = _dataSourceFactory.createDataSource().open( _uri );
        try {
            int read;
            while( length < header.length && (read = input.read( header, length, header.length - length )) != -1 ) {
                length += read;
            }
        }
        finally {
            input.close();
        }

        for( Extractor extractor : _extractorsFactory.createExtractors() ) {
            long durationMs = extractor.readDurationMs( header, length );
            if( durationMs >= 0 ) {
                return durationMs;
            }
        }

        // Media that no extractor reads gives -1 here and still opens; ExoPlayer fails it with
        // UnrecognizedInputFormatException.
        return -1;
    }


    /**
     * Stand-in for ExtractorMediaSource.EventListener. Callers only pass null for it, so it declares
     * nothing.
     */
    public interface EventListener
    {
    }
}
