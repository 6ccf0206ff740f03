/*
 * Supplies the support email address and subject that the base support manager asks for. The
 * address is read from the application object held by the data manager, and the subject is built
 * from the store app name in the config.
 */
package com.telmezo.custom.support;

import android.content.Context;

import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.data.config.AppEnvironment;
import com.telmezo.data.managers.SupportManager;
import com.telmezo.data.managers.UserManager;

import java.io.File;

public class CustomAppSupportManager extends SupportManager {

    private DataManager _dataManager;

    public CustomAppSupportManager(Context context, AppEnvironment environment, CustomAppConfig config, UserManager userManager, File filesPath, DataManager dataManager) {
        super(context, environment, config, userManager, filesPath);
        _dataManager = dataManager;
    }

    @Override
    protected String _getSupportEmailAddress() {
        return _dataManager.getApplication().getHelpEmail();
    }

    @Override
    protected String _getSubject() {
        // Example: a store app name of "Radio" produces the subject "Android App - Radio".
        CustomAppConfig config = (CustomAppConfig)_config;
        return "Android App - " + config.getStoreAppName();
    }

}
