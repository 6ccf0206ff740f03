/*
 * Wires the application's object graph from three modules held by a Builder. The initialize method
 * turns each module binding into a provider and wraps most of them with DoubleCheck, so one
 * component hands out a single shared instance per type. It then builds a members injector for
 * each injectable class from those shared providers. Callers get a Builder from builder(), set the
 * ContextModule, ApplicationModule and NetworkModule, and call build(). After that they pass
 * Android objects and presenters to the matching inject overload, which fills their fields.
 */
package com.telmezo.custom.dagger;

import android.content.Context;
import android.content.SharedPreferences;

import com.telmezo.custom.Application;
import com.telmezo.custom.Application_MembersInjector;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.BaseActivity_MembersInjector;
import com.telmezo.custom.BaseFragment;
import com.telmezo.custom.BaseFragment_MembersInjector;
import com.telmezo.custom.LoadingActivity;
import com.telmezo.custom.LoadingActivity_MembersInjector;
import com.telmezo.custom.analytics.GoogleAnalyticsManager;
import com.telmezo.custom.analytics.KeepAliveTracker;
import com.telmezo.custom.auth.AuthActivity;
import com.telmezo.custom.auth.AuthActivity_MembersInjector;
import com.telmezo.custom.auth.AuthFacebookPresenter;
import com.telmezo.custom.auth.AuthFacebookPresenter_MembersInjector;
import com.telmezo.custom.auth.AuthLoginPresenter;
import com.telmezo.custom.auth.AuthLoginPresenter_MembersInjector;
import com.telmezo.custom.auth.AuthSignupPresenter;
import com.telmezo.custom.auth.AuthSignupPresenter_MembersInjector;
import com.telmezo.custom.auth.AuthTwitterPresenter;
import com.telmezo.custom.auth.AuthTwitterPresenter_MembersInjector;
import com.telmezo.custom.auth.AuthWallPresenter;
import com.telmezo.custom.auth.AuthWallPresenter_MembersInjector;
import com.telmezo.custom.common.dialog.BaseDialog;
import com.telmezo.custom.common.dialog.BaseDialog_MembersInjector;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.data.DataRepository;
import com.telmezo.custom.deeplink.DeeplinkActivity;
import com.telmezo.custom.deeplink.DeeplinkActivity_MembersInjector;
import com.telmezo.custom.expired.ExpiredActivity;
import com.telmezo.custom.expired.ExpiredActivity_MembersInjector;
import com.telmezo.custom.firebase.AppFcmReceiverService;
import com.telmezo.custom.firebase.AppFcmReceiverService_MembersInjector;
import com.telmezo.custom.firebase.AppFcmTokenService;
import com.telmezo.custom.firebase.AppFcmTokenService_MembersInjector;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.like.CustomLikedEpisodesManager;
import com.telmezo.custom.main.MainActivity;
import com.telmezo.custom.main.MainActivity_MembersInjector;
import com.telmezo.custom.main.MainEpisodesAdapter;
import com.telmezo.custom.main.MainEpisodesAdapter_MembersInjector;
import com.telmezo.custom.main.MainEpisodesFragment;
import com.telmezo.custom.main.MainEpisodesFragment_MembersInjector;
import com.telmezo.custom.main.MainEpisodesPager;
import com.telmezo.custom.main.MainEpisodesPresenter;
import com.telmezo.custom.main.MainEpisodesPresenter_MembersInjector;
import com.telmezo.custom.main.MainHeaderPresenter;
import com.telmezo.custom.main.MainHeaderPresenter_MembersInjector;
import com.telmezo.custom.main.MainInfoPresenter;
import com.telmezo.custom.main.MainInfoPresenter_MembersInjector;
import com.telmezo.custom.main.MainPresenter;
import com.telmezo.custom.main.MainPresenter_MembersInjector;
import com.telmezo.custom.miniplayer.MiniPlayerPresenter;
import com.telmezo.custom.miniplayer.MiniPlayerPresenter_MembersInjector;
import com.telmezo.custom.playback.PlaybackMediaSessionManager;
import com.telmezo.custom.playback.PlaybackRemoteControlReceiver;
import com.telmezo.custom.playback.PlaybackRemoteControlReceiver_MembersInjector;
import com.telmezo.custom.player.PlayerActivity;
import com.telmezo.custom.player.PlayerActivity_MembersInjector;
import com.telmezo.custom.player.PlayerCarouselPresenter;
import com.telmezo.custom.player.PlayerCarouselPresenter_MembersInjector;
import com.telmezo.custom.player.PlayerControlsPresenter;
import com.telmezo.custom.player.PlayerControlsPresenter_MembersInjector;
import com.telmezo.custom.player.PlayerEpisodeImagePresenter;
import com.telmezo.custom.player.PlayerEpisodeImagePresenter_MembersInjector;
import com.telmezo.custom.player.chapters.EpisodeChapterAdapter;
import com.telmezo.custom.player.chapters.EpisodeChapterAdapter_MembersInjector;
import com.telmezo.custom.player.chapters.PlayerChaptersPresenter;
import com.telmezo.custom.player.chapters.PlayerChaptersPresenter_MembersInjector;
import com.telmezo.custom.player.chat.ChatActivity;
import com.telmezo.custom.player.chat.ChatActivity_MembersInjector;
import com.telmezo.custom.player.chat.ChatFormPresenter;
import com.telmezo.custom.player.chat.ChatFormPresenter_MembersInjector;
import com.telmezo.custom.player.chat.ChatMessagesAdapter;
import com.telmezo.custom.player.chat.ChatMessagesAdapter_MembersInjector;
import com.telmezo.custom.player.chat.ChatMessagesPager;
import com.telmezo.custom.player.chat.ChatMessagesPager_MembersInjector;
import com.telmezo.custom.player.chat.ChatMessagesPresenter;
import com.telmezo.custom.player.chat.ChatMessagesPresenter_MembersInjector;
import com.telmezo.custom.player.info.PlayerEpisodeInfoPresenter;
import com.telmezo.custom.player.info.PlayerEpisodeInfoPresenter_MembersInjector;
import com.telmezo.custom.preferences.CustomAppPreferencesManager;
import com.telmezo.custom.support.CustomAppSupportManager;
import com.telmezo.custom.support.HockeyAppClient;
import com.telmezo.custom.system.SystemNotificationsService;
import com.telmezo.custom.system.SystemNotificationsService_MembersInjector;
import com.telmezo.custom.system.modules.BaseSystemNotificationModule;
import com.telmezo.custom.system.modules.PlaybackSystemNotificationModule;
import com.telmezo.custom.system.modules.PlaybackSystemNotificationModule_MembersInjector;
import com.telmezo.custom.view.EpisodeItemView;
import com.telmezo.custom.view.EpisodeItemView_MembersInjector;
import com.telmezo.data.ads.AdsClient;
import com.telmezo.data.ads.AdsManager;
import com.telmezo.data.ads.AdsRepository;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.appstate.AppStateManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.collections.history.PlayedEpisodesManager;
import com.telmezo.data.collections.history.PlayedEpisodesRepository;
import com.telmezo.data.collections.likes.LikedEpisodesRepository;
import com.telmezo.data.config.AppEnvironment;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.fcm.FcmManager;
import com.telmezo.data.locale.LocaleService;
import com.telmezo.data.managers.ChatManager;
import com.telmezo.data.managers.EpisodeChaptersManager;
import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.data.managers.UserManager;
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

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Holds one provider or members injector field per binding, all assigned once in initialize during
 * construction and not reassigned afterwards, so the graph is fixed for the component's lifetime.
 * Two components built separately keep separate DoubleCheck caches and therefore separate
 * singleton instances, even when built from the same module objects.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Not memoized: each get() asks the ContextModule again. Memoized dependents read it when they
   * are first built and keep what they got.
   */
  private Provider<Context> provideContextProvider;

  /**
   * Unmemoized like the Context provider; whether repeated calls yield equal values depends on
   * ApplicationModule, not on this class.
   */
  private Provider<AppEnvironment> provideAppEnvironmentProvider;

  private Provider<CustomAppConfig> provideAppConfigProvider;

  /**
   * The EventBus is memoized, so every holder injected by this component receives the same bus
   * object; many bindings and injectors below take it.
   */
  private Provider<EventBus> provideEventBusProvider;

  /**
   * Unmemoized; the preferences manager and UserManager each take this provider, so each gets its
   * own module call when it is built.
   */
  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  private Provider<CustomAppPreferencesManager> providePreferencesManagerProvider;

  /**
   * The single memoized OkHttpClient is shared by exactly two bindings, ApiClient and AdsClient.
   */
  private Provider<OkHttpClient> provideHttpClientProvider;

  private Provider<LocaleService> provideLocaleServiceProvider;

  /**
   * ApiClient feeds the user, data, show, episode, played-episodes, statistics and liked-episodes
   * repositories, PlaybackManager and several presenters; its own chain pulls in OkHttpClient,
   * CustomAppConfig, LocaleService and EventBus on first use.
   */
  private Provider<ApiClient> provideApiClientProvider;

  private Provider<UserRepository> provideUserRepositoryProvider;

  private Provider<UserManager> provideUserManagerProvider;

  private Provider<DataRepository> provideDataRepositoryProvider;

  private Provider<DataManager> provideDataManagerProvider;

  private Provider<CustomAppSupportManager> provideCustomAppSupportManagerProvider;

  private Provider<HockeyAppClient> provideHockeyAppClientProvider;

  private Provider<FcmManager> provideFcmManagerProvider;

  private Provider<NetworkService> provideNetworkServiceProvider;

  private Provider<AppStateManager> provideAppStateManagerProvider;

  private Provider<AdsClient> provideAdsClientProvider;

  private Provider<AdsRepository> provideAdsRepositoryProvider;

  private Provider<DatabaseManager> provideDatabaseManagerProvider;

  private Provider<QueuesManager> provideQueuesManagerProvider;

  private Provider<AdsManager> provideAdsManagerProvider;

  private Provider<ShowRepository> provideShowRepositoryProvider;

  private Provider<EpisodeRepository> provideEpisodeRepositoryProvider;

  /**
   * PlaybackManager takes ten providers, as does AdsManager, so its first get() constructs
   * AdsManager, the episode repository and their chains if they are not cached yet.
   */
  private Provider<PlaybackManager> providePlaybackManagerProvider;

  private Provider<PlaybackPersistencyManager> providePlaybackPersistencyProvider;

  private Provider<PlayedEpisodesRepository> providePlayedEpisodesRepositoryProvider;

  private Provider<PlayedEpisodesManager> providePlayedEpisodesManagerProvider;

  private Provider<StatisticsRepository> provideStatisticsRepositoryProvider;

  private Provider<StatisticsManager> provideStatisticsManagerProvider;

  private Provider<GoogleAnalyticsManager> provideGoogleAnalyticsManagerProvider;

  private Provider<KeepAliveTracker> provideKeepAliveTrackerProvider;

  /**
   * Each members injector keeps the providers for one target type and sets that type's injectable
   * fields when injectMembers is called.
   */
  private MembersInjector<Application> applicationMembersInjector;

  private MembersInjector<AppFcmTokenService> appFcmTokenServiceMembersInjector;

  private MembersInjector<AppFcmReceiverService> appFcmReceiverServiceMembersInjector;

  private MembersInjector<BaseActivity> baseActivityMembersInjector;

  private MembersInjector<LoadingActivity> loadingActivityMembersInjector;

  private MembersInjector<ExpiredActivity> expiredActivityMembersInjector;

  private MembersInjector<MainActivity> mainActivityMembersInjector;

  private MembersInjector<AuthActivity> authActivityMembersInjector;

  private MembersInjector<PlayerActivity> playerActivityMembersInjector;

  private MembersInjector<ChatActivity> chatActivityMembersInjector;

  private MembersInjector<DeeplinkActivity> deeplinkActivityMembersInjector;

  private MembersInjector<BaseFragment> baseFragmentMembersInjector;

  private MembersInjector<MainEpisodesFragment> mainEpisodesFragmentMembersInjector;

  private MembersInjector<BaseDialog> baseDialogMembersInjector;

  private MembersInjector<MainPresenter> mainPresenterMembersInjector;

  /**
   * Assigned only after the main presenter's injector, but before the first injector that takes
   * it; an injector built earlier than this assignment would capture a null field.
   */
  private Provider<ImageLoader> provideImageLoaderProvider;

  private MembersInjector<MainHeaderPresenter> mainHeaderPresenterMembersInjector;

  private MembersInjector<MainInfoPresenter> mainInfoPresenterMembersInjector;

  private MembersInjector<MainEpisodesPresenter> mainEpisodesPresenterMembersInjector;

  private MembersInjector<MiniPlayerPresenter> miniPlayerPresenterMembersInjector;

  private MembersInjector<AuthWallPresenter> authWallPresenterMembersInjector;

  private MembersInjector<AuthLoginPresenter> authLoginPresenterMembersInjector;

  private MembersInjector<AuthSignupPresenter> authSignupPresenterMembersInjector;

  private MembersInjector<AuthTwitterPresenter> authTwitterPresenterMembersInjector;

  private MembersInjector<AuthFacebookPresenter> authFacebookPresenterMembersInjector;

  /**
   * The chapters, realtime, episode, chat and liked-episodes providers are used only by each other
   * and by the injectors of player, chapter and chat classes.
   */
  private Provider<EpisodeChaptersManager> provideEpisodeChaptersManagerProvider;

  private Provider<RealtimeClient> provideRealtimeClientProvider;

  private Provider<EpisodeManager> provideEpisodeManagerProvider;

  private Provider<ChatManager> provideChatManagerProvider;

  private Provider<LikedEpisodesRepository> provideLikedEpisodesRepositoryProvider;

  private Provider<CustomLikedEpisodesManager> provideCustomLikedEpisodesManagerProvider;

  private MembersInjector<PlayerControlsPresenter> playerControlsPresenterMembersInjector;

  private MembersInjector<PlayerCarouselPresenter> playerCarouselPresenterMembersInjector;

  private MembersInjector<PlayerEpisodeImagePresenter> playerEpisodeImagePresenterMembersInjector;

  private MembersInjector<ChatFormPresenter> chatFormPresenterMembersInjector;

  private MembersInjector<ChatMessagesPresenter> chatMessagesPresenterMembersInjector;

  private MembersInjector<PlayerEpisodeInfoPresenter> playerEpisodeInfoPresenterMembersInjector;

  private MembersInjector<PlayerChaptersPresenter> playerChaptersPresenterMembersInjector;

  private MembersInjector<ChatMessagesPager> chatMessagesPagerMembersInjector;

  private MembersInjector<MainEpisodesAdapter> mainEpisodesAdapterMembersInjector;

  private MembersInjector<ChatMessagesAdapter> chatMessagesAdapterMembersInjector;

  private MembersInjector<EpisodeChapterAdapter> episodeChapterAdapterMembersInjector;

  private MembersInjector<EpisodeItemView> episodeItemViewMembersInjector;

  private MembersInjector<PlaybackRemoteControlReceiver>
      playbackRemoteControlReceiverMembersInjector;

  private MembersInjector<SystemNotificationsService> systemNotificationsServiceMembersInjector;

  /**
   * Only the playback notification module's injector takes this provider, so the media session
   * manager is not built until something resolves it through that injector.
   */
  private Provider<PlaybackMediaSessionManager> providePlaybackMediaSessionManagerProvider;

  private MembersInjector<PlaybackSystemNotificationModule>
      playbackSystemNotificationModuleMembersInjector;

  /**
   * Private: instances come only from Builder.build, which has already checked that all three
   * modules are set.
   */
  private DaggerApplicationComponent(Builder builder) {
    // Evaluated only when the JVM runs with assertions enabled; build passes itself, so this
    // cannot fail on that path.
    assert builder != null;
    // Wiring runs inside the constructor, so each field is set before build returns the component
    // to a caller.
    initialize(builder);
  }

  /**
   * Each call returns a fresh, empty Builder; builders share nothing.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order is dependency order: each factory's create reads the provider fields at the
   * moment it runs, so a provider must be assigned before any line that passes it. Moving a
   * binding below one of its consumers would hand that consumer a null provider. No module method
   * runs here; objects are made on later get() calls.
   */
  private void initialize(final Builder builder) {

    // Root of the graph; AppConfig, SharedPreferences, the HTTP client, LocaleService,
    // NetworkService, the database manager and other Android-facing bindings read the Context
    // through this provider.
    this.provideContextProvider = ContextModule_ProvideContextFactory.create(builder.contextModule);

    this.provideAppEnvironmentProvider =
        ApplicationModule_ProvideAppEnvironmentFactory.create(builder.applicationModule);

    // DoubleCheck.provider wraps the factory so the first get() calls the module method and caches
    // the result under a lock, and later calls return that cached CustomAppConfig; the other
    // wrapped bindings get their single instance the same way.
    this.provideAppConfigProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideAppConfigFactory.create(
                builder.applicationModule, provideContextProvider, provideAppEnvironmentProvider));

    // The bus depends on nothing but the module, so resolving it touches no Context or network
    // binding.
    this.provideEventBusProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideEventBusFactory.create(builder.applicationModule));

    // Left unwrapped, so each consumer's construction triggers a new ContextModule call for
    // SharedPreferences.
    this.provideSharedPreferencesProvider =
        ContextModule_ProvideSharedPreferencesFactory.create(
            builder.contextModule, provideContextProvider);

    // Needs the bus and preferences providers assigned just above; moving this above either would
    // pass null.
    this.providePreferencesManagerProvider =
        DoubleCheck.provider(
            ContextModule_ProvidePreferencesManagerFactory.create(
                builder.contextModule,
                provideEventBusProvider,
                provideSharedPreferencesProvider));

    // The HTTP client needs only Context, so it is ready before ApiClient, which also needs
    // LocaleService and therefore comes after it.
    this.provideHttpClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideHttpClientFactory.create(
                builder.networkModule, provideContextProvider));

    // LocaleService takes the preferences manager, so it must follow that assignment.
    this.provideLocaleServiceProvider =
        DoubleCheck.provider(
            ContextModule_ProvideLocaleServiceFactory.create(
                builder.contextModule,
                provideContextProvider,
                provideEventBusProvider,
                providePreferencesManagerProvider));

    // Example: on a fresh component, resolving ApiClient first constructs the HTTP client, app
    // config, locale service, bus and the preferences manager that LocaleService needs, each
    // cached for later callers.
    this.provideApiClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideApiClientFactory.create(
                builder.networkModule,
                provideHttpClientProvider,
                provideAppConfigProvider,
                provideLocaleServiceProvider,
                provideEventBusProvider));

    // The show, episode and other repositories take UserManager, which takes this repository, so
    // this chain has to be in place before them.
    this.provideUserRepositoryProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideUserRepositoryFactory.create(
                builder.applicationModule, provideApiClientProvider, provideAppConfigProvider));

    // UserManager is passed to many injectors and bindings; being memoized, each holder within one
    // component receives the same object.
    this.provideUserManagerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideUserManagerFactory.create(
                builder.applicationModule,
                provideUserRepositoryProvider,
                provideEventBusProvider,
                provideApiClientProvider,
                provideSharedPreferencesProvider));

    this.provideDataRepositoryProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideDataRepositoryFactory.create(
                builder.applicationModule, provideApiClientProvider));

    // DataManager sits over DataRepository and also takes the bus, config and preferences manager;
    // activities, presenters, adapters and views receive this one instance.
    this.provideDataManagerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideDataManagerFactory.create(
                builder.applicationModule,
                provideEventBusProvider,
                provideAppConfigProvider,
                providePreferencesManagerProvider,
                provideDataRepositoryProvider));

    // The support manager needs UserManager and DataManager, so it follows both; HockeyAppClient
    // takes it in turn and must come after.
    this.provideCustomAppSupportManagerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideCustomAppSupportManagerFactory.create(
                builder.applicationModule,
                provideContextProvider,
                provideAppEnvironmentProvider,
                provideAppConfigProvider,
                provideUserManagerProvider,
                provideDataManagerProvider));

    this.provideHockeyAppClientProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideHockeyAppClientFactory.create(
                builder.applicationModule,
                provideContextProvider,
                provideAppConfigProvider,
                provideUserManagerProvider,
                provideCustomAppSupportManagerProvider));

    // FcmManager depends on Context, the bus and UserManager; the two FCM service injectors and
    // the Application injector take this one instance.
    this.provideFcmManagerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideFcmManagerFactory.create(
                builder.applicationModule,
                provideContextProvider,
                provideEventBusProvider,
                provideUserManagerProvider));

    // NetworkService takes only Context and the bus; the queues, ads, playback, image loader and
    // realtime bindings and the chat form presenter's injector take it.
    this.provideNetworkServiceProvider =
        DoubleCheck.provider(
            ContextModule_ProvideNetworkServiceFactory.create(
                builder.contextModule, provideContextProvider, provideEventBusProvider));

    // AppStateManager is shared by the queues manager, the ads manager and the keep-alive tracker.
    this.provideAppStateManagerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideAppStateManagerFactory.create(
                builder.applicationModule, provideEventBusProvider));

    // The ads client and repository form a chain separate from ApiClient but reuse the same
    // OkHttpClient instance.
    this.provideAdsClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideAdsClientFactory.create(
                builder.networkModule, provideHttpClientProvider, provideAppConfigProvider));

    this.provideAdsRepositoryProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideAdsRepositoryFactory.create(
                builder.applicationModule, provideAdsClientProvider));

    // The show, episode, played-episodes and liked-episodes repositories and the queues manager
    // take the database manager, so it precedes them.
    this.provideDatabaseManagerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideDatabaseManagerFactory.create(
                builder.applicationModule, provideContextProvider, provideEventBusProvider));

    // QueuesManager combines the database, network service and app state; the ads, played-episodes
    // and statistics managers take it.
    this.provideQueuesManagerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideQueuesManagerFactory.create(
                builder.applicationModule,
                provideEventBusProvider,
                provideDatabaseManagerProvider,
                provideNetworkServiceProvider,
                provideAppStateManagerProvider));

    // Traced: resolving AdsManager first from a new component builds its ten dependencies and
    // their chains, reaching UserManager, QueuesManager and the ads repository; DataRepository,
    // DataManager, the support manager, HockeyAppClient and FcmManager are the earlier bindings it
    // does not reach.
    this.provideAdsManagerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideAdsManagerFactory.create(
                builder.applicationModule,
                provideContextProvider,
                provideEventBusProvider,
                provideNetworkServiceProvider,
                provideAppStateManagerProvider,
                provideUserManagerProvider,
                providePreferencesManagerProvider,
                provideLocaleServiceProvider,
                provideAdsRepositoryProvider,
                provideQueuesManagerProvider,
                provideAppConfigProvider));

    // The show repository precedes the episode repository, which takes it.
    this.provideShowRepositoryProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideShowRepositoryFactory.create(
                builder.applicationModule,
                provideApiClientProvider,
                provideDatabaseManagerProvider,
                provideUserManagerProvider));

    this.provideEpisodeRepositoryProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideEpisodeRepositoryFactory.create(
                builder.applicationModule,
                provideApiClientProvider,
                provideDatabaseManagerProvider,
                provideUserManagerProvider,
                provideShowRepositoryProvider));

    // Both AdsManager and the episode repository must already be assigned; the persistency,
    // played-episodes, chapters and media session bindings and many injectors depend on the
    // instance this produces.
    this.providePlaybackManagerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidePlaybackManagerFactory.create(
                builder.applicationModule,
                provideContextProvider,
                provideEventBusProvider,
                provideAdsManagerProvider,
                provideAppConfigProvider,
                provideNetworkServiceProvider,
                provideApiClientProvider,
                provideUserManagerProvider,
                provideLocaleServiceProvider,
                providePreferencesManagerProvider,
                provideEpisodeRepositoryProvider));

    // Takes PlaybackManager, so it follows it; the Application injector is its only consumer here.
    this.providePlaybackPersistencyProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidePlaybackPersistencyFactory.create(
                builder.applicationModule,
                provideEventBusProvider,
                provideUserManagerProvider,
                providePlaybackManagerProvider,
                providePreferencesManagerProvider));

    this.providePlayedEpisodesRepositoryProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidePlayedEpisodesRepositoryFactory.create(
                builder.applicationModule, provideApiClientProvider, provideDatabaseManagerProvider));

    // Ties playback, its own repository and the queues manager together; like the persistency
    // binding, only the Application injector takes it.
    this.providePlayedEpisodesManagerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidePlayedEpisodesManagerFactory.create(
                builder.applicationModule,
                provideEventBusProvider,
                provideUserManagerProvider,
                providePlaybackManagerProvider,
                providePlayedEpisodesRepositoryProvider,
                provideQueuesManagerProvider,
                providePreferencesManagerProvider));

    this.provideStatisticsRepositoryProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideStatisticsRepositoryFactory.create(
                builder.applicationModule, provideApiClientProvider, provideAppConfigProvider));

    // The statistics manager is also consumed only by the Application injector in this component.
    this.provideStatisticsManagerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideStatisticsManagerFactory.create(
                builder.applicationModule,
                provideEventBusProvider,
                provideUserManagerProvider,
                provideStatisticsRepositoryProvider,
                provideQueuesManagerProvider,
                providePreferencesManagerProvider));

    // Takes the data manager, so it follows it; the activity, fragment and dialog injectors and
    // the keep-alive tracker take it.
    this.provideGoogleAnalyticsManagerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideGoogleAnalyticsManagerFactory.create(
                builder.applicationModule,
                provideContextProvider,
                provideDataManagerProvider,
                provideEventBusProvider,
                provideAppConfigProvider));

    // The keep-alive tracker is the last binding the Application injector needs, so that injector
    // can be built right after it.
    this.provideKeepAliveTrackerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideKeepAliveTrackerFactory.create(
                builder.applicationModule,
                provideGoogleAnalyticsManagerProvider,
                provideEventBusProvider,
                provideAppStateManagerProvider));

    // Eleven providers, the widest injector here; if the Application's fields hold plain
    // instances, injecting it resolves all eleven and so builds PlaybackManager, AdsManager and
    // much of the graph at that point.
    this.applicationMembersInjector =
        Application_MembersInjector.create(
            provideAppConfigProvider,
            provideEventBusProvider,
            providePreferencesManagerProvider,
            provideUserManagerProvider,
            provideHockeyAppClientProvider,
            provideFcmManagerProvider,
            provideDataManagerProvider,
            providePlaybackPersistencyProvider,
            providePlayedEpisodesManagerProvider,
            provideStatisticsManagerProvider,
            provideKeepAliveTrackerProvider);

    // The token service receives only the FcmManager.
    this.appFcmTokenServiceMembersInjector =
        AppFcmTokenService_MembersInjector.create(provideFcmManagerProvider);

    // The receiver service gets the FcmManager, UserManager and bus; the FcmManager is the same
    // instance the token service and Application receive.
    this.appFcmReceiverServiceMembersInjector =
        AppFcmReceiverService_MembersInjector.create(
            provideFcmManagerProvider, provideUserManagerProvider, provideEventBusProvider);

    // BaseActivity and the LoadingActivity, MainActivity, AuthActivity, PlayerActivity and
    // ChatActivity injectors take the same five providers in the same order.
    this.baseActivityMembersInjector =
        BaseActivity_MembersInjector.create(
            provideEventBusProvider,
            provideDataManagerProvider,
            provideUserManagerProvider,
            providePlaybackManagerProvider,
            provideGoogleAnalyticsManagerProvider);

    this.loadingActivityMembersInjector =
        LoadingActivity_MembersInjector.create(
            provideEventBusProvider,
            provideDataManagerProvider,
            provideUserManagerProvider,
            providePlaybackManagerProvider,
            provideGoogleAnalyticsManagerProvider);

    // One more provider than the other activity injectors: the app config follows the five shared
    // ones.
    this.expiredActivityMembersInjector =
        ExpiredActivity_MembersInjector.create(
            provideEventBusProvider,
            provideDataManagerProvider,
            provideUserManagerProvider,
            providePlaybackManagerProvider,
            provideGoogleAnalyticsManagerProvider,
            provideAppConfigProvider);

    this.mainActivityMembersInjector =
        MainActivity_MembersInjector.create(
            provideEventBusProvider,
            provideDataManagerProvider,
            provideUserManagerProvider,
            providePlaybackManagerProvider,
            provideGoogleAnalyticsManagerProvider);

    this.authActivityMembersInjector =
        AuthActivity_MembersInjector.create(
            provideEventBusProvider,
            provideDataManagerProvider,
            provideUserManagerProvider,
            providePlaybackManagerProvider,
            provideGoogleAnalyticsManagerProvider);

    this.playerActivityMembersInjector =
        PlayerActivity_MembersInjector.create(
            provideEventBusProvider,
            provideDataManagerProvider,
            provideUserManagerProvider,
            providePlaybackManagerProvider,
            provideGoogleAnalyticsManagerProvider);

    this.chatActivityMembersInjector =
        ChatActivity_MembersInjector.create(
            provideEventBusProvider,
            provideDataManagerProvider,
            provideUserManagerProvider,
            providePlaybackManagerProvider,
            provideGoogleAnalyticsManagerProvider);

    // Unlike the other activities, the deeplink injector takes no bus, user manager or analytics
    // manager; it gets the episode repository, playback manager, config and data manager.
    this.deeplinkActivityMembersInjector =
        DeeplinkActivity_MembersInjector.create(
            provideEpisodeRepositoryProvider,
            providePlaybackManagerProvider,
            provideAppConfigProvider,
            provideDataManagerProvider);

    // Fragment injectors share the bus and analytics manager; the episodes fragment's injector
    // below adds the data manager.
    this.baseFragmentMembersInjector =
        BaseFragment_MembersInjector.create(
            provideEventBusProvider, provideGoogleAnalyticsManagerProvider);

    this.mainEpisodesFragmentMembersInjector =
        MainEpisodesFragment_MembersInjector.create(
            provideEventBusProvider,
            provideGoogleAnalyticsManagerProvider,
            provideDataManagerProvider);

    // Dialogs receive only the analytics manager.
    this.baseDialogMembersInjector =
        BaseDialog_MembersInjector.create(provideGoogleAnalyticsManagerProvider);

    // The main presenter receives only the bus.
    this.mainPresenterMembersInjector =
        MainPresenter_MembersInjector.create(provideEventBusProvider);

    this.provideImageLoaderProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideImageLoaderFactory.create(
                builder.applicationModule, provideContextProvider, provideNetworkServiceProvider));

    // Seven providers, including the memoized support manager, which is therefore the same
    // instance HockeyAppClient holds.
    this.mainHeaderPresenterMembersInjector =
        MainHeaderPresenter_MembersInjector.create(
            provideEventBusProvider,
            provideImageLoaderProvider,
            provideApiClientProvider,
            provideDataManagerProvider,
            provideUserManagerProvider,
            provideAppConfigProvider,
            provideCustomAppSupportManagerProvider);

    // Shares the memoized image loader assigned just above with the header presenter.
    this.mainInfoPresenterMembersInjector =
        MainInfoPresenter_MembersInjector.create(
            provideDataManagerProvider,
            provideEventBusProvider,
            provideImageLoaderProvider,
            provideAppConfigProvider);

    // Gets ApiClient and the episode repository directly, so it reaches data without going through
    // DataManager.
    this.mainEpisodesPresenterMembersInjector =
        MainEpisodesPresenter_MembersInjector.create(
            provideApiClientProvider, provideEpisodeRepositoryProvider, provideEventBusProvider);

    // Receives the same PlaybackManager instance as the activities, adapters and views injected by
    // this component.
    this.miniPlayerPresenterMembersInjector =
        MiniPlayerPresenter_MembersInjector.create(
            providePlaybackManagerProvider,
            provideEventBusProvider,
            provideImageLoaderProvider,
            provideDataManagerProvider);

    // The auth wall presenter needs only the data manager.
    this.authWallPresenterMembersInjector =
        AuthWallPresenter_MembersInjector.create(provideDataManagerProvider);

    // The login and signup presenters below receive identical provider lists.
    this.authLoginPresenterMembersInjector =
        AuthLoginPresenter_MembersInjector.create(
            provideDataManagerProvider,
            provideAppConfigProvider,
            provideUserManagerProvider,
            provideEventBusProvider);

    this.authSignupPresenterMembersInjector =
        AuthSignupPresenter_MembersInjector.create(
            provideDataManagerProvider,
            provideAppConfigProvider,
            provideUserManagerProvider,
            provideEventBusProvider);

    this.authTwitterPresenterMembersInjector =
        AuthTwitterPresenter_MembersInjector.create(
            provideUserManagerProvider, provideEventBusProvider);

    // The Facebook presenter is the only auth presenter here that takes the image loader.
    this.authFacebookPresenterMembersInjector =
        AuthFacebookPresenter_MembersInjector.create(
            provideUserManagerProvider,
            provideAppConfigProvider,
            provideEventBusProvider,
            provideImageLoaderProvider);

    // Depends on the episode repository and playback manager, both assigned much earlier.
    this.provideEpisodeChaptersManagerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideEpisodeChaptersManagerFactory.create(
                builder.applicationModule,
                provideEventBusProvider,
                provideEpisodeRepositoryProvider,
                providePlaybackManagerProvider));

    // RealtimeClient is used only by EpisodeManager in this component.
    this.provideRealtimeClientProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideRealtimeClientFactory.create(
                builder.applicationModule,
                provideAppConfigProvider,
                provideEventBusProvider,
                provideNetworkServiceProvider));

    // Combines the episode repository, realtime client and UserManager; ChatManager takes it and
    // must follow.
    this.provideEpisodeManagerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideEpisodeManagerFactory.create(
                builder.applicationModule,
                provideEventBusProvider,
                provideEpisodeRepositoryProvider,
                provideRealtimeClientProvider,
                provideUserManagerProvider));

    // The player controls, chat form and chat messages presenters receive this ChatManager.
    this.provideChatManagerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideChatManagerFactory.create(
                builder.applicationModule, provideEpisodeManagerProvider, provideUserManagerProvider));

    // This repository and the manager below feed only the player controls presenter.
    this.provideLikedEpisodesRepositoryProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideLikedEpisodesRepositoryFactory.create(
                builder.applicationModule, provideApiClientProvider, provideDatabaseManagerProvider));

    this.provideCustomLikedEpisodesManagerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideCustomLikedEpisodesManagerFactory.create(
                builder.applicationModule,
                provideEventBusProvider,
                provideUserManagerProvider,
                provideLikedEpisodesRepositoryProvider));

    // Takes the chapters, chat and liked-episodes managers, so it must come after all three.
    this.playerControlsPresenterMembersInjector =
        PlayerControlsPresenter_MembersInjector.create(
            provideDataManagerProvider,
            provideEventBusProvider,
            provideAppConfigProvider,
            providePlaybackManagerProvider,
            provideEpisodeChaptersManagerProvider,
            provideChatManagerProvider,
            provideCustomLikedEpisodesManagerProvider);

    // Gets the chapters manager and playback manager, the same instances the controls presenter
    // holds.
    this.playerCarouselPresenterMembersInjector =
        PlayerCarouselPresenter_MembersInjector.create(
            providePlaybackManagerProvider,
            provideEventBusProvider,
            provideEpisodeChaptersManagerProvider);

    this.playerEpisodeImagePresenterMembersInjector =
        PlayerEpisodeImagePresenter_MembersInjector.create(
            provideEventBusProvider,
            provideImageLoaderProvider,
            providePlaybackManagerProvider,
            provideEpisodeChaptersManagerProvider,
            provideDataManagerProvider);

    // Seven providers; among the presenter injectors, this is the only one that takes
    // NetworkService.
    this.chatFormPresenterMembersInjector =
        ChatFormPresenter_MembersInjector.create(
            provideEpisodeManagerProvider,
            provideChatManagerProvider,
            provideUserManagerProvider,
            provideEventBusProvider,
            provideNetworkServiceProvider,
            provideDataManagerProvider,
            provideAppConfigProvider);

    // Takes both ApiClient and the episode repository alongside ChatManager.
    this.chatMessagesPresenterMembersInjector =
        ChatMessagesPresenter_MembersInjector.create(
            provideEventBusProvider,
            provideApiClientProvider,
            provideEpisodeRepositoryProvider,
            provideChatManagerProvider,
            provideUserManagerProvider);

    this.playerEpisodeInfoPresenterMembersInjector =
        PlayerEpisodeInfoPresenter_MembersInjector.create(
            provideDataManagerProvider,
            provideEventBusProvider,
            provideAppConfigProvider,
            provideImageLoaderProvider,
            provideEpisodeRepositoryProvider);

    this.playerChaptersPresenterMembersInjector =
        PlayerChaptersPresenter_MembersInjector.create(
            provideEventBusProvider,
            providePlaybackManagerProvider,
            provideEpisodeChaptersManagerProvider,
            provideDataManagerProvider,
            provideAppConfigProvider);

    // The chat pager receives only the episode repository, while the main episodes pager gets no
    // injection.
    this.chatMessagesPagerMembersInjector =
        ChatMessagesPager_MembersInjector.create(provideEpisodeRepositoryProvider);

    this.mainEpisodesAdapterMembersInjector =
        MainEpisodesAdapter_MembersInjector.create(
            providePlaybackManagerProvider, provideEventBusProvider);

    // Takes EpisodeManager directly in addition to the data manager, image loader and UserManager.
    this.chatMessagesAdapterMembersInjector =
        ChatMessagesAdapter_MembersInjector.create(
            provideImageLoaderProvider,
            provideUserManagerProvider,
            provideEpisodeManagerProvider,
            provideDataManagerProvider);

    this.episodeChapterAdapterMembersInjector =
        EpisodeChapterAdapter_MembersInjector.create(
            provideImageLoaderProvider,
            providePlaybackManagerProvider,
            provideEpisodeChaptersManagerProvider,
            provideDataManagerProvider);

    this.episodeItemViewMembersInjector =
        EpisodeItemView_MembersInjector.create(
            providePlaybackManagerProvider, provideImageLoaderProvider, provideDataManagerProvider);

    // The remote-control receiver needs only the playback manager.
    this.playbackRemoteControlReceiverMembersInjector =
        PlaybackRemoteControlReceiver_MembersInjector.create(providePlaybackManagerProvider);

    // The notifications service takes only the image loader; its playback module has a separate
    // injector below.
    this.systemNotificationsServiceMembersInjector =
        SystemNotificationsService_MembersInjector.create(provideImageLoaderProvider);

    // Takes PlaybackManager and the image loader, both assigned earlier; only the playback
    // notification module's injector uses it.
    this.providePlaybackMediaSessionManagerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidePlaybackMediaSessionManagerFactory.create(
                builder.applicationModule,
                provideContextProvider,
                provideEventBusProvider,
                providePlaybackManagerProvider,
                provideImageLoaderProvider));

    // Final assignment; it needs the media session provider assigned just above and must stay
    // after it.
    this.playbackSystemNotificationModuleMembersInjector =
        PlaybackSystemNotificationModule_MembersInjector.create(
            provideEventBusProvider,
            providePlaybackManagerProvider,
            providePlaybackMediaSessionManagerProvider,
            provideImageLoaderProvider,
            provideDataManagerProvider);
  }

  /**
   * Each overload forwards to the injector built for that type; Java picks the overload from the
   * argument's declared type, so a MainActivity passed as a BaseActivity gets only BaseActivity's
   * injector.
   */
  @Override
  public void inject(Application app) {
    applicationMembersInjector.injectMembers(app);
  }

  @Override
  public void inject(AppFcmTokenService service) {
    appFcmTokenServiceMembersInjector.injectMembers(service);
  }

  @Override
  public void inject(AppFcmReceiverService service) {
    appFcmReceiverServiceMembersInjector.injectMembers(service);
  }

  @Override
  public void inject(BaseActivity activity) {
    baseActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(LoadingActivity activity) {
    loadingActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Uses the six-provider injector, so the app config is set on ExpiredActivity in addition to the
   * five fields its siblings get.
   */
  @Override
  public void inject(ExpiredActivity activity) {
    expiredActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(MainActivity activity) {
    mainActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(AuthActivity activity) {
    authActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(PlayerActivity activity) {
    playerActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ChatActivity activity) {
    chatActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(DeeplinkActivity activity) {
    deeplinkActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(BaseFragment fragment) {
    baseFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(MainEpisodesFragment fragment) {
    mainEpisodesFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(BaseDialog dialog) {
    baseDialogMembersInjector.injectMembers(dialog);
  }

  @Override
  public void inject(MainPresenter presenter) {
    mainPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(MainHeaderPresenter presenter) {
    mainHeaderPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(MainInfoPresenter presenter) {
    mainInfoPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(MainEpisodesPresenter presenter) {
    mainEpisodesPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(MiniPlayerPresenter presenter) {
    miniPlayerPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(AuthWallPresenter presenter) {
    authWallPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(AuthLoginPresenter presenter) {
    authLoginPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(AuthSignupPresenter presenter) {
    authSignupPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(AuthTwitterPresenter presenter) {
    authTwitterPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(AuthFacebookPresenter presenter) {
    authFacebookPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(PlayerControlsPresenter presenter) {
    playerControlsPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(PlayerCarouselPresenter presenter) {
    playerCarouselPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(PlayerEpisodeImagePresenter presenter) {
    playerEpisodeImagePresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(ChatFormPresenter presenter) {
    chatFormPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(ChatMessagesPresenter presenter) {
    chatMessagesPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(PlayerEpisodeInfoPresenter presenter) {
    playerEpisodeInfoPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(PlayerChaptersPresenter presenter) {
    playerChaptersPresenterMembersInjector.injectMembers(presenter);
  }

  /**
   * The no-op injector leaves the pager untouched, so this call has no effect on it.
   */
  @Override
  public void inject(MainEpisodesPager pager) {
    MembersInjectors.noOp().injectMembers(pager);
  }

  @Override
  public void inject(ChatMessagesPager pager) {
    chatMessagesPagerMembersInjector.injectMembers(pager);
  }

  @Override
  public void inject(MainEpisodesAdapter adapter) {
    mainEpisodesAdapterMembersInjector.injectMembers(adapter);
  }

  @Override
  public void inject(ChatMessagesAdapter adapter) {
    chatMessagesAdapterMembersInjector.injectMembers(adapter);
  }

  @Override
  public void inject(EpisodeChapterAdapter adapter) {
    episodeChapterAdapterMembersInjector.injectMembers(adapter);
  }

  @Override
  public void inject(EpisodeItemView view) {
    episodeItemViewMembersInjector.injectMembers(view);
  }

  /**
   * Forwards the receiver to its playback-manager-only injector.
   */
  @Override
  public void inject(PlaybackRemoteControlReceiver view) {
    playbackRemoteControlReceiverMembersInjector.injectMembers(view);
  }

  @Override
  public void inject(SystemNotificationsService service) {
    systemNotificationsServiceMembersInjector.injectMembers(service);
  }

  /**
   * No-op: base notification modules get no fields; the playback module is filled through its own
   * overload below.
   */
  @Override
  public void inject(BaseSystemNotificationModule module) {
    MembersInjectors.noOp().injectMembers(module);
  }

  @Override
  public void inject(PlaybackSystemNotificationModule module) {
    playbackSystemNotificationModuleMembersInjector.injectMembers(module);
  }

  /**
   * Collects the three modules; build checks all of them before it constructs the component.
   */
  public static final class Builder {
    private NetworkModule networkModule;

    private ApplicationModule applicationModule;

    private ContextModule contextModule;

    /**
     * Private, so callers can only get a Builder through DaggerApplicationComponent.builder().
     */
    private Builder() {}

    /**
     * Checks modules in a fixed order, ContextModule, then ApplicationModule, then NetworkModule;
     * example: with ApplicationModule and NetworkModule both unset, the exception names
     * ApplicationModule.
     */
    public ApplicationComponent build() {
      if (contextModule == null) {
        throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
      }
      if (applicationModule == null) {
        throw new IllegalStateException(
            ApplicationModule.class.getCanonicalName() + " must be set");
      }
      if (networkModule == null) {
        throw new IllegalStateException(NetworkModule.class.getCanonicalName() + " must be set");
      }
      // Each build creates a new component from the modules currently set; calling build twice
      // yields two components with separate cached instances but the same module objects.
      return new DaggerApplicationComponent(this);
    }

    public Builder networkModule(NetworkModule networkModule) {
      // A null module fails here with a NullPointerException from Preconditions rather than later
      // in build; setting again replaces the earlier module.
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // Same null check as the other setters, so an unset module can only come from never calling
      // this.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder contextModule(ContextModule contextModule) {
      // Rejects null in the same way; build later requires this module first of the three.
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }
  }
}
