package com.telmezo.data.util;

import android.util.Base64;

public class Base64Util {
	
	/**
	 Returns the Base64 representation of the given byte array, without the newline symbol at the end.
	 */
	public static String encode(byte[] buffer) {
		// NO_WRAP leaves out every line break, including the trailing newline that the default
		// flags would add. Null input gives null.
		return buffer == null ? null : Base64.encodeToString(buffer, Base64.NO_WRAP);
	}
	
}
