/*
 * Converts colors between packed ARGB ints and six-digit hex strings, forcing full opacity on
 * decode and dropping alpha on encode.
 */
package com.telmezo.custom.parsers;

import android.graphics.Color;

public class ColorParser {

    public static int decodeFromHex(String hexValue) {
        return (hexValue == null) ? Color.BLACK : (0xff000000) | Integer.parseInt(hexValue, 16);
    }

    public static String encodeToHex(int color) {
        return String.format("%06X", (0xFFFFFF & color));
    }

}
