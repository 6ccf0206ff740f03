package com.telmezo.data.util;

import android.content.Context;
import android.widget.Toast;

public class NotificationUtil {

	/**
	 Show the string resource to the user as a long toast.
	 */
	public static void notify(Context context, int stringResId) {
		Toast.makeText(context, stringResId, Toast.LENGTH_LONG).show();
	}
}
