/*
 * Builds the app's collaborators. Each provide method constructs one object from the objects
 * passed to it, so the parameter lists fix which must exist first. EventBus and the configuration
 * sit near the root, while managers such as PlaybackManager, AdsManager and QueuesManager are
 * built on top. provideAppConfig is the central step: it selects API credentials, base URLs and
 * service keys by AppEnvironment, lets system properties override three of them, and returns null
 * when the environment has no settings. The module itself keeps only the Application and the logs
 * directory given to its constructor.
 */
package com.telmezo.custom.dagger;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.telmezo.custom.Application;
import com.telmezo.custom.BuildConfig;
import com.telmezo.custom.analytics.GoogleAnalyticsManager;
import com.telmezo.custom.analytics.KeepAliveTracker;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.data.DataRepository;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.like.CustomLikedEpisodesManager;
import com.telmezo.custom.playback.PlaybackMediaSessionManager;
import com.telmezo.custom.preferences.CustomAppPreferencesManager;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.support.CustomAppSupportManager;
import com.telmezo.custom.support.HockeyAppClient;
import com.telmezo.data.ads.AdsClient;
import com.telmezo.data.ads.AdsManager;
import com.telmezo.data.ads.AdsRepository;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.appstate.AppStateManager;
import com.telmezo.data.appstate.sources.PlaybackAppStateSource;
import com.telmezo.data.appstate.sources.VisibleActivityStateSource;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.collections.history.PlayedEpisodesManager;
import com.telmezo.data.collections.history.PlayedEpisodesRepository;
import com.telmezo.data.collections.likes.LikedEpisodesRepository;
import com.telmezo.data.config.AppEnvironment;
import com.telmezo.data.database.CustomDatabaseManager;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.fcm.FcmManager;
import com.telmezo.data.locale.LocaleService;
import com.telmezo.data.managers.ChatManager;
import com.telmezo.data.managers.EpisodeChaptersManager;
import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.ApiApplication;
import com.telmezo.data.network.NetworkService;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.playback.PlaybackPersistencyManager;
import com.telmezo.data.queues.QueuesManager;
import com.telmezo.data.realtime.RealtimeClient;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.repositories.ShowRepository;
import com.telmezo.data.repositories.UserRepository;
import com.telmezo.data.statistics.StatisticsManager;
import com.telmezo.data.statistics.StatisticsRepository;

import java.io.File;
import java.util.LinkedHashMap;

public class ApplicationModule {

    /**
     * Used only by provideAppStateManager, which wraps it in a VisibleActivityStateSource.
     */
    private final Application _application;
    /**
     * Handed only to CustomAppSupportManager; the module neither creates nor checks this
     * directory.
     */
    private final File _logsDir;

    public ApplicationModule(Application application, File logsDir) {
        _application = application;
        _logsDir = logsDir;
    }

    /**
     * Each call creates a new bus, so managers that must exchange events need the same returned
     * instance rather than separate calls.
     */
    EventBus provideEventBus() {
        return new EventBus();
    }

    AppEnvironment provideAppEnvironment() {
        return "beta".equals("prod") ? AppEnvironment.BETA : AppEnvironment.PROD;
    }

    /**
     * Gives the default hockeyAppId; provideAppConfig may still replace it with the
     * telmezo.hockeyapp.id system property.
     */
    private String _getHockeyAppId() {
        if ("beta".equals("prod")) {
            return "YOUR_HOCKEYAPP_BETA_APP_ID";
        }
        else if ("dev".equals("prod")) {
            return "YOUR_HOCKEYAPP_DEV_APP_ID";
        }
        else {
            return "YOUR_HOCKEYAPP_PROD_APP_ID";
        }
    }

