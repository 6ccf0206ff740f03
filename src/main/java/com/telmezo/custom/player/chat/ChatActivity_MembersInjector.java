/*
 * Fills ChatActivity's injected fields from five providers, covering both the fields it inherits
 * from BaseActivity and its own. The constructor and the static create factory only store the
 * providers. injectMembers asks them for values on every call. Because the providers are held
 * rather than their values, each injection gets whatever the providers return at that moment.
 */
package com.telmezo.custom.player.chat;

import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.BaseActivity_MembersInjector;
import com.telmezo.custom.analytics.GoogleAnalyticsManager;
import com.telmezo.custom.data.DataManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.playback.PlaybackManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatActivity_MembersInjector
    implements MembersInjector<ChatActivity> {
  private final Provider<EventBus> _busProvider;

  private final Provider<DataManager> _dataManagerProvider;

  private final Provider<UserManager> _userManagerProvider;

  private final Provider<PlaybackManager> _playbackManagerProvider;

  private final Provider<GoogleAnalyticsManager> _analyticsManagerProvider;

  public ChatActivity_MembersInjector(
      Provider<EventBus> _busProvider,
      Provider<DataManager> _dataManagerProvider,
      Provider<UserManager> _userManagerProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<GoogleAnalyticsManager> _analyticsManagerProvider) {
    // These checks run only when Java assertions are enabled; without them a null provider is
    // stored and fails later, when injectMembers calls it.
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

  public static MembersInjector<ChatActivity> create(
      Provider<EventBus> _busProvider,
      Provider<DataManager> _dataManagerProvider,
      Provider<UserManager> _userManagerProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<GoogleAnalyticsManager> _analyticsManagerProvider) {
    return new ChatActivity_MembersInjector(
        _busProvider,
        _dataManagerProvider,
        _userManagerProvider,
        _playbackManagerProvider,
        _analyticsManagerProvider);
  }

  @Override
  public void injectMembers(ChatActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are set through BaseActivity_MembersInjector helpers, except the data
    // manager, which is written straight onto the BaseActivity field through a cast.
    BaseActivity_MembersInjector.inject_bus(
        instance, _busProvider);
    ((BaseActivity) instance)._dataManager = _dataManagerProvider.get();
    BaseActivity_MembersInjector.inject_userManager(
        instance, _userManagerProvider);
    BaseActivity_MembersInjector.inject_playbackManager(
        instance, _playbackManagerProvider);
    BaseActivity_MembersInjector.inject_analyticsManager(
        instance, _analyticsManagerProvider);
    // ChatActivity declares its own _dataManager, which hides the BaseActivity field, so it is
    // assigned separately. This is a second get() call, and whether both fields hold the same
    // object depends on the provider.
    instance._dataManager = _dataManagerProvider.get();
  }
}
