/*
 * Derives Material-style palette shades from one base color treated as shade 500. The color is
 * converted to HSV, and hue, saturation and value are each shifted by a formula keyed on the shade
 * index. The result is converted back with the original alpha. Indices below 500 raise value
 * toward 1 and lower saturation; indices above 500 lower value, move saturation toward a target
 * and nudge hue.
 */
package com.telmezo.custom.common;

import android.graphics.Color;

public class MaterialPaletteGenerator {
    /**
     * Value shift per hundred of the index: entry k applies at index k*100, and entry 5 (index
     * 500) is zero. Positive entries lighten and negative ones darken.
     */
    private static float[] VALUE_PERCENT_CONVERSION = new float[]{1.06F, 0.7F, 0.5F, 0.3F, 0.15F, 0.0F, -0.1F, -0.25F, -0.42F, -0.59F};

    public static int getModifiedColor(int color, int index) {
        int newColor = color;
        if (index != 500) {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            hsv[0] = getModifiedHue(hsv[0], index);
            hsv[1] = getModifiedSaturation(hsv[1], index);
            hsv[2] = getModifiedValue(hsv[2], index);
            newColor = Color.HSVToColor(Color.alpha(color), hsv);
        }

        return newColor;
    }

    public static float getModifiedValue(float originalValue, int index) {
        float newValue = originalValue;
        if (index != 500) {
            // The index is divided by 100 and the table is interpolated between neighbouring keys.
            // Example: index 50 gives ratio 0.5 and keys 0 and 1, so percent = 1.06 + (0.7 - 1.06)
            // * 0.5 = 0.88, and a value of 0.5 becomes 0.5 + 0.5 * 0.88 = 0.94.
            float ratio = (float)index / 100.0F;
            int min = (int)Math.floor((double)ratio);
            int max = (int)Math.ceil((double)ratio);
            int maxKey = VALUE_PERCENT_CONVERSION.length - 1;
            min = Math.min(Math.max(min, 0), maxKey);
            max = Math.min(Math.max(max, 0), maxKey);
            float percent = VALUE_PERCENT_CONVERSION[min];
            if (min != max) {
                float percentRange = VALUE_PERCENT_CONVERSION[max] - percent;
                float indexRange = (float)(max - min);
                float keyPosition = ratio - (float)min;
                percent += percentRange / indexRange * keyPosition;
            }

            // Below 500 the percent scales the gap up to 1; above 500 it scales the value itself.
            // Index 700 uses -0.25, so a value of 0.8 becomes 0.6.
            if (index < 500) {
                newValue += (1.0F - originalValue) * percent;
            } else {
                newValue += originalValue * percent;
            }
        }

        return newValue;
    }

    public static float getModifiedSaturation(float originalSaturation, int index) {
        float newSaturation = originalSaturation;
        if (index != 500) {
            float saturationMin50;
            if (index < 500) {
                // Below 500, saturation runs linearly from this floor at index 50 up to the
                // original at index 500, across 450 index steps.
                saturationMin50 = Math.max(0.136F * originalSaturation - 0.025F, 0.0F);
                newSaturation = saturationMin50 + (originalSaturation - saturationMin50) / 450.0F * (float)(index - 50);
            } else {
                // Above 500, saturation moves toward this quadratic target, capped at 1, and
                // reaches it at index 900 after 400 steps.
                saturationMin50 = Math.min(-1.019F * originalSaturation * originalSaturation + 2.283F * originalSaturation - 0.281F, 1.0F);
                newSaturation += (saturationMin50 - originalSaturation) / 400.0F * (float)(index - 500);
            }
        }

        return newSaturation;
    }

    public static float getModifiedHue(float originalHue, int index) {
        float newHue = originalHue;
        // Hue changes only above 500. It is moved as a fraction of 360 toward 1.003h - 0.016,
        // reached at index 900, then scaled back to degrees.
        if ((float)index > 500.0F) {
            originalHue /= 360.0F;
            float originalHueAt900 = 1.003F * originalHue - 0.016F;
            newHue = (originalHue + (originalHueAt900 - originalHue) / 400.0F * ((float)index - 500.0F)) * 360.0F;
        }

        return newHue;
    }
}
