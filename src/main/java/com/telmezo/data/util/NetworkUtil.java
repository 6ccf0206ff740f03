package com.telmezo.data.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class NetworkUtil {

	@SuppressWarnings("deprecation")
	public static boolean isAirplaneMode(Context context) {
		// The setting moved from System to Global in API 17.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		else
			return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}
}
