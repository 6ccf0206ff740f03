package com.telmezo.data.util;

public class MathUtil {

	/**
	 Return the first value (in array order, so the smallest of an ascending array) that is at
	 least the given one; when none is, the highest value. Example: 500 in {320, 480, 720}
	 gives 720, 900 gives 720.
	 */
	public static int atLeastOrHigher(int value, int[] values) {
		int highest = values[0];

		for (int candidate : values) {
			if (candidate >= value)
				return candidate;
			highest = Math.max(highest, candidate);
		}

		return highest;
	}

	/**
	 Return the value nearest to the given one; on a tie the earlier in the array wins. Example:
	 100 in {80, 160, 320} gives 80, 130 gives 160.
	 */
	public static int closest(int value, int[] values) {
		int closest = values[0];

		for (int candidate : values) {
			if (Math.abs(candidate - value) < Math.abs(closest - value))
				closest = candidate;
		}

		return closest;
	}

	/**
	 Parse a decimal integer; null or a string that is not one gives 0.
	 */
	public static int safeParseInt(String str) {
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
