/*
 * Sets up the Android process at launch. It configures Logback to write to a rolling file and to
 * logcat, installs a global RxJava error handler, builds the Dagger component and injects this
 * instance. It then uses the injected services to record install state, log device and user
 * details, set up the Facebook and Twitter SDKs, start the notifications service and publish a
 * started event. The component lives in a static field, so injector() only works after onCreate
 * has reached setInjector. The order of steps in onCreate matters: logging must exist before
 * anything logs, and every @Inject field is null until injection runs.
 */
package com.telmezo.custom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.android.LogcatAppender;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;

import com.facebook.FacebookSdk;
import com.telmezo.custom.analytics.KeepAliveTracker;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.dagger.ApplicationComponent;
import com.telmezo.custom.dagger.ApplicationModule;
import com.telmezo.custom.dagger.ContextModule;
import com.telmezo.custom.dagger.DaggerApplicationComponent;
import com.telmezo.custom.dagger.NetworkModule;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.preferences.CustomAppPreferencesManager;
import com.telmezo.custom.support.HockeyAppClient;
import com.telmezo.custom.system.SystemNotificationsService;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.collections.history.PlayedEpisodesManager;
import com.telmezo.data.events.ApplicationStartedEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.fcm.FcmManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.User;
import com.telmezo.data.playback.PlaybackPersistencyManager;
import com.telmezo.data.statistics.StatisticsManager;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.InterruptedIOException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.inject.Inject;

import org.slf4j.LoggerFactory;

/**
 * Main application class.
 */
public class Application extends android.app.Application {

    /**
     * Process-wide component assigned in setInjector; static so other classes can reach it through
     * injector() without holding this instance.
     */
    private static ApplicationComponent appComponent;
    /**
     * Application context captured at the start of onCreate; _logAppStartup reads display metrics
     * from it.
     */
    private static Context context;

    /**
     * These fields are null until setInjector runs Application_MembersInjector, so onCreate
     * touches them only after that call.
     */
    @Inject EventBus _bus;
    @Inject CustomAppConfig _appConfig;
    @Inject CustomAppPreferencesManager _preferencesManager;
    @Inject UserManager _userManager;
    @Inject HockeyAppClient _hockeyApp;
    @Inject FcmManager _fcmManager;
    @Inject DataManager _dataManager;
    @Inject PlaybackPersistencyManager _playbackPersistency;
    @Inject PlayedEpisodesManager _playedEpisodesManager;
    @Inject StatisticsManager _statisticsManager;
    @Inject KeepAliveTracker _keepAliveTracker;

    /**
     * Timestamp when the application has been installed for the first time.
     */
    private long _installTimestamp;

    /**
     * Set to true this application has been installed for the first time.
     */
    private boolean _isNewInstall;

