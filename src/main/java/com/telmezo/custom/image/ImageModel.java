/*
 * Describes an image by its original URL and a transformation name, and builds size-specific URLs
 * whose bucket each subclass picks.
 */
package com.telmezo.custom.image;

public abstract class ImageModel {

    private final String _url;
    private final String _transformation;


    public ImageModel(String url, String transformation) {
        this._url = url;
        this._transformation = transformation;
    }

    public String getOriginalUrl() {
        return _url;
    }


    /**
     * The larger side picks the bucket. With transformation square_limited and threshold 160,
     * every "cloudfront.net/" in the URL becomes "cloudfront.net/t_square_limited_160/". A URL
     * without that text comes back unchanged but still tagged 160.
     */
    public ImageLoader.UrlTransformation getTransformedUrl(int width, int height) {
        int value = Math.max(width, height);
        int threshold = _getThreshold(value);

        // Build the transformed URL
        String newUrl = _url.replace(
            "cloudfront.net/",
            "cloudfront.net/t_" + _transformation + "_" + threshold + "/"
        );

        return new ImageLoader.UrlTransformation(
            threshold,
            newUrl
        );
    }


    protected abstract int _getThreshold(int value);

}
