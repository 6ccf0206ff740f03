package com.telmezo.custom;

import com.telmezo.custom.analytics.GoogleAnalyticsManager;
import com.telmezo.custom.data.DataManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.playback.PlaybackManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the five fields declared on BaseActivity from the providers handed to it; the injectors
 * of the subclasses set the same fields one by one through the static methods.
 */
public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<EventBus> _busProvider;

  private final Provider<DataManager> _dataManagerProvider;

  private final Provider<UserManager> _userManagerProvider;

  private final Provider<PlaybackManager> _playbackManagerProvider;

  private final Provider<GoogleAnalyticsManager> _analyticsManagerProvider;

  public BaseActivity_MembersInjector(
      Provider<EventBus> _busProvider,
      Provider<DataManager> _dataManagerProvider,
      Provider<UserManager> _userManagerProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<GoogleAnalyticsManager> _analyticsManagerProvider) {
    assert _busProvider != null;
    this._busProvider = _busProvider;
    assert _dataManagerProvider != null;
    this._dataManagerProvider = _dataManagerProvider;
    assert _userManagerProvider != null;
    this._userManagerProvider = _userManagerProvider;
    assert _playbackManagerProvider != null;
    this._playbackManagerProvider = _playbackManagerProvider;
    assert _analyticsManagerProvider != null;
    this._analyticsManagerProvider = _analyticsManagerProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<EventBus> _busProvider,
      Provider<DataManager> _dataManagerProvider,
      Provider<UserManager> _userManagerProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<GoogleAnalyticsManager> _analyticsManagerProvider) {
    return new BaseActivity_MembersInjector(
        _busProvider,
        _dataManagerProvider,
        _userManagerProvider,
        _playbackManagerProvider,
        _analyticsManagerProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance._bus = _busProvider.get();
    instance._dataManager = _dataManagerProvider.get();
    instance._userManager = _userManagerProvider.get();
    instance._playbackManager = _playbackManagerProvider.get();
    instance._analyticsManager = _analyticsManagerProvider.get();
  }

  public static void inject_bus(BaseActivity instance, Provider<EventBus> _busProvider) {
    instance._bus = _busProvider.get();
  }

  public static void inject_userManager(
      BaseActivity instance, Provider<UserManager> _userManagerProvider) {
    instance._userManager = _userManagerProvider.get();
  }

  public static void inject_playbackManager(
      BaseActivity instance, Provider<PlaybackManager> _playbackManagerProvider) {
    instance._playbackManager = _playbackManagerProvider.get();
  }

  public static void inject_analyticsManager(
      BaseActivity instance, Provider<GoogleAnalyticsManager> _analyticsManagerProvider) {
    instance._analyticsManager = _analyticsManagerProvider.get();
  }
}
