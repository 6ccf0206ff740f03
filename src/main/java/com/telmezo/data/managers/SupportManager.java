package com.telmezo.data.managers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.telmezo.data.config.AppConfig;
import com.telmezo.data.config.AppEnvironment;
import com.telmezo.data.models.User;
import com.telmezo.data.util.FileUtil;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

/**
 * What support needs to know: the app, device and user details, and the logs the Application
 * writes in the logs folder (log.0.txt, rolled over into log.1.txt). Subclasses give the support
 * address and the subject to write with.
 */
public abstract class SupportManager {
	
	private final Context _context;
	private final AppEnvironment _environment;
	protected final AppConfig _config;
	private final UserManager _userManager;
	private final File _logsDir;
	
	
	public SupportManager(Context context, AppEnvironment environment, AppConfig config, UserManager userManager, File logsDir) {
		_context = context;
		_environment = environment;
		_config = config;
		_userManager = userManager;
		_logsDir = logsDir;
	}
	
	
	protected abstract String _getSupportEmailAddress();
	
	protected abstract String _getSubject();
	
	
	/**
	 * App, device and user details, one per line.
	 */
	public String getSupportDetails() {
		User user = _userManager.getLoggedUser();
		
		// Without a logged user, the last line reads "not authenticated".
		return "App: " + _config.getAppPackageName() + ", version = " + _config.getAppVersion() + ", build = " + _config.getAppBuildNumber() + ", date = " + _config.getAppReleaseDate() + ", environment = " + _environment + "\n"
			+ "Device: brand = " + Build.BRAND + ", model = " + Build.MODEL + ", api level = " + Build.VERSION.SDK_INT + ", version = " + Build.VERSION.RELEASE + ", locale = " + Locale.getDefault() + ", timezone = " + TimeZone.getDefault().getID() + "\n"
			+ "User: " + (user != null ? "user_id = " + user.getUserId() + ", fullname = " + user.getFullname() + ", plan = " + user.getPlan() : "not authenticated");
	}
	
	/**
	 * A mail to the support address with the subject, the details and the last 1000 lines of the
	 * logs.
	 */
	public Intent getSupportEmailIntent() {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + _getSupportEmailAddress()));
		File logs = getUncompressedLogs();
		
		intent.putExtra(Intent.EXTRA_SUBJECT, _getSubject());
		// The blank lines leave room for the user's own text above the details. The logs are read
		// into the text before the file is deleted below.
		intent.putExtra(Intent.EXTRA_TEXT, "\n\n\n" + getSupportDetails() + "\n\n\n\n" + (logs != null ? FileUtil.tailFile(logs, 1000) : ""));
		
		if (logs != null) {
			// The copy is only needed to build the text, so it is removed at once.
			logs.delete();
		}
		
		return intent;
	}
	
	/**
	 * A new file in the cache folder with the logs, oldest first, or null when there are none. The
	 * caller deletes it when done.
	 */
	public File getUncompressedLogs() {
		// The millisecond timestamp gives each call its own file in the cache folder.
		File output = new File(_context.getCacheDir(), "logs_" + System.currentTimeMillis() + ".txt");
		boolean appended = false;
		
		// log.1.txt first, since it holds the older lines rolled over from log.0.txt.
		for (String name : new String[] { "log.1.txt", "log.0.txt" }) {
			File input = new File(_logsDir, name);
			
			if (input.exists()) {
				// One successful append is enough to return the file; if none succeed, null is
				// returned.
				appended |= FileUtil.appendFile(output, input);
			}
		}
		
		return appended ? output : null;
	}
}