    /**
     * Only the PROD and BETA cases set telmezoApiAppId, so any other environment yields null and
     * callers must handle that. A value the chosen case does not set stays null, for example
     * googleAnalyticsTrackingId under BETA.
     */
    CustomAppConfig provideAppConfig(Context context, AppEnvironment environment) {

        final int USER_APP_ID = 44864;
        final String STORE_APP_NAME = "Unknown";
        final String APP_CODENAME = "Custom";
        final String APP_PACKAGE = "com.telmezo.custom.prod.app_c_44864";
        final String APP_VERSION = "5.0.4";
        final String APP_BUILD_NUMBER = "13004";
        final String APP_RELEASE_DATE = "2017-08-09";
        // Reads the is_tablet boolean resource for the current configuration, so the value is
        // always either tablet or phone.
        final String DEVICE_TYPE = context.getResources().getBoolean(R.bool.is_tablet)
                ? "tablet" : "phone";

        // Telmezo app credentials
        final String API_APP_ID = "YOUR_API_APP_ID";
        final String API_WWW_BASE_URL = "https://www.telmezo.com";
        final String API_BASE_URL = "https://api.telmezo.com";

        // Environment flags
        final boolean isDevBuild = "dev".equals("prod");

        // These locals start from constants or null, are filled by the manifest read and the
        // environment switch, and are then partly overridden by system properties.
        String versionName = APP_VERSION;
        String versionNumber = APP_BUILD_NUMBER;
        String storeAppName = STORE_APP_NAME;
        String telmezoApiAppId = null;
        String telmezoApiAppSecret = null;
        String telmezoApiBaseUrl = null;
        String telmezoWwwBaseUrl = null;
        String adsBaseUrl = null;
        String pusherAppKey = null;
        String googleClientId = null;
        // Set before the switch, and no case changes it, so only the system property below can
        // replace it.
        String hockeyAppId = _getHockeyAppId();
        String facebookAppId = null;
        String twitterConsumerKey = null;
        String twitterConsumerSecret = null;
        String googleAnalyticsTrackingId = null;
        boolean googleAnalyticsEnabled = false;
        String radioPackageName = null;

        // Read the app name from manifest
        try {
            // GET_META_DATA also loads the manifest metadata bundle, although only the label is
            // used.
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA
            );

            // getApplicationLabel returns a CharSequence, which is turned into a plain String for
            // the config.
            storeAppName = packageManager.getApplicationLabel(applicationInfo).toString();
        }
        catch (Exception e) {
            // Any failure, including an unknown package name, keeps the STORE_APP_NAME default and
            // is only printed to standard error; the configuration is still built.
            System.err.println("Unable to read config from manifest: " + e.getMessage());
        }

        // Configure according to the environment
        switch (environment) {
            // PROD uses the shared API_BASE_URL and API_WWW_BASE_URL constants, and it is the only
            // case that sets googleAnalyticsTrackingId and turns googleAnalyticsEnabled on.
            case PROD:
                // Paired with telmezoApiAppId in the config; provideUserRepository later reads
                // both back through getApiAppId and getApiAppSecret.
                telmezoApiAppSecret = "1msl1jim0ybj3kid1ydx2hgk5zzx3lhm3tq35sqv7fri0e3s6aaq8p4c3sfe0hac2ikd7ox24z1i9iek0ds52ota6ekl6zuc7qiq0fx17n6a5ga35vly5fja7r0e8nbr";
                telmezoApiBaseUrl = API_BASE_URL;
                telmezoWwwBaseUrl = API_WWW_BASE_URL;
                adsBaseUrl = "https://ad.telmezo.com";

                telmezoApiAppId = API_APP_ID;

                pusherAppKey = "YOUR_PUSHER_APP_KEY";
                facebookAppId = "YOUR_FACEBOOK_APP_ID";
                googleClientId = "YOUR_GOOGLE_CLIENT_ID";
                twitterConsumerKey = "YOUR_TWITTER_CONSUMER_KEY";
                twitterConsumerSecret = "1lru1j0o9mju2icc1jio4t723ti12gi90gj02wg46q3r4dfl5vbw5rd79xk81dvd9pj68dy27sql1waf0rmd4hm30ail6itk2tlh3jzt4gke2i4r3srd7fix5ek29l161zs16ly56aq17qql7c862gmc3yf17hi65d300sz4";
                googleAnalyticsTrackingId = "YOUR_GA_TRACKING_ID";
                googleAnalyticsEnabled = true;
                // Chooses between two package names depending on isDevBuild.
                radioPackageName = isDevBuild ? "com.telmezo.android.radio" : "com.telmezo.android";
                break;

            // BETA sets its own hosts, secrets and keys, but leaves the analytics tracking id null
            // and analytics disabled.
            case BETA:
                telmezoApiAppSecret = "1q4u1nfc8wwp9rp33hn81yfp7gu075pd2c079w8y2quk11087wbw4kdo9jrx3wlu1xlh2guz9yib5ffz588c4esc8l597f1i78a02iig8ckr9uwh3yv51tj13hy58y48";
                telmezoApiBaseUrl = "https://api.telmezo-beta.com";
                telmezoWwwBaseUrl = "https://www.telmezo-beta.com";
                adsBaseUrl = "https://ad.telmezo-beta.com";

                telmezoApiAppId = API_APP_ID;

                pusherAppKey = "YOUR_BETA_PUSHER_APP_KEY";
                facebookAppId = "YOUR_BETA_FACEBOOK_APP_ID";
                googleClientId = "YOUR_BETA_GOOGLE_CLIENT_ID";
                twitterConsumerKey = "YOUR_BETA_TWITTER_CONSUMER_KEY";
                twitterConsumerSecret = "1nln1rj31h001tb97wgn8qij4z5e8vak4lv93j1f4o1s0i5o8u372fg51zzu4kkg8yc40t301j0o7h6i8cf28pqr5wg39i343pue3jib9s5m2qyu5yjg8wk84m7b1d7f4a704to37xqs8yvj9ddx5nm82z2v0k114g9y7abl6mtw0p494qpc4ec44lfm3f7x1usm9qre";
                radioPackageName = "com.telmezo.android.beta";
                break;

            // Leaves telmezoApiAppId null, which makes the method return null below.
            default:
                break;
        }

