/*
 * Connects HockeyApp crash reporting to the app's user and support data when the config enables
 * it. The constructor reads the flag once and builds a single CrashManagerListener.
 * checkForCrashes later hands that same listener to CrashManager.execute, and both steps do
 * nothing when the flag is off. The listener uploads crashes automatically, tags them with the
 * logged-in user's id, and attaches the support details followed by the tail of the logs.
 */
package com.telmezo.custom.support;

import android.content.Context;

import com.telmezo.data.config.AppConfig;
import com.telmezo.data.managers.SupportManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.User;
import com.telmezo.data.util.FileUtil;

import java.io.File;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HockeyAppClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(HockeyAppClient.class);

    private final Context _context;
    private final UserManager _userManager;
    private final SupportManager _supportManager;
    private final AppConfig _config;
    private CrashManagerListener _crashListener;
    private final boolean _crashEnabled;

    public HockeyAppClient(Context context, AppConfig appConfig, UserManager userManager, SupportManager supportManager) {
        this._context = context;
        this._config = appConfig;
        this._userManager = userManager;
        this._supportManager = supportManager;

        // The flag is captured once, so a later config change has no effect on this instance.
        _crashEnabled = appConfig.isHockeyAppCrashEnabled();

        _init();
    }

    private void _init() {
        if (_crashEnabled) {
            _crashListener = new CrashManagerListener() {
                @Override
                public boolean shouldAutoUploadCrashes() {
                    return true;
                }

                @Override
                public String getUserID() {
                    User user = _userManager.getLoggedUser();
                    // Concatenating with "" turns the id into its string form; with no logged-in
                    // user, no user id is reported.
                    return user != null ? user.getUserId()+"" : null;
                }

                @Override
                public String getDescription() {
                    String description = "";
                    File file = null;

                    try {
                        // Four newlines separate the support details from the log tail appended
                        // below.
                        description += _supportManager.getSupportDetails() + "\n\n\n\n";
                        file = _supportManager.getUncompressedLogs();

                        if (file != null) {
                            // FileUtil.tailFile is called with 1000; a null result adds nothing to
                            // the description.
                            String logs = FileUtil.tailFile(file, 1000);
                            description += logs != null ? logs : "";
                        }
                    } catch (Exception e) {
                        // Any failure is logged, and whatever description was built before it is
                        // still returned.
                        LOGGER.warn("Unexpected expection while preparing details/logs for hockeyapp: " + e.getMessage(), e);
                    } finally {
                        // The uncompressed log file is deleted in every case, whether reading it
                        // succeeded or threw.
                        if (file != null) {
                            file.delete();
                        }
                    }

                    return description;
                }
            };

            CrashManager.initialize(_context, _config.getHockeyAppId(), _crashListener);
        }
    }

    /**
     * Needs the listener set up by the constructor, so it is guarded by the same flag.
     */
    public void checkForCrashes() {
        if (_crashEnabled) {
            CrashManager.execute(_context, _crashListener);
        }
    }
}
