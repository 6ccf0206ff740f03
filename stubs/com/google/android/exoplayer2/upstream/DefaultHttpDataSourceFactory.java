package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for ExoPlayer 2's DefaultHttpDataSourceFactory: makes HttpDataSources that GET the URI
 * with the given user agent and timeouts. A status other than 2xx fails with
 * HttpDataSource.InvalidResponseCodeException. Redirects are followed within the same protocol
 * (HttpURLConnection's own behaviour), whatever allowCrossProtocolRedirects says.
 */
public final class DefaultHttpDataSourceFactory implements DataSource.Factory
{
    private final String _userAgent;
    private final int _connectTimeoutMillis;
    private final int _readTimeoutMillis;

    /**
     * The listener is dropped here, while ExoPlayer's factory reports each transfer to it.
     */
    public DefaultHttpDataSourceFactory( String userAgent, TransferListener listener, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects )
    {
        _userAgent = userAgent;
        _connectTimeoutMillis = connectTimeoutMillis;
        _readTimeoutMillis = readTimeoutMillis;
    }

    @Override
    public DataSource createDataSource()
    {
        return new HttpDataSource()
        {
            @Override
            public InputStream open( Uri uri ) throws IOException
            {
                HttpURLConnection connection = (HttpURLConnection) new URL( uri.toString() ).openConnection();
                connection.setConnectTimeout( _connectTimeoutMillis );
                connection.setReadTimeout( _readTimeoutMillis );
                connection.setRequestProperty( "User-Agent", _userAgent );

                int responseCode = connection.getResponseCode();
                if( responseCode < 200 || responseCode > 299 ) {
                    connection.disconnect();
                    throw new InvalidResponseCodeException( responseCode );
                }

                return connection.getInputStream();
            }
        };
    }
}
