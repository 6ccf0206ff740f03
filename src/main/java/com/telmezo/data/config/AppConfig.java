/*
 * Holds the application's fixed settings: identifiers, version data, service base URLs,
 * third-party keys and feature switches. All are set once through the constructor and read through
 * getters. Subclasses supply the user agent and the referrer. The user agent is built once, as the
 * last step of construction, and cached. The two secret getters return a helper's result on each
 * call rather than the raw constructor argument.
 */
package com.telmezo.data.config;

import com.telmezo.data.util.StringUtil;

public abstract class AppConfig {
    /* ********************************************************************************************
     * Members
     * ******************************************************************************************* */

    private final String _storeAppId;
    private final String _appCodename;
    private final String _appVersion;
    private final String _appBuildNumber;
    private final String _appRelaseDate;
    private final String _apiAppId;
    private final String _apiAppSecret;
    private final String _apiBaseUrl;
    private final String _wwwBaseUrl;
    private final String _adsBaseUrl;
    private final String _pusherAppKey;
    private final String _hockeyAppId;
    private final boolean _hockeyAppCrashEnabled;
    private final boolean _hockeyAppUpdateEnabled;
    private final String _facebookAppId;
    private final boolean _facebookEventsEnabled;
    private final String _googleClientId;
    private final String _twitterConsumerKey;
    private final String _twitterConsumerSecret;
    private final String _gaTrackingId;
    private final boolean _analyticsEnabled;
    private final String _deviceType;
    private final boolean _firebaseEventsEnabled;

    private final String _userAgent;

    /* ********************************************************************************************
     * Constructor / Destructor
     * ******************************************************************************************* */

    public AppConfig(String storeAppId, String appCodename, String appVersion, String appBuildNumber, String appRelaseDate,
                     String apiAppId, String apiAppSecret, String apiBaseUrl, String wwwBaseUrl, String adsBaseUrl,
                     String pusherAppKey,
                     String hockeyAppId, boolean hockeyAppCrashEnabled, boolean hockeyAppUpdateEnabled,
                     String facebookAppId, boolean facebookEventsEnabled,
                     String googleClientId,
                     String twitterConsumerKey, String twitterConsumerSecret,
                     String gaTrackingId, boolean analytics_enabled,
                     String deviceType,
                     boolean firebaseEventsEnabled) {

        _storeAppId = storeAppId;
        _appCodename = appCodename;
        _appVersion = appVersion;
        _appBuildNumber = appBuildNumber;
        _appRelaseDate = appRelaseDate;
        _apiAppId = apiAppId;
        _apiAppSecret = apiAppSecret;
        _apiBaseUrl = apiBaseUrl;
        _wwwBaseUrl = wwwBaseUrl;
        _adsBaseUrl = adsBaseUrl;
        _pusherAppKey = pusherAppKey;
        _hockeyAppId = hockeyAppId;
        _hockeyAppCrashEnabled = hockeyAppCrashEnabled;
        _hockeyAppUpdateEnabled = hockeyAppUpdateEnabled;
        _facebookAppId = facebookAppId;
        _facebookEventsEnabled = facebookEventsEnabled;
        _googleClientId = googleClientId;
        _twitterConsumerKey = twitterConsumerKey;
        _twitterConsumerSecret = twitterConsumerSecret;
        _gaTrackingId = gaTrackingId;
        _analyticsEnabled = analytics_enabled;
        _deviceType = deviceType;
        _firebaseEventsEnabled = firebaseEventsEnabled;

        // Must stay the last assignment. The abstract builder runs while AppConfig is still being
        // constructed, so it may read the fields set above through the getters. Any field declared
        // in the subclass is still at its default (null, 0 or false) at this point.
        _userAgent = _createDefaultUserAgent();
    }

    /* ********************************************************************************************
     * Getters / Setters
     * ******************************************************************************************* */

    public String getAppPackageName() {
        // The package name reported here is the store app ID given as the first constructor
        // argument; there is no separate package field.
        return _storeAppId;
    }

    public String getApiAppId() {
        return _apiAppId;
    }
    /**
     * Each call passes the stored constructor value through a StringUtil helper, so callers get
     * the helper's result, recomputed every time, not the argument as given.
     */
    public String getApiAppSecret() { return StringUtil.deobfuscate(_apiAppSecret); }

    public String getAppCodename() { return _appCodename; }
    public String getAppVersion() { return _appVersion; }
    public String getAppBuildNumber() { return _appBuildNumber; }
    public String getAppReleaseDate() { return _appRelaseDate; }

    public String getApiBaseUrl() {
        return _apiBaseUrl;
    }
    public String getAdsBaseUrl() { return _adsBaseUrl; }
    public String getWwwBaseUrl() { return _wwwBaseUrl; }

    public String getPusherAppKey() {
        return _pusherAppKey;
    }

    public String getHockeyAppId() {
        return _hockeyAppId;
    }

    public boolean isHockeyAppCrashEnabled() { return _hockeyAppCrashEnabled; }

    public String getTwitterConsumerKey() { return _twitterConsumerKey; }
    /**
     * Handled the same way as getApiAppSecret: the stored value goes through the StringUtil helper
     * on each call.
     */
    public String getTwitterConsumerSecret() { return StringUtil.deobfuscate(_twitterConsumerSecret); }

    /**
     * Returns the string built once by _createDefaultUserAgent during construction; later changes
     * to subclass state are not reflected here.
     */
    public String getUserAgent() { return _userAgent; }

    public String getGoogleAnalyticsTrackingId() {
        return _gaTrackingId;
    }

    public String getDeviceType() { return _deviceType; }

    /* ********************************************************************************************
     * Other Methods
     * ******************************************************************************************* */

    protected abstract String _createDefaultUserAgent();
    /**
     * AppConfig stores no referrer, so the value comes wholly from the subclass at call time and
     * is not cached like the user agent.
     */
    public abstract String getReferrer();
}
