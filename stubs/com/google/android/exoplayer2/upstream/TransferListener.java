package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2's TransferListener. Callers only pass null for it to
 * DefaultHttpDataSourceFactory, so it declares nothing.
 */
public interface TransferListener
{
}
