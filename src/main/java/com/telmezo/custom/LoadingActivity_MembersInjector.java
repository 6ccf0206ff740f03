/*
 * Fills a LoadingActivity from five providers: an event bus, a data manager, a user manager, a
 * playback manager and an analytics manager. LoadingActivity declares its own _bus and
 * _dataManager, and these hide same-named fields of BaseActivity. The cast writes therefore fill
 * the BaseActivity copies, and the later plain writes fill the LoadingActivity copies. Each write
 * makes its own get() call, so the bus and data manager are fetched twice. Whether both copies end
 * up holding the same instance depends on the provider's scoping.
 */
package com.telmezo.custom;

import com.telmezo.custom.analytics.GoogleAnalyticsManager;
import com.telmezo.custom.data.DataManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.playback.PlaybackManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoadingActivity_MembersInjector implements MembersInjector<LoadingActivity> {
  private final Provider<EventBus> _busProvider;

  private final Provider<DataManager> _dataManagerProvider;

  private final Provider<UserManager> _userManagerProvider;

  private final Provider<PlaybackManager> _playbackManagerProvider;

  private final Provider<GoogleAnalyticsManager> _analyticsManagerProvider;

  public LoadingActivity_MembersInjector(
      Provider<EventBus> _busProvider,
      Provider<DataManager> _dataManagerProvider,
      Provider<UserManager> _userManagerProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<GoogleAnalyticsManager> _analyticsManagerProvider) {
    // These assertions only run when assertions are enabled. Without them, a null provider would
    // fail later with a NullPointerException inside injectMembers.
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

  public static MembersInjector<LoadingActivity> create(
      Provider<EventBus> _busProvider,
      Provider<DataManager> _dataManagerProvider,
      Provider<UserManager> _userManagerProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<GoogleAnalyticsManager> _analyticsManagerProvider) {
    return new LoadingActivity_MembersInjector(
        _busProvider,
        _dataManagerProvider,
        _userManagerProvider,
        _playbackManagerProvider,
        _analyticsManagerProvider);
  }

  @Override
  public void injectMembers(LoadingActivity instance) {
    // The null check runs before any write, so a null target leaves nothing half-injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ((BaseActivity) instance)._bus = _busProvider.get();
    ((BaseActivity) instance)._dataManager = _dataManagerProvider.get();
    // LoadingActivity does not declare these three fields itself, so the writes land on inherited
    // fields.
    instance._userManager = _userManagerProvider.get();
    instance._playbackManager = _playbackManagerProvider.get();
    instance._analyticsManager = _analyticsManagerProvider.get();
    // These writes fill the hiding fields that LoadingActivity's own code reads. Without them,
    // _dataManager.getState() in onCreate would throw on a null reference.
    instance._dataManager = _dataManagerProvider.get();
    instance._bus = _busProvider.get();
  }
}
