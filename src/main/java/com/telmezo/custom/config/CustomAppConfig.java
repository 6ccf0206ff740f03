/*
 * Holds the app configuration for the custom Android build. It extends AppConfig with three extra
 * values: a user app id, a store app name and a radio package name. It replaces the referrer with
 * a fixed string and builds the default user agent from the version, release date, device type and
 * live device details. The constructor passes every other argument to the superclass in the same
 * order and keeps only the three extras itself.
 */
package com.telmezo.custom.config;

import android.os.Build;

import com.telmezo.data.config.AppConfig;

import java.util.Locale;

public class CustomAppConfig extends AppConfig {

    /**
     * Display name as given by the caller; provideAppConfig fills it from the manifest application
     * label when that can be read, otherwise from its STORE_APP_NAME constant.
     */
    private final String _storeAppName;
    /**
     * Numeric id kept only here, not passed to AppConfig.
     */
    private final int _userAppId;
    /**
     * Stored as given and may be null if the caller passes null; only the getter reads it.
     */
    private String _radioPackageName;

    /**
     * Forwarded values must follow AppConfig's parameter order exactly, because a swapped pair of
     * same-typed arguments such as twitterConsumerKey and twitterConsumerSecret would compile and
     * mix the values up.
     */
    public CustomAppConfig(int userAppId, String storeAppName, String storeAppId,
                           String appCodename, String appVersion, String appBuildNumber, String appReleaseDate,
                           String telmezoApiAppId, String telmezoApiAppSecret, String telmezoApiBaseUrl,
                           String telmezoWwwBaseUrl, String adsBaseUrl, String pusherAppKey,
                           String hockeyAppId, boolean hockeyCrashEnabled, boolean hockeyUpdateEnabled,
                           String facebookAppId, boolean facebookEventsEnabled,
                           String googleClientId,
                           String twitterConsumerKey, String twitterConsumerSecret,
                           String googleAnalyticsTrackingId, boolean googleAnalyticsEnabled, String deviceType,
                           boolean firebaseEventsEnabled, String radioPackageName) {

        super(storeAppId, appCodename, appVersion, appBuildNumber, appReleaseDate,
                telmezoApiAppId, telmezoApiAppSecret,
                telmezoApiBaseUrl, telmezoWwwBaseUrl, adsBaseUrl, pusherAppKey,
                hockeyAppId, hockeyCrashEnabled, hockeyUpdateEnabled,
                facebookAppId, facebookEventsEnabled,
                googleClientId,
                twitterConsumerKey, twitterConsumerSecret,
                googleAnalyticsTrackingId, googleAnalyticsEnabled, deviceType,
                firebaseEventsEnabled);

        _storeAppName = storeAppName;
        _userAppId = userAppId;
        _radioPackageName = radioPackageName;
    }

    public String getStoreAppName() {
        return _storeAppName;
    }

    public int getUserAppId() {
        return _userAppId;
    }

    @Override
    public String getReferrer() {
        // The same value for every instance, whatever the constructor received.
        return "sp-custom-android";
    }

    public String getRadioPackageName() {
        return _radioPackageName;
    }

    @Override
    protected String _createDefaultUserAgent() {
        // Example: version 5.0.4, device type phone, Android 8.0 and locale en_US give the app
        // name, then "5.0.4 release:" with the release date, then " device:phone (BRAND MODEL;
        // Android 8.0; en_US)".
        String appName = "Telmezo Custom App for Android";
        String deviceName = Build.BRAND + " " + Build.MODEL;
        String osVersion = "Android " + Build.VERSION.RELEASE;
        // Locale.toString gives forms such as en_US, read from the default locale each time this
        // method runs.
        String deviceCulture = "" + Locale.getDefault().toString();

        return String.format("%s %s release:%s device:%s (%s; %s; %s)", appName,
                getAppVersion(), getAppReleaseDate(), getDeviceType(), deviceName
                , osVersion, deviceCulture);
    }
}
