/*
 * Static array helpers: merge joins arrays in order and skips null ones, and contains searches
 * with equals while tolerating nulls.
 */
package com.telmezo.data.util;

import java.lang.reflect.Array;

public class ArrayUtil {
    @SuppressWarnings("unchecked")
	public static <T> T[] merge(T[]... arrays) {
        int finalLength = 0;

        for (T[] array : arrays) {
        	if (array != null)
        	    finalLength += array.length;
        }

        // The result's element type comes from the first array, so arrays[0] must be non-null; for
        // example, merging {a,b}, null and {c} gives {a,b,c} with length 3.
        T[] dest = (T[]) Array.newInstance(arrays[0].getClass().getComponentType(), finalLength);

        int destPos = 0;
        for (T[] array : arrays) {
        	if (array != null) {
	            System.arraycopy(array, 0, dest, destPos, array.length);
	            destPos += array.length;
        	}
        }

        return dest;
    }
    
    public static boolean contains(Object[] array, Object target) {
        if (array == null || target == null)
            return false;

        for (Object object : array) {
        	// Null elements are skipped and a null target returns false, so null is never reported
        	// as found.
        	if (object != null && object.equals(target))
        	    return true;
        }

        return false;
    }
}
