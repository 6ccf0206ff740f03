/*
 * Full-width image model using transformation square_limited with buckets 320, 480 and 720, chosen
 * by MathUtil.atLeastOrHigher from the larger requested side.
 */
package com.telmezo.custom.image.models;

import com.telmezo.custom.image.ImageModel;
import com.telmezo.data.util.MathUtil;

public class FullwidthImage extends ImageModel {

    private static final int[] ALL_THRESHOLDS = { 320, 480, 720 };


    public FullwidthImage(String url) {
        super(url, "square_limited");
    }

    @Override
    protected int _getThreshold(int value) {
        return MathUtil.atLeastOrHigher(value, FullwidthImage.ALL_THRESHOLDS);
    }

}