    @Override
    public void onCreate() {
        super.onCreate();

        Application.context = getApplicationContext();
        // Private files directory shared by the file appender and ApplicationModule, so both point
        // at the same log location.
        File logsDir = new File(getApplicationContext().getFilesDir(), "logs");

        // Runs before any other step logs, so messages from the Rx handler and later startup steps
        // reach the appenders configured here.
        _initLogging(logsDir);

        // Log unhandled RxJava errors
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            // Once a handler is set, RxJava 2 delivers undeliverable errors here instead of to the
            // thread's uncaught-exception handler, so they are logged rather than crashing the
            // process.
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Interrupted IO errors are ignored
                if (!(throwable instanceof java.io.InterruptedIOException)) {
                    // Any error other than InterruptedIOException is logged with its full stack
                    // trace.
                    LoggerFactory.getLogger(Application.class).error("Unhandled exception: " + throwable.getMessage(), throwable);
                }
            }
        });

        // Create the application graph
        ApplicationComponent injector = DaggerApplicationComponent.builder()
                .contextModule(new ContextModule(this))
                .networkModule(new NetworkModule(this))
                .applicationModule(new ApplicationModule(this, logsDir))
                .build();

        // After this call _appConfig, _bus and the other injected fields hold values, and
        // injector() no longer throws.
        setInjector(injector);

        // Init lifecycle (need DI components ready before do this)
        _initApplicationLifecycle();

        // Reads _userManager, so it must stay after injection.
        _logAppStartup();

        _initFacebook(_appConfig);
        _initTwitter(_appConfig);

        // Bind to the notifications service so that it gets created
        bindService(new Intent(this, SystemNotificationsService.class), new ServiceConnection() {
            // Both callbacks are empty because the binder is never used; BIND_AUTO_CREATE creates
            // the service and keeps it running while this binding exists.
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {}

            @Override
            public void onServiceDisconnected(ComponentName componentName) {}
        }, Context.BIND_AUTO_CREATE);

        // Publish application started event
        _bus.publish(EventQueues.APPLICATION_STARTED, ApplicationStartedEvent.started(_isNewInstall, _installTimestamp, 0));

        // Check for crashes
        _hockeyApp.checkForCrashes();
    }

    /**
     * Get the Dependency Injection graph.
     */
    public static ApplicationComponent injector() {
        // Guards against callers that run before onCreate has built the graph, such as code
        // executed during early process start.
        if (appComponent == null) {
            throw new IllegalStateException("Global app injector should be initialised in onCreate()");
        }

        return appComponent;
    }

    public void setInjector(ApplicationComponent component) {
        // A second call is not rejected: it logs a warning, swaps in the new component and
        // re-injects this instance, so the fields take values from the new graph.
        if (Application.appComponent != null) {
            LoggerFactory.getLogger(Application.class).warn("Replacing injector");
        }

        Application.appComponent = component;
        // The static field is assigned first, so injector() already returns the new component
        // while injection runs.
        Application.appComponent.inject(this);
    }

    private void _initLogging(File logsDir) {
        // Reset the configuration
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        // Reset drops any appenders and levels set up earlier, so only the appenders added below
        // remain attached.
        lc.reset();

        // Init file appender
        PatternLayoutEncoder fileLayoutEncoder = new PatternLayoutEncoder();
        fileLayoutEncoder.setContext(lc);
        // Writes an ISO date, the thread, the level padded to five characters, the logger name
        // shortened toward 20 characters, and the message.
        fileLayoutEncoder.setPattern("%date{ISO8601} [%thread] %-5level %logger{20} - %msg%n");
        fileLayoutEncoder.start();

        RollingFileAppender<ILoggingEvent> fileAppender = new RollingFileAppender<ILoggingEvent>();

        FixedWindowRollingPolicy fileRolling = new FixedWindowRollingPolicy();
        // Min and max index are both 1, so only one archive exists: on rollover log.0.txt becomes
        // log.1.txt and replaces the previous archive. At most two files of about 250KB each are
        // kept, roughly 500KB in all.
        fileRolling.setMinIndex(1);
        fileRolling.setMaxIndex(1);
        fileRolling.setFileNamePattern(new File(logsDir, "log.%i.txt").getAbsolutePath());
        fileRolling.setContext(lc);
        // The rolling policy needs its parent appender to know which active file to rename.
        fileRolling.setParent(fileAppender);

        // A rollover is requested once the active file grows past 250KB.
        SizeBasedTriggeringPolicy<ILoggingEvent> fileTriggering = new SizeBasedTriggeringPolicy<>("250KB");
        fileTriggering.setContext(lc);

        fileAppender.setContext(lc);
        fileAppender.setFile(new File(logsDir, "log.0.txt").getAbsolutePath());
        fileAppender.setEncoder(fileLayoutEncoder);
        // Append keeps earlier sessions in log.0.txt across restarts; with prudent mode off,
        // writes are not coordinated with other processes.
        fileAppender.setAppend(true);
        fileAppender.setPrudent(false);
        fileAppender.setTriggeringPolicy(fileTriggering);
        fileAppender.setRollingPolicy(fileRolling);

        // Both policies are started before the appender, so they are active when the appender
        // begins using them.
        fileRolling.start();
        fileTriggering.start();
        fileAppender.start();

        // Init logcat appender
        PatternLayoutEncoder logcatLayoutEncoder = new PatternLayoutEncoder();
        logcatLayoutEncoder.setContext(lc);
        // Shorter pattern because logcat records time, level and tag on its own.
        logcatLayoutEncoder.setPattern("[%thread] %msg%n");
        logcatLayoutEncoder.start();

        ch.qos.logback.classic.android.LogcatAppender logcatAppender = new ch.qos.logback.classic.android.LogcatAppender();
        logcatAppender.setContext(lc);
        logcatAppender.setEncoder(logcatLayoutEncoder);
        logcatAppender.start();

        // Set custom loggers levels
        ((Logger) LoggerFactory.getLogger("com.telmezo")).setLevel(Level.INFO);
        ((Logger) LoggerFactory.getLogger("com.telmezo.android.http")).setLevel(Level.WARN);
        ((Logger) LoggerFactory.getLogger("com.pusher")).setLevel(Level.INFO);
        ((Logger) LoggerFactory.getLogger("twitter4j")).setLevel(Level.WARN);

        // Attach the appenders to the root logger
        Logger root = (Logger) LoggerFactory.getLogger("ROOT");
        // Both appenders hang off the root logger, so every logger's events reach them. Loggers
        // given a level above filter their own events; for example, a DEBUG event under
        // com.telmezo is dropped, while INFO is kept.
        root.addAppender(fileAppender);
        root.addAppender(logcatAppender);
    }

    /**
     * The stored install UUID acts as the first-run marker: a null value means the app has never
     * started on this install.
     */
    private void _initApplicationLifecycle() {
        // We'll generate an UUID per install and store it in the preferences
        String installUUID = _preferencesManager.getInstallUUID();

        // New install
        if (installUUID == null) {
            // Only true on the launch that finds no stored UUID; later launches read back the
            // values saved here.
            _isNewInstall = true;

            // Save more information about first install
            _installTimestamp = System.currentTimeMillis();

            // The UUID and timestamp are stored together, so the next launch takes the else branch
            // and reuses this timestamp.
            _preferencesManager.setInstallUUID(UUID.randomUUID().toString());
            _preferencesManager.setInstallTimestamp(_installTimestamp);
        } else {
            _isNewInstall = false;

            // Get the install timestamp from the preferences
            _installTimestamp = _preferencesManager.getInstallTimestamp();
        }
    }

    private void _logAppStartup() {
        org.slf4j.Logger logger = LoggerFactory.getLogger(Application.class);

        // Marks where a session starts inside the appended log file, which holds earlier runs too.
        logger.info("--- APPLICATION STARTUP ---");

        // Stays null when resources are unavailable, and the screen field is then logged as N/A.
        DisplayMetrics displayMetrics = null;

        if (context.getResources() != null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }

        // Memory is logged as maxMemory in whole megabytes; for example, 268435456 bytes / 1048576
        // = 256MB.
        Runtime runtime = Runtime.getRuntime();

        // Fixed build identification text, not read from the installed package at runtime.
        logger.info("App:      com.telmezo.custom.prod.app_c_44864, name = 5.0.4, code = 13004, date = 2017-08-09");
        // The screen appears as, for example, 1080x1920 @3.0x 480dpi, and the timezone as its ID
        // followed by its short name in the US locale.
        logger.info("Device:   brand = " + Build.BRAND + ", model = " + Build.MODEL + ", product = " + Build.PRODUCT + ", memory = " + (runtime != null ? (runtime.maxMemory() / (1024 * 1024)) + "MB" : "N/A") + ", screen = " + (displayMetrics != null ? (displayMetrics.widthPixels + "x" + displayMetrics.heightPixels + " @" + displayMetrics.density + "x " + displayMetrics.densityDpi + "dpi") : "N/A") + ", api level = " + Build.VERSION.SDK_INT + ", version = " + Build.VERSION.RELEASE + ", arch = " + Build.CPU_ABI + " / " + Build.CPU_ABI2 + ", locale = " + Locale.getDefault().toString() + ", timezone = " + TimeZone.getDefault().getID() + " " + TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.US));

        // User information
        User user = _userManager.getLoggedUser();

        // A null logged user means nobody is signed in; otherwise the ID, name and plan are
        // written to the log.
        if (user == null) {
            logger.info("User:     authenticated = false");
        } else {
            logger.info("User:     authenticated = true, user_id = " + user.getUserId() + ", fullname = " + user.getFullname() + ", plan = " + user.getPlan());
        }
    }

    private void _initFacebook(CustomAppConfig appConfig) {
        // Only pins the Graph API version that the Facebook SDK calls.
        FacebookSdk.setGraphApiVersion("v2.7");
    }

    private void _initTwitter(CustomAppConfig appConfig) {
        TwitterConfig.Builder config = new TwitterConfig.Builder(this);
        config.twitterAuthConfig(new TwitterAuthConfig(appConfig.getTwitterConsumerKey(), appConfig.getTwitterConsumerSecret()));
        // The default SDK logger with debug off keeps verbose Twitter SDK output out of logcat.
        config.logger(new DefaultLogger()).debug(false);

        // Initializes the Twitter SDK once, with the consumer key and secret read from the
        // injected config.
        Twitter.initialize(config.build());
    }
}
