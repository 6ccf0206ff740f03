/*
 * Fills MainActivity's injected fields from five providers. The fields declared on BaseActivity
 * are set first, mostly through BaseActivity_MembersInjector's static helpers. MainActivity's own
 * _dataManager and _bus are set last. MainActivity declares its own _dataManager, which hides
 * BaseActivity's field of that name. The data manager provider is therefore called twice per
 * injection, once for each field.
 */
package com.telmezo.custom.main;

import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.BaseActivity_MembersInjector;
import com.telmezo.custom.analytics.GoogleAnalyticsManager;
import com.telmezo.custom.data.DataManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.playback.PlaybackManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<EventBus> _busProvider;

  private final Provider<DataManager> _dataManagerProvider;

  private final Provider<UserManager> _userManagerProvider;

  private final Provider<PlaybackManager> _playbackManagerProvider;

  private final Provider<GoogleAnalyticsManager> _analyticsManagerProvider;

  public MainActivity_MembersInjector(
      Provider<EventBus> _busProvider,
      Provider<DataManager> _dataManagerProvider,
      Provider<UserManager> _userManagerProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<GoogleAnalyticsManager> _analyticsManagerProvider) {
    // These checks run only when assertions are enabled; otherwise a null provider is stored and
    // fails later, inside injectMembers.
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

  /**
   * Static factory that only forwards to the constructor.
   */
  public static MembersInjector<MainActivity> create(
      Provider<EventBus> _busProvider,
      Provider<DataManager> _dataManagerProvider,
      Provider<UserManager> _userManagerProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<GoogleAnalyticsManager> _analyticsManagerProvider) {
    return new MainActivity_MembersInjector(
        _busProvider,
        _dataManagerProvider,
        _userManagerProvider,
        _playbackManagerProvider,
        _analyticsManagerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // A null instance is rejected before any field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.inject_bus(instance, _busProvider);
    ((BaseActivity) instance)._dataManager = _dataManagerProvider.get();
    BaseActivity_MembersInjector.inject_userManager(instance, _userManagerProvider);
    BaseActivity_MembersInjector.inject_playbackManager(instance, _playbackManagerProvider);
    BaseActivity_MembersInjector.inject_analyticsManager(instance, _analyticsManagerProvider);
    // MainActivity's own fields are filled after the base-class ones, each with a separate get()
    // call.
    instance._dataManager = _dataManagerProvider.get();
    instance._bus = _busProvider.get();
  }
}
