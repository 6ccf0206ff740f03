/*
 * Dagger members injector for ExpiredActivity. It first fills the BaseActivity fields, using
 * BaseActivity_MembersInjector's static helpers for the bus, user manager, playback manager and
 * analytics manager and a direct write for the base _dataManager. It then fills the subclass's own
 * _dataManager, _bus and _config fields. The subclass declares _bus and _dataManager under the
 * same names as the base class, so each of those providers is queried twice and both the base and
 * the subclass fields get a value.
 */
package com.telmezo.custom.expired;

import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.BaseActivity_MembersInjector;
import com.telmezo.custom.analytics.GoogleAnalyticsManager;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.playback.PlaybackManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExpiredActivity_MembersInjector implements MembersInjector<ExpiredActivity> {
  private final Provider<EventBus> _busProvider;

  private final Provider<DataManager> _dataManagerProvider;

  private final Provider<UserManager> _userManagerProvider;

  private final Provider<PlaybackManager> _playbackManagerProvider;

  private final Provider<GoogleAnalyticsManager> _analyticsManagerProvider;

  private final Provider<CustomAppConfig> _configProvider;

  public ExpiredActivity_MembersInjector(
      Provider<EventBus> _busProvider,
      Provider<DataManager> _dataManagerProvider,
      Provider<UserManager> _userManagerProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<GoogleAnalyticsManager> _analyticsManagerProvider,
      Provider<CustomAppConfig> _configProvider) {
    // Checked only when assertions are enabled; a null provider otherwise surfaces at injection
    // time.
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
    assert _configProvider != null;
    this._configProvider = _configProvider;
  }

  public static MembersInjector<ExpiredActivity> create(
      Provider<EventBus> _busProvider,
      Provider<DataManager> _dataManagerProvider,
      Provider<UserManager> _userManagerProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<GoogleAnalyticsManager> _analyticsManagerProvider,
      Provider<CustomAppConfig> _configProvider) {
    return new ExpiredActivity_MembersInjector(
        _busProvider,
        _dataManagerProvider,
        _userManagerProvider,
        _playbackManagerProvider,
        _analyticsManagerProvider,
        _configProvider);
  }

  @Override
  public void injectMembers(ExpiredActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.inject_bus(instance, _busProvider);
    ((BaseActivity) instance)._dataManager = _dataManagerProvider.get();
    BaseActivity_MembersInjector.inject_userManager(instance, _userManagerProvider);
    BaseActivity_MembersInjector.inject_playbackManager(instance, _playbackManagerProvider);
    BaseActivity_MembersInjector.inject_analyticsManager(instance, _analyticsManagerProvider);
    // A second get() call, so whether this field and the base field share one instance depends on
    // the provider's binding.
    instance._dataManager = _dataManagerProvider.get();
    instance._bus = _busProvider.get();
    instance._config = _configProvider.get();
  }
}
