package com.telmezo.data.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtil {

	/**
	 Open the app's Play Store page: in the Play Store app when installed, otherwise on the web.
	 */
	public static void openAppFromPlaystore(Context context, String packageName) {
		try {
			context.startActivity(_viewIntent("market://details?id=" + packageName));
		} catch (ActivityNotFoundException e) {
			context.startActivity(_viewIntent("https://play.google.com/store/apps/details?id=" + packageName));
		}
	}

	/**
	 * The flag lets this be called with an application or service context.
	 */
	private static Intent _viewIntent(String url) {
		// A new task, since the context may be no activity.
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
}