        // The settings telmezo.api.url, telmezo.ads.url and telmezo.hockeyapp.id point the app at other servers
        telmezoApiBaseUrl = System.getProperty("telmezo.api.url", telmezoApiBaseUrl);
        // These overrides run after the switch, so a property that is set wins over the
        // environment value, and an absent one keeps that value even when it is null;
        // telmezoWwwBaseUrl and the keys have no override.
        adsBaseUrl = System.getProperty("telmezo.ads.url", adsBaseUrl);
        hockeyAppId = System.getProperty("telmezo.hockeyapp.id", hockeyAppId);

        // No configuration for any other environment
        if (telmezoApiAppId == null) {
            // telmezoApiAppId has no property override, so the environment alone decides whether a
            // config is returned.
            return null;
        }

        // APP_PACKAGE fills the storeAppId parameter. The literal flags set hockeyCrashEnabled
        // true, hockeyUpdateEnabled false, facebookEventsEnabled true and firebaseEventsEnabled
        // false.
        return new CustomAppConfig(
                USER_APP_ID,
                storeAppName,
                APP_PACKAGE,
                APP_CODENAME,
                versionName,
                versionNumber,
                APP_RELEASE_DATE,
                telmezoApiAppId,
                telmezoApiAppSecret,
                telmezoApiBaseUrl,
                telmezoWwwBaseUrl,
                adsBaseUrl,
                pusherAppKey,
                hockeyAppId,
                true, false,
                facebookAppId, true,
                googleClientId,
                twitterConsumerKey,
                twitterConsumerSecret,
                googleAnalyticsTrackingId,
                googleAnalyticsEnabled,
                DEVICE_TYPE,
                false,
                radioPackageName
        );
    }

    UserRepository provideUserRepository(ApiClient apiClient, CustomAppConfig appConfig) {
        // Builds an ApiApplication from the config's API id and secret; a null config from
        // provideAppConfig would throw NullPointerException here.
        return new UserRepository(apiClient, new ApiApplication(appConfig.getApiAppId(), appConfig.getApiAppSecret()));
    }

    DataRepository provideDataRepository(ApiClient apiClient) {
        return new DataRepository(apiClient);
    }

    ShowRepository provideShowRepository(ApiClient apiClient, DatabaseManager databaseManager, UserManager userManager) {
        return new ShowRepository(apiClient, databaseManager, userManager);
    }

    EpisodeRepository provideEpisodeRepository(ApiClient apiClient, DatabaseManager databaseManager, UserManager userManager, ShowRepository showRepository) {
        // Also depends on ShowRepository, so the show repository must be built before the episode
        // repository.
        return new EpisodeRepository(apiClient, databaseManager, userManager, showRepository, null);
    }

    AdsRepository provideAdsRepository(AdsClient adsClient) { return new AdsRepository(adsClient); }

    DatabaseManager provideDatabaseManager(Context context, EventBus eventBus) {
        // Consumers typed against DatabaseManager receive the CustomDatabaseManager subclass.
        return new CustomDatabaseManager(context, eventBus);
    }

    UserManager provideUserManager(UserRepository userRepository, EventBus eventBus, ApiClient apiClient, SharedPreferences sharedPreferences) {
        // Needs UserRepository, which in turn needs the config, so the user manager cannot be
        // built until the config exists.
        return new UserManager(userRepository, eventBus, apiClient, sharedPreferences);
    }

    FcmManager provideFcmManager(Context context, EventBus eventBus, UserManager userManager) {
        return new FcmManager(context, eventBus, userManager, false);
    }

    DataManager provideDataManager(EventBus eventBus, CustomAppConfig appConfig, CustomAppPreferencesManager preferencesManager, DataRepository dataRepository) {
        return new DataManager(eventBus, appConfig, preferencesManager, dataRepository);
    }

    ImageLoader provideImageLoader(Context context, NetworkService networkService) {
        return new ImageLoader(context, networkService);
    }

    AdsManager provideAdsManager(Context context, EventBus eventBus, NetworkService networkService, AppStateManager appStateManager, UserManager userManager, CustomAppPreferencesManager preferencesManager, LocaleService localeService, AdsRepository adsRepository, QueuesManager queuesManager, CustomAppConfig appConfig) {
        // Stays null unless BuildConfig.ADS_PROVIDER is set. In that case AdsManager receives a
        // map with one entry under the key provider, and LinkedHashMap keeps insertion order for
        // any further entries.
        LinkedHashMap<String,String> custom = null;

        // Force the ad provider configured at build time, if any
        if (BuildConfig.ADS_PROVIDER != null) {
            custom = new LinkedHashMap<>();
            custom.put("provider", BuildConfig.ADS_PROVIDER);
        }

        return new AdsManager(context, eventBus, userManager, preferencesManager, appConfig, localeService, adsRepository, networkService, appStateManager, queuesManager, custom);
    }

    AppStateManager provideAppStateManager(EventBus eventBus) {
        // One foreground source follows visible activities of the stored Application, and one
        // background source follows playback through the given bus. Both are added before the
        // manager is returned, so no caller receives it without sources.
        AppStateManager appStateManager = new AppStateManager(eventBus);
        appStateManager.addForegroundSource(new VisibleActivityStateSource(_application));
        appStateManager.addBackgroundSource(new PlaybackAppStateSource(eventBus, false));

        return appStateManager;
    }

    PlaybackManager providePlaybackManager(Context context, EventBus eventBus, AdsManager adsManager, CustomAppConfig appConfig, NetworkService networkService, ApiClient apiClient, UserManager userManager, LocaleService localeService, CustomAppPreferencesManager preferencesManager, EpisodeRepository episodeRepository) {
        return new PlaybackManager(context, eventBus, adsManager, appConfig, networkService, apiClient, userManager, localeService, preferencesManager, episodeRepository, null, null, null);
    }

    PlaybackPersistencyManager providePlaybackPersistency(EventBus eventBus, UserManager userManager, PlaybackManager playbackManager, CustomAppPreferencesManager preferencesManager) {
        return new PlaybackPersistencyManager(eventBus, userManager, playbackManager, preferencesManager);
    }

    PlaybackMediaSessionManager providePlaybackMediaSessionManager(Context context, EventBus eventBus, PlaybackManager playbackManager, ImageLoader imageLoader) {
        return new PlaybackMediaSessionManager(context, eventBus, playbackManager, imageLoader);
    }

    CustomAppSupportManager provideCustomAppSupportManager(Context context, AppEnvironment environment, CustomAppConfig appConfig, UserManager userManager, DataManager dataManager) {
        // The only provider that passes _logsDir on.
        return new CustomAppSupportManager(context, environment, appConfig, userManager, _logsDir, dataManager);
    }

    HockeyAppClient provideHockeyAppClient(Context context, CustomAppConfig appConfig, UserManager userManager, CustomAppSupportManager supportManager) {
        // Takes CustomAppSupportManager as a parameter, so the support manager is built first.
        return new HockeyAppClient(context, appConfig, userManager, supportManager);
    }

    EpisodeChaptersManager provideEpisodeChaptersManager(EventBus eventBus, EpisodeRepository episodeRepository, PlaybackManager playbackManager) {
        // getCurrentEpisode is called once, when this provider runs, and its result at that moment
        // is what EpisodeChaptersManager receives.
        return new EpisodeChaptersManager(eventBus, episodeRepository, playbackManager.getCurrentEpisode());
    }

    RealtimeClient provideRealtimeClient(CustomAppConfig appConfig, EventBus eventBus, NetworkService networkService) {
        // Reads the pusher key from the config and networkService.getState() at the moment this
        // provider runs; a null config would throw here.
        return new RealtimeClient(appConfig.getPusherAppKey(), eventBus, networkService.getState());
    }

    EpisodeManager provideEpisodeManager(EventBus eventBus, EpisodeRepository episodeRepository, RealtimeClient realtimeClient, UserManager userManager) {
        // Takes RealtimeClient, so the realtime client and its config key must be available before
        // episodes can be managed.
        return new EpisodeManager(eventBus, episodeRepository, realtimeClient, userManager);
    }

    ChatManager provideChatManager(EpisodeManager episodeManager, UserManager userManager) {
        return new ChatManager(episodeManager, userManager);
    }

    LikedEpisodesRepository provideLikedEpisodesRepository(ApiClient apiClient, DatabaseManager databaseManager) {
        // Liked and played episode repositories are built the same way, from ApiClient and
        // DatabaseManager.
        return new LikedEpisodesRepository(apiClient, databaseManager);
    }

    CustomLikedEpisodesManager provideCustomLikedEpisodesManager(EventBus eventBus, UserManager userManager, LikedEpisodesRepository likedEpisodesRepository) {
        return new CustomLikedEpisodesManager(eventBus, userManager, likedEpisodesRepository);
    }

    PlayedEpisodesRepository providePlayedEpisodesRepository(ApiClient apiClient, DatabaseManager databaseManager) {
        return new PlayedEpisodesRepository(apiClient, databaseManager);
    }

    PlayedEpisodesManager providePlayedEpisodesManager(EventBus eventBus, UserManager userManager, PlaybackManager playbackManager, PlayedEpisodesRepository playedEpisodesRepository, QueuesManager queuesManager, CustomAppPreferencesManager preferencesManager) {
        // Also needs QueuesManager and PlaybackManager, so both must exist before played-episode
        // tracking can start.
        return new PlayedEpisodesManager(eventBus, userManager, playbackManager, playedEpisodesRepository, queuesManager, preferencesManager, false);
    }

    StatisticsRepository provideStatisticsRepository(ApiClient apiClient, CustomAppConfig appConfig) { return new StatisticsRepository(apiClient, appConfig); }

    StatisticsManager provideStatisticsManager(EventBus eventBus, UserManager userManager, StatisticsRepository statisticsRepository, QueuesManager queuesManager, CustomAppPreferencesManager preferencesManager) {
        return new StatisticsManager(eventBus, userManager, statisticsRepository, queuesManager, preferencesManager);
    }

    GoogleAnalyticsManager provideGoogleAnalyticsManager(Context context, DataManager dataManager, EventBus eventBus, CustomAppConfig appConfig) {
        // Passes only the tracking id from the config, so under BETA the manager receives null.
        return new GoogleAnalyticsManager(context, dataManager, eventBus, appConfig.getGoogleAnalyticsTrackingId());
    }

    KeepAliveTracker provideKeepAliveTracker(GoogleAnalyticsManager googleAnalyticsManager, EventBus eventBus, AppStateManager appStateManager) {
        // Depends on AppStateManager, whose foreground and background sources are registered in
        // provideAppStateManager.
        return new KeepAliveTracker(googleAnalyticsManager, eventBus, appStateManager);
    }

    QueuesManager provideQueuesManager(EventBus eventBus, DatabaseManager databaseManager, NetworkService networkService, AppStateManager appStateManager) {
        // Itself a parameter of AdsManager, PlayedEpisodesManager and StatisticsManager, so it
        // must be built before any of them.
        return new QueuesManager(eventBus, databaseManager, networkService, appStateManager);
    }
}
