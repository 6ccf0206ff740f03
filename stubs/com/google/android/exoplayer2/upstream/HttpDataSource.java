package com.google.android.exoplayer2.upstream;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer 2's HttpDataSource: a DataSource over HTTP, failing with
 * InvalidResponseCodeException when the server answers with a status other than 2xx.
 */
public interface HttpDataSource extends DataSource
{
    class InvalidResponseCodeException extends IOException
    {
        /** The HTTP status the server answered with. */
        public final int responseCode;

        public InvalidResponseCodeException( int responseCode )
        {
            super( "Response code: " + responseCode );
            this.responseCode = responseCode;
        }
    }
}
