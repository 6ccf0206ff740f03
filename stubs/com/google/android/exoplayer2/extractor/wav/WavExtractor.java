package com.google.android.exoplayer2.extractor.wav;

import com.google.android.exoplayer2.extractor.Extractor;

/**
 * Stand-in for ExoPlayer 2's WavExtractor. It reads the duration from the RIFF/WAVE header: the
 * byte rate of the "fmt " chunk and the size of the "data" chunk.
 */
public final class WavExtractor implements Extractor
{
    public WavExtractor()
    {
        // Nothing to hold
    }

    @Override
    public long readDurationMs( byte[] header, int length )
    {
        if( length < 12 || !_isTag( header, 0, "RIFF" ) || !_isTag( header, 8, "WAVE" ) ) {
            return -1;
        }

        long byteRate = -1;
        long offset = 12;

        // Chunks follow one another: 4 bytes of id, 4 of size, then the body padded to an even size
        while( offset + 8 <= length ) {
            int chunk = (int) offset;
            long size = _readUInt32( header, chunk + 4 );

            if( _isTag( header, chunk, "fmt " ) && chunk + 20 <= length ) {
                // Body: format (2), channels (2), sample rate (4), byte rate (4), ...
                byteRate = _readUInt32( header, chunk + 16 );
            }
            else if( _isTag( header, chunk, "data" ) ) {
                // A streamed WAV leaves the size unset (0 or 0xFFFFFFFF)
                return byteRate > 0 && size > 0 && size != 0xFFFFFFFFL
                        ? size * 1000L / byteRate
                        : -1;
            }

            offset += 8 + size + (size & 1);
        }

        return -1;
    }

    private static boolean _isTag( byte[] data, int offset, String tag )
    {
        for( int i = 0; i < 4; i++ ) {
            if( data[offset + i] != tag.charAt( i ) ) {
                return false;
            }
        }
        return true;
    }

    private static long _readUInt32( byte[] data, int offset )
    {
        return (data[offset] & 0xFFL)
                | (data[offset + 1] & 0xFFL) << 8
                | (data[offset + 2] & 0xFFL) << 16
                | (data[offset + 3] & 0xFFL) << 24;
    }
}
