/*
 * Thumbnail model using transformation square_limited with buckets 80, 160 and 320, chosen by
 * MathUtil.closest from the larger requested side.
 */
package com.telmezo.custom.image.models;

import com.telmezo.custom.image.ImageModel;
import com.telmezo.data.util.MathUtil;

public class ThumbnailImage extends ImageModel {

    private static final int[] ALL_THRESHOLDS = { 80, 160, 320 };


    public ThumbnailImage(String url) {
        super(url, "square_limited");
    }

    @Override
    protected int _getThreshold(int value) {
        return MathUtil.closest(value, ThumbnailImage.ALL_THRESHOLDS);
    }

}
