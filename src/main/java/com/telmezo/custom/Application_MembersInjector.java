/*
 * Fills the @Inject fields of Application from one javax.inject Provider per field. The component
 * builds it through create, and Application.setInjector reaches it through inject(this). The
 * fields are package-private, which lets this class, in the same package, assign them directly.
 * Whether each get() returns a shared object or a new one depends on how the component scopes that
 * provider, not on this class.
 */
package com.telmezo.custom;

import com.telmezo.custom.analytics.KeepAliveTracker;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.preferences.CustomAppPreferencesManager;
import com.telmezo.custom.support.HockeyAppClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.collections.history.PlayedEpisodesManager;
import com.telmezo.data.fcm.FcmManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.playback.PlaybackPersistencyManager;
import com.telmezo.data.statistics.StatisticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Implements Dagger's MembersInjector contract for Application.
 */
public final class Application_MembersInjector implements MembersInjector<Application> {
  /**
   * Providers are stored instead of values, so each injectMembers call asks every provider again;
   * re-injection can therefore yield different objects for unscoped bindings.
   */
  private final Provider<CustomAppConfig> _appConfigProvider;

  private final Provider<EventBus> _busProvider;

  private final Provider<CustomAppPreferencesManager> _preferencesManagerProvider;

  private final Provider<UserManager> _userManagerProvider;

  private final Provider<HockeyAppClient> _hockeyAppProvider;

  private final Provider<FcmManager> _fcmManagerProvider;

  private final Provider<DataManager> _dataManagerProvider;

  private final Provider<PlaybackPersistencyManager> _playbackPersistencyProvider;

  private final Provider<PlayedEpisodesManager> _playedEpisodesManagerProvider;

  private final Provider<StatisticsManager> _statisticsManagerProvider;

  private final Provider<KeepAliveTracker> _keepAliveTrackerProvider;

  public Application_MembersInjector(
      Provider<CustomAppConfig> _appConfigProvider,
      Provider<EventBus> _busProvider,
      Provider<CustomAppPreferencesManager> _preferencesManagerProvider,
      Provider<UserManager> _userManagerProvider,
      Provider<HockeyAppClient> _hockeyAppProvider,
      Provider<FcmManager> _fcmManagerProvider,
      Provider<DataManager> _dataManagerProvider,
      Provider<PlaybackPersistencyManager> _playbackPersistencyProvider,
      Provider<PlayedEpisodesManager> _playedEpisodesManagerProvider,
      Provider<StatisticsManager> _statisticsManagerProvider,
      Provider<KeepAliveTracker> _keepAliveTrackerProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null provider surfaces
    // later as a NullPointerException inside injectMembers.
    assert _appConfigProvider != null;
    this._appConfigProvider = _appConfigProvider;
    assert _busProvider != null;
    this._busProvider = _busProvider;
    assert _preferencesManagerProvider != null;
    this._preferencesManagerProvider = _preferencesManagerProvider;
    assert _userManagerProvider != null;
    this._userManagerProvider = _userManagerProvider;
    assert _hockeyAppProvider != null;
    this._hockeyAppProvider = _hockeyAppProvider;
    assert _fcmManagerProvider != null;
    this._fcmManagerProvider = _fcmManagerProvider;
    assert _dataManagerProvider != null;
    this._dataManagerProvider = _dataManagerProvider;
    assert _playbackPersistencyProvider != null;
    this._playbackPersistencyProvider = _playbackPersistencyProvider;
    assert _playedEpisodesManagerProvider != null;
    this._playedEpisodesManagerProvider = _playedEpisodesManagerProvider;
    assert _statisticsManagerProvider != null;
    this._statisticsManagerProvider = _statisticsManagerProvider;
    assert _keepAliveTrackerProvider != null;
    this._keepAliveTrackerProvider = _keepAliveTrackerProvider;
  }

  /**
   * Static factory that passes its arguments straight to the constructor in the same order.
   */
  public static MembersInjector<Application> create(
      Provider<CustomAppConfig> _appConfigProvider,
      Provider<EventBus> _busProvider,
      Provider<CustomAppPreferencesManager> _preferencesManagerProvider,
      Provider<UserManager> _userManagerProvider,
      Provider<HockeyAppClient> _hockeyAppProvider,
      Provider<FcmManager> _fcmManagerProvider,
      Provider<DataManager> _dataManagerProvider,
      Provider<PlaybackPersistencyManager> _playbackPersistencyProvider,
      Provider<PlayedEpisodesManager> _playedEpisodesManagerProvider,
      Provider<StatisticsManager> _statisticsManagerProvider,
      Provider<KeepAliveTracker> _keepAliveTrackerProvider) {
    return new Application_MembersInjector(
        _appConfigProvider,
        _busProvider,
        _preferencesManagerProvider,
        _userManagerProvider,
        _hockeyAppProvider,
        _fcmManagerProvider,
        _dataManagerProvider,
        _playbackPersistencyProvider,
        _playedEpisodesManagerProvider,
        _statisticsManagerProvider,
        _keepAliveTrackerProvider);
  }

  @Override
  public void injectMembers(Application instance) {
    // Fails fast with an explicit message rather than a bare NullPointerException on the first
    // field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A get() may build its object on demand, so this sequence is also the order in which any such
    // objects get created.
    instance._appConfig = _appConfigProvider.get();
    instance._bus = _busProvider.get();
    instance._preferencesManager = _preferencesManagerProvider.get();
    instance._userManager = _userManagerProvider.get();
    instance._hockeyApp = _hockeyAppProvider.get();
    instance._fcmManager = _fcmManagerProvider.get();
    instance._dataManager = _dataManagerProvider.get();
    instance._playbackPersistency = _playbackPersistencyProvider.get();
    instance._playedEpisodesManager = _playedEpisodesManagerProvider.get();
    instance._statisticsManager = _statisticsManagerProvider.get();
    // After this line all eleven fields are set; onCreate relies on _appConfig, _bus,
    // _preferencesManager, _userManager and _hockeyApp being present.
    instance._keepAliveTracker = _keepAliveTrackerProvider.get();
  }
}
